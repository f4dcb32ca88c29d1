package app.clinical;

import java.util.HashMap;

public class CachedCountdownProgressPanel extends CountdownProgressPanel
{
	public CachedCountdownProgressPanel(String key)
	{
		super(key);
	}
	
	/**
	 * If the panel already exists in the cache, use that otherwise create a new panel, cache and return it.      	
	 */
	public static CachedCountdownProgressPanel getOrCreate(String key)
	{
		// One panel per key across the application; a later call with the same key gets the same
		// instance back.
		HashMap panels = getCache(); 
		
		//Return cached panel, if it exists
		CachedCountdownProgressPanel panel = (CachedCountdownProgressPanel)panels.get(key);  

		if (panel == null)
		{
			panel = new CachedCountdownProgressPanel(key);
			
			//Remember the panel so that the same key returns it again
			panels.put(key, panel); 
		}
		
		return panel; 
	}	

	public int computeMaximum()
	{
		// The key must be a decimal integer, or Integer.parseInt throws NumberFormatException. The
		// remaining count is the row count for that number.
		int size = CachedTable.rowCountFor(Integer.parseInt(getKey())); 
		
		return size;
	}

}
