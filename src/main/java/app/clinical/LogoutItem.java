/*
 * Logout menu entry with action id 15. It is marked as a single action, so MenuItems can pin it.
 */
package app.clinical;

public class LogoutItem extends DirectActionMenuItem
{
  public LogoutItem()
  {
    setName("Logout");
  }

  @Override public String getPageName()
  {
    return ("patientrecord_logout");
  }

  @Override public int getActionId()
  {
    return (15);
  }

  @Override public boolean isSingleAction()
  {
    return (true);
  }
}
