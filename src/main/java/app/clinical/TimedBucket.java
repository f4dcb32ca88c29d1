/*
 * Map of DataList entries keyed by a boxed long time, plus the wall-clock time in milliseconds at
 * which the bucket was built, which ExpiringCache checks through isOlderThan.
 */
package app.clinical;

import java.util.concurrent.ConcurrentHashMap;

class TimedBucket
{
    private ConcurrentHashMap		values	= new ConcurrentHashMap();
    private long					createdAt = -1; 
    
    public TimedBucket()
    {
    	this.createdAt = System.currentTimeMillis(); 
    }
    
    public void putEntry(long keyTimeMillis, DataList values)
    {
        // Reusing a time key replaces the earlier list.
        this.values.put(new Long(keyTimeMillis), values);
    }
    
    public boolean isOlderThan(long msTime)
    {
    	if(this.createdAt < msTime)
    	{
    		return true;
    	}
    	return false;
    }
    
    ConcurrentHashMap getValues()
	{
		return values;
	}
}
