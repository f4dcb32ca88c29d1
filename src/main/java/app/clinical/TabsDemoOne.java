/*
 * A demo screen holding two identical text-and-number pages in a tab group drawn with the style
 * given to the constructor.
 */
package app.clinical;

class TabsDemoOne extends MobileScreen {

    private TabStyle tabStyle;

    public TabsDemoOne( TabStyle tabStyle )
    {
        setTitle( "Tabs 1" );
        this.tabStyle = tabStyle;
    }

    @Override
    protected Widget2 createLayout()
    {
        final TabHost tabHost = newGroup( tabStyle );

        tabHost.addTab( new TextAndNumberPage(), "fab_edit" );
        tabHost.addTab( new TextAndNumberPage(), "fab_edit" );

        return tabHost;
    }

}
