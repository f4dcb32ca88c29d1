package app.clinical;

/**
 * Class implementing the menu item for resolving password offline conflict
 *
 */
public class ResolvePasswordConflictMenuItem extends ScreenMenuItem
{
	/**
	 * Constructor.
	 */
	public ResolvePasswordConflictMenuItem()
	{
		// false means the page is pushed onto the current navigation stack.
		super(false);
		
		setName("Resolve password conflict");
	}

// Implementation
	
	@Override
	public String getPageName()
	{
		return("");
	}

	@Override
	public MobileScreen createScreen()
	{
		return(new ResolvePasswordConflictPage());
	}
	
	@Override
	public boolean isVisible()
	{
		// Visible only while getOfflineStatus returns exactly 1.
		return(Session2.getOfflineStatus() == 1);
	}

	@Override
	public int getActionId()
	{
		return(-1);
	}
}
