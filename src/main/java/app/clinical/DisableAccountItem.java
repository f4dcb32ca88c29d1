/*
 * Account-disabling menu action whose handler opens DisableAccountScreen. It is hidden while
 * Session2 reports a changed user.
 */
package app.clinical;

public final class DisableAccountItem extends PxAction
{
  public DisableAccountItem()
  {
    setName("Disable account");
  }

  @Override public String getPageName()
  {
    return ("patientrecord_dissent");
  }

  @Override protected void performAction()
  {
    DisableAccountScreen.open();
  }

  @Override public boolean isVisible()
  {
    return (!Session2.isUserChanged());
  }

  /**
   * The id is -1, so MenuItems.findItem never resolves to this action by id.
   */
  @Override public int getActionId()
  {
    return (-1);
  }
}
