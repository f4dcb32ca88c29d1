package app.clinical;

/**
 * {@link PxAction} subclass used to provide menu items that activate screens.
 *
 */
public abstract class ScreenMenuItem extends PxAction
{	
	/**
	 * Construct a new menu item.
	 * 
	 * @param newWindow Whether a new window should be opened.
	 */
	public ScreenMenuItem(boolean newWindow)
	{
		this.newWindow = newWindow;
	}

// Abstract methods
	
	/**
	 * Instantiate the screen.
	 * 
	 * @return The screen to use.
	 */
	public abstract MobileScreen createScreen();
	
// Implementation
	
	@Override
	protected final void performAction()
	{
		MobileScreen	screen;
		
		screen = createScreen();
		// A null screen, as ClassScreenMenuItem returns after a failure, makes activation do
		// nothing.
		if (screen == null)
		{
			return;
		}
		
		if (this.newWindow)
		{
			// newWindow is fixed at construction and picks either a new window or a push.
			ScreenNavigator.openInNewWindow(screen);
		}
		else
		{
			ScreenNavigator.push(screen);
		}
	}
	
	/**
	 * Retrieve the name of the menu item.
	 * 
	 * @return The name.
	 */
	@Override
	public String getName()
	{
		MobileScreen	screen;
		
		// Each name lookup builds a whole new screen just to read its title. A null from
		// createScreen gives a null name.
		screen = createScreen();
		if (screen == null)
		{
			return(null);
		}
		
		return(screen.getTitle());
	}
	
	/**
	 * Retrieve the untranslated name of the menu item.
	 * 
	 * @return The name.
	 */
	@Override
	public String getUntranslatedName()
	{
		MobileScreen	screen;
		
		screen = createScreen();
		
		if (screen == null)
		{
			return(null);
		}
		
		// Same as getName, but reads the untranslated title.
		return(screen.getUntranslatedTitle());
	}
	
	/**
	 * Construct a new menu item for the given class.
	 * 
	 * @param screenClass Screen class to instantiate.
	 * @param newWindow   Whether a new window will be opened.
	 * @return The menu item.
	 */
	public static ScreenMenuItem forClass(Class screenClass, boolean newWindow)
	{
		return(new ClassScreenMenuItem(newWindow, screenClass));
	}
	
// Instance data

	private boolean	newWindow;
}
