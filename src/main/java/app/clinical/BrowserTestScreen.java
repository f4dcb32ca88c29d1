/*
 * Test screen hosting five BrowserScreen tabs, each with a different mix of listener, navigation,
 * visibility and enabled flags.
 */
package app.clinical;

class BrowserTestScreen extends MobileScreen
{
  public BrowserTestScreen()
  {
    super();
    setTitle("Browser test");
  }

  @Override
  protected Widget2 createLayout()
  {
    TabHost tabs = newGroup(TabStyle.TABS_TOP);
    // Arguments are title, hasListener, allowNavigation, visibleFlag, enabledFlag; so Deny nav
    // listens but refuses every URL.
    tabs.addTab(new BrowserScreen("No Listener",false,false,true,true), "");
    tabs.addTab(new BrowserScreen("Allow nav",true,true,true,true), "");
    tabs.addTab(new BrowserScreen("Deny nav",true,false,true,true), "");
    tabs.addTab(new BrowserScreen("Invisible",false,false,false,true), "");
    tabs.addTab(new BrowserScreen("Disabled",false,false,true,false), "");
    return tabs;
  }
}
