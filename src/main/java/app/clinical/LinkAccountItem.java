/*
 * Menu entry that opens a new LinkAccountScreen under action id 58.
 */
package app.clinical;

public class LinkAccountItem extends ScreenMenuItem
{
  public LinkAccountItem()
  {
    super(true);

    setName("Link Account");
  }

  @Override public int getActionId()
  {
    return (58);
  }

  /**
   * Shown only when the background patient can link an account and Session2 reports no user
   * change.
   */
  @Override public boolean isVisible()
  {
    return (PatientCache.getBackgroundPatient().canLinkAccount() && !Session2.isUserChanged());
  }

  @Override public MobileScreen createScreen()
  {
    return (new LinkAccountScreen());
  }

  @Override public String getPageName()
  {
    return ("link_account");
  }
}
