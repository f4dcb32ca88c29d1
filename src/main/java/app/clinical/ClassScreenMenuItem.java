package app.clinical;

import java.lang.reflect.InvocationTargetException;

/**
 * {@link ScreenMenuItem} subclass used to provide menu items that activate screens
 * based on a specified class.
 *
 */
final class ClassScreenMenuItem extends ScreenMenuItem
{	
	/**
	 * Construct a new menu item.
	 * 
	 * @param newWindow   Whether a new window should be opened.
	 * @param screenClass The screen class to instantiate.
	 */
	ClassScreenMenuItem(boolean newWindow, Class screenClass)
	{
		super(newWindow);
		
		this.screenClass = screenClass;
	}
	
	@Override
	public MobileScreen createScreen()
	{
		try
		{
			// Needs a public no-argument constructor. Any reflection failure is logged and null is
			// returned.
			return((MobileScreen)this.screenClass.getConstructor().newInstance());
		}
		catch (InstantiationException e)
		{
			Log.error(e);
		}
		catch (IllegalAccessException e)
		{
			Log.error(e);
		}
		catch (NoSuchMethodException e)
		{
			Log.error(e);
		}
		catch (InvocationTargetException e)
		{
			Log.error(e);
		}
		
		// Reached only after a logged failure. ScreenMenuItem.performAction then does nothing.
		return(null);
	}

// Implementation
	
	@Override
	public int getActionId()
	{
		return(-1);
	}
	
// Instance data
	
	final Class	screenClass;
}
