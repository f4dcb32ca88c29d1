/*
 * Home menu entry that opens a new MobileHomeScreen under action id 1.
 */
package app.clinical;

public class HomeItem extends ScreenMenuItem
{
  public HomeItem()
  {
    super(true);
  }

  @Override public MobileScreen createScreen()
  {
    return (new MobileHomeScreen());
  }

  @Override public String getPageName()
  {
    return ("pat_home");
  }

  @Override public int getActionId()
  {
    return (1);
  }
}
