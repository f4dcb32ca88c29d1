/*
 * Menu entry that opens a new MembershipsPage under action id 37.
 */
package app.clinical;

public class MembershipsItem extends ScreenMenuItem
{
  public MembershipsItem()
  {
    super(true);

    setName("Memberships");
  }

  @Override public String getPageName()
  {
    return ("patientrecord_membership");
  }

  /**
   * Visible in the China environment or on a debug device id.
   */
  @Override public boolean isVisible()
  {
    return (Session2.isChinaEnvironment() || Session2.isDebugDeviceId());
  }

  @Override public int getActionId()
  {
    return (37);
  }

  @Override public MobileScreen createScreen()
  {
    return (new MembershipsPage());
  }
}
