package app.clinical;

/**
 * Class implementing the menu item for the
 * My Settings module.
 *
 */
public class SettingsMenuItem extends ScreenMenuItem
{
	/**
	 * Constructor.
	 */
	public SettingsMenuItem()
	{
		super(true);
		
		setName("Settings");
	}
	
// Implementation
	
	@Override
	public String getPageName()
	{
		// Uses the same page name as TestReportsMenuItem and TestScreenMenuItem.
		return(PAGE_NAME);
	}
	
	@Override
	public int getActionId()
	{
		return(14);
	}

	@Override
	public MobileScreen createScreen()
	{
		return(new FitnessSettingsPage());
	}
	
	/** Fixed page name the screen attaches to. */
	private static final String	PAGE_NAME	= "patientrecord_settings";
}
