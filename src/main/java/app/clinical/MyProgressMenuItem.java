package app.clinical;

/**
 * Class implementing the menu item for the
 * My Progress module.
 *
 */
public class MyProgressMenuItem extends ScreenMenuItem
{
	/**
	 * Constructor.
	 */
	public MyProgressMenuItem()
	{
		// true means ProgressScreen opens in a new window instead of being pushed; see
		// ScreenMenuItem.performAction.
		super(true);
	}
	
// Implementation
	
	@Override
	public String getPageName()
	{
		return(MyProgressMenuItem.DASHBOARD_PAGE_NAME);
	}

	@Override
	public int getActionId()
	{
		return(9);
	}
	
	@Override
	public MobileScreen createScreen()
	{
		return(new ProgressScreen());
	}
	
	@Override
	public boolean isSingleAction()
	{
		return(true);
	}
	
	/** Fixed page name the screen attaches to. */
	private static final String	DASHBOARD_PAGE_NAME = "patientrecord_my_progress";
}
