/*
 * Dental health menu entry that opens a new DentalHealthScreen under action id 41. It is visible
 * when dental health is available and disabled until DentalHealthScreen reports ready.
 */
package app.clinical;

public class ToothItem extends ScreenMenuItem
{
  public ToothItem()
  {
    super(true);
  }

  @Override public int getActionId()
  {
    return (41);
  }

  @Override public MobileScreen createScreen()
  {
    return (new DentalHealthScreen());
  }

  @Override public String getPageName()
  {
    return ("pat_tooth");
  }

  @Override public boolean isVisible()
  {
    return DentalHealthScreen.isDentalHealthAvailable();
  }

  /**
   * Disabled is separate from visibility, so the entry can be shown but disabled.
   */
  @Override public boolean isDisabled()
  {
    return (!DentalHealthScreen.isReady());
  }
}
