/*
 * Menu action that opens a fixed public website address with no callback. It is visible only in
 * zone T and is a single action.
 */
package app.clinical;

public class NhsWebsiteItem extends PxAction
{
  public NhsWebsiteItem()
  {
    setName("NHS Website");
  }

  @Override protected final void performAction()
  {
    CacheFacade.submitJobWithCallback("https://www.nhs.uk/", (Runnable)null);
  }

  @Override public String getPageName()
  {
    return ("nhs_choices");
  }

  @Override public boolean isVisible()
  {
    return (RegionChecks.isZoneT());
  }


  /**
   * Matches the "23" key that MenuItems.getSavedKeys seeds in zone T.
   */
  @Override public int getActionId()
  {
    return (23);
  }

  @Override public boolean isSingleAction()
  {
    return (true);
  }
}
