/*
 * Builds a tab group with tabCount tabs, placed on top for an even count and at the bottom for an
 * odd one. Tab 3 holds a nested TabsScreen with three fewer tabs, so groups keep nesting until a
 * count of three or fewer is reached.
 */
package app.clinical;

public class TabsScreen extends MobileScreen
{
  /**
   * Zero by default, which gives an empty group; openScreen sets it before pushing.
   */
  private int tabCount = 0;

  public TabsScreen()
  {
    setTitleTx2("Screen Groups");
  }

  @Override public Toggleable createLayout()
  {
    TabStyle tabStyle = TabStyle.TABS_BOTTOM;
    // For example, 7 tabs go at the bottom, and the nested screen at tab 3 gets 4 tabs on top.
    if (this.tabCount % 2 == 0)
    {
      tabStyle = TabStyle.TABS_TOP;
    }
    TabHost group = newGroup(tabStyle);
    for (int i = 0; i < this.tabCount; i++)
    {
      if (i == 3)
      {
        TabsScreen tabsScreen = new TabsScreen();
        tabsScreen.tabCount = (this.tabCount - 3);
        group.addTab(tabsScreen, "appointments");
      }
      else
      {
        group.addTab(new TabPageScreen(i), "pat_home");
      }
    }
    setFloatingActionButtonNoText("Test", "fab_plus_no_padding");
    return group;
  }

  @Override public boolean getRefreshable()
  {
    return false;
  }

  @Override public Object loadData()
  {
    return null;
  }

  @Override public void onDataLoaded(Object o)
  {
  }

  @Override public boolean handleCustomButton(String name)
  {
    // Claims every button name as handled without acting on it.
    return true;
  }

  @Override public DataList getToolbarButtonsImpl()
  {
    return new DataList();
  }

  public static void openScreen(int tabCount)
  {
    TabsScreen screen = new TabsScreen();
    screen.tabCount = tabCount;
    ScreenNavigator.push(screen);
  }
}
