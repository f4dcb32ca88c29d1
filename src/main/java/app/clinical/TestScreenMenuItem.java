package app.clinical;

/**
 * Class implementing the system menu
 * item for opening test screens.
 *
 */
public class TestScreenMenuItem extends DirectActionMenuItem
{
	/**
	 * Construct a new menu item.
	 */
	public TestScreenMenuItem()
	{
		setName("Test Screen");
	}

// Instances

	@Override
	public String getPageName()
	{
		return(PAGE_NAME);
	}
	
	@Override
	public boolean isVisible()
	{
		// Visible on a debug device or in a dev environment.
		return(Session2.isDebugDeviceId() || Session2.isDevEnvironment());
	}

	@Override
	public int getActionId()
	{
		return(19);
	}
	
	@Override
	protected DataList getSharedActions()
	{
		DataList	actions;
		
		actions = new DataList();
	    
	    // Every entry opens in a new window except RunSqlPage and the rotating-delay item, which
	    // are pushed.
	    actions.add(ScreenMenuItem.forClass(CoderTestScreen.class, true));
	    actions.add(ScreenMenuItem.forClass(MiscTestPage.class, true));
	    // Passes this menu item as the owner.
	    actions.add(new RotatingDelayMenuItem(this, false));
	    actions.add(ScreenMenuItem.forClass(TestPage.class, true));
	    actions.add(ScreenMenuItem.forClass(RunSqlPage.class, false));
	    actions.add(ScreenMenuItem.forClass(DmpTestScreen.class, true));
	    actions.add(ScreenMenuItem.forClass(FeaturesTestScreen.class, true));
	    
		return(actions);
	}

// Constants
	
	/** Fixed page name the screen attaches to. */
	private static final String	PAGE_NAME	= "patientrecord_settings";
}
