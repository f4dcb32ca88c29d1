/*
 * A demo screen that nests one TabsDemoOne per tab style inside a top-tab group, so each style can
 * be compared.
 */
package app.clinical;

class TabsDemoTwo extends MobileScreen {

    public TabsDemoTwo()
    {
        setTitle( "Tabs 2" );
    }

    @Override
    protected Widget2 createLayout()
    {
        final TabHost tabHost= newGroup( TabStyle.TABS_TOP );
        // The outer group's style is fixed at top tabs; each inner screen gets its own style.
        tabHost.addTab( new TabsDemoOne( TabStyle.TABS_TOP ), "fab_plus" );
        tabHost.addTab( new TabsDemoOne( TabStyle.TABS_TOP_NO_LABELS ), "fab_plus" );
        tabHost.addTab( new TabsDemoOne( TabStyle.TABS_BOTTOM ), "fab_plus" );
        tabHost.addTab( new TabsDemoOne( TabStyle.TABS_BOTTOM_NO_LABELS ), "fab_plus" );
        tabHost.addTab( new TabsDemoOne( TabStyle.NO_TABS ), "fab_plus" );
        tabHost.addTab( new TabsDemoOne( TabStyle.BOTTOM_NAVIGATION ), "fab_plus" );
  
        return tabHost;
    }

}
