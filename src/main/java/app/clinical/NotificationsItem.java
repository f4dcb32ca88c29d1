/*
 * Notifications menu entry that opens a new PatientListScreen2 under action id 11. Its order value
 * is the outstanding task count.
 */
package app.clinical;

public class NotificationsItem extends ScreenMenuItem
{
  public NotificationsItem()
  {
    super(true);

    setName("Notifications");
  }

  @Override public String getPageName()
  {
    return ("pat_notifications");
  }

  @Override public int getActionId()
  {
    return (11);
  }

  @Override public MobileScreen createScreen()
  {
    return (new PatientListScreen2());
  }

  /**
   * Returns Task.countOutstanding() directly, including 0, unlike MessagesItem, which maps 0 to
   * -1.
   */
  @Override public int getOrder()
  {
    return (Task.countOutstanding());
  }

  @Override public boolean isSingleAction()
  {
    return (true);
  }
}
