package app.clinical;

/**
 * A request that has text for display.
 * 
 */
public interface DisplayableMessage extends ServerRequest
{
	public abstract String getDisplayText();
	
	/**
	 * CachedMessage always answers true here.
	 */
	boolean isDisplayable();
}
