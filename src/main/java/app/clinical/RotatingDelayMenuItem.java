package app.clinical;

/**
 * Menu item class for the rotating delay menu item.
 *
 */
class RotatingDelayMenuItem extends ScreenMenuItem
{
	/**
	 * Construct a new menu item.
	 * 
	 * @param owner The menu item we're part of.
	 * @param newWindow Whether a new window for the screen will be opened.
	 */
	RotatingDelayMenuItem(TestScreenMenuItem owner, boolean newWindow)
	{
		super(newWindow);
		
		this.owner = owner;
	}

// Implementation
	
	@Override
	public MobileScreen createScreen()
	{
		return(new PaCTestScreen());
	}
	
	@Override
	public int getOrder()
	{
		int	minute;
		int	order;
		
		// Every switch branch overwrites this initial value.
		order  = -1;
		// The order cycles with the clock minute modulo 3: 0 gives -1, 1 gives 5, 2 gives 20. For
		// example, minute 14 gives 2 and so order 20.
		minute = FuzzyDate.getNow().getMinute() % 3;
		switch (minute)
		{
			case 0:
				order = -1;
				break;
			case 1:
				order = 5;
				break;
			default:
				order = 20;
				break;
		}
			
		return(order);
	}

	@Override
	public int getActionId()
	{
		return(-1);
	}

// Instance data
	
	final TestScreenMenuItem owner;
}
