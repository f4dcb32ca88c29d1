/*
 * Holds a notification ID and its params while NotificationDispatcher waits to replay the
 * notification.
 */
package app.clinical;

class PendingNotification
{
  final int id;
  final DataList params;

  public PendingNotification(int id, DataList params)
  {
    this.id = id;
    this.params = params;
  }

  public int getId()
  {
    return id;
  }

  public DataList getParams()
  {
    return params;
  }
}
