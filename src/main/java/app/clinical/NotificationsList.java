/*
 * List adapter for notifications, with dismissable, swipeable rows. The parent screen builds each
 * row and handles updates, so the screen must implement NotificationListHost. Dismissal asks the
 * user to confirm through a RowCallback that carries this list, the notification and its position.
 */
package app.clinical;

public class NotificationsList extends ItemAdapter
{
  public NotificationsList(MobileScreen parent)
  {
    super(parent, new DataList());
  }

  /**
   * The parent is cast to NotificationListHost, so any other screen type fails here with a
   * ClassCastException.
   */
  @Override
  public Widget2 createItem(MobileScreen parent, int pos)
  {
    NotificationListHost screen = (NotificationListHost) parent;

    return (screen.getNotificationAt(pos));
  }

  /**
   * Passes the row and notification to the host screen's updateNotification instead of changing
   * the list here.
   */
  public void removeNotification(Widget2 item, DatedItem3 object)
  {
    NotificationListHost screen = (NotificationListHost) getScreen();
    screen.updateNotification(item, object);
  }

  /** Shows the given notifications (same as setItems). */
  public void setNotifications(DataList notifications)
  {
    setItems(notifications);
  }

  public void insertItem(int position, DatedItem3 notification)
  {
    addItemAt(position, notification);
  }

  public void replaceItem(int position, DatedItem3 notification)
  {
    setItemAt(position, notification);
  }

  @Override
  public String getGhostText()
  {
    return (Messages.translate("There are no notifications to display"));
  }

  @Override
  public boolean isDismissable()
  {
    return (true);
  }

  @Override
  public boolean getSwipeable()
  {
    return (true);
  }

  /**
   * The confirmation gets an empty argument list. The RowCallback carries this adapter, the
   * notification and its position.
   */
  public void confirmDismiss(DatedItem3 note, int pos)
  {
    DataList args = new DataList();

    MessageDialog.showConfirmation(new RowCallback(this, note, pos), "Are you sure you want to dismiss this notification?", args);
  }

  /**
   * These Object overloads cast to DatedItem3 and forward, so every item in the list must be a
   * DatedItem3.
   */
  @Override
  public void confirmDismiss(Object note, int i)
  {
    confirmDismiss((DatedItem3) note, i);
  }

  @Override
  public void removeNotification(Widget2 item, Object o)
  {
    removeNotification(item, (DatedItem3) o);
  }
}
