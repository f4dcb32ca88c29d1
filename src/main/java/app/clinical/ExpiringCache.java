/*
 * Groups DataList values into TimedBucket objects by string key in a concurrent map. putValue
 * creates a bucket the first time a key is used, and getBucket exposes that bucket's inner map.
 * removeExpired drops each bucket whose creation time is below the time elapsed since startTime.
 */
package app.clinical;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiringCache 
{
	ConcurrentHashMap buckets = new ConcurrentHashMap();
	private long startTime;
	
	public ExpiringCache(long startTime)
	{
		this.startTime = startTime;
	}
    
	public void putValue(String key, int timeMinutes, DataList value)
	{
		TimedBucket tb = (TimedBucket) buckets.get(key);
        
        if(tb == null)
        {
            tb= new TimedBucket();
            // putIfAbsent keeps one bucket per key when two threads create one at once; the thread
            // that loses adopts the winner's bucket.
            TimedBucket existing = (TimedBucket) buckets.putIfAbsent(key, tb);
            if(existing != null) tb = existing;
        }
        
        tb.putEntry(timeMinutes, value);
        
        buckets.put(key, tb);    
	}
	
	public boolean containsBucket(String key)
	{
		TimedBucket tb = (TimedBucket) buckets.get(key);
        
        if(tb != null)
        {
        	return true;
        }
        return false;
	}
 
    private long getAgeMillis()
    {
    	return System.currentTimeMillis()-this.startTime;
    }
    
    public void removeExpired()
    {
    	long mTimeToCheck = getAgeMillis();
    	
    	Collection values = buckets.values();
    	Iterator i = values.iterator();
    	while(i.hasNext())
    	{
    		TimedBucket tb = (TimedBucket) i.next();
    		if(tb.isOlderThan(mTimeToCheck))
    		{
    			i.remove();
    			values.remove(tb);
    		}
    	}
    }
	
	public ConcurrentHashMap getBucket(String key)
	{
		// Expects a key that is present, as containsBucket reports; for an absent key, get returns
		// null before getValues is reached.
		return ((TimedBucket)buckets.get(key)).getValues();
	}
}
