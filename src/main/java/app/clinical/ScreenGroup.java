/*
 * A screen that shows the screens a subclass supplies as tabs of one TabHost, in list order.
 */
package app.clinical;

public abstract class ScreenGroup extends MobileScreen
{
  /**
   * Set during field initialization, so createScreens runs before the subclass constructor body
   * and cannot rely on subclass fields assigned there.
   */
  private DataList screens = createScreens();
  
  protected abstract TabStyle getTabStyle();

  protected abstract DataList createScreens();

  @Override
  public Toggleable createLayout()
  {
    TabHost w = newGroup(getTabStyle());
    
    for (int i = 0; i < screens.size(); i++)
      w.addScreen((MobileScreen)screens.get(i), null);
    
    return w;
  }

  protected DataList getScreens()
  {
    return screens;
  }

  /** Reloads every tab's screen in the background. */
  public void refreshScreens()
  {
    for (int i = 0; i < screens.size(); i++)
      ((MobileScreen)screens.get(i)).refreshInBackground();
  }

  public TabHost getScreenGroupWidget()
  {
    return (TabHost)getLayout();
  }
}
