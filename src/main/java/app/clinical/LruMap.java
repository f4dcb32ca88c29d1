/*
 * LinkedHashMap that can cap its size by dropping the least recently accessed entry. The cap
 * applies only when the map is built through the two-argument constructor with accessOrder true;
 * the other constructors keep insertion order and never evict. The typed put helpers box their
 * primitives, and the list helpers copy values or keys out through DataList.
 */
package app.clinical;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least recently used map
 */
public final class LruMap
	extends LinkedHashMap
{
	//////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////
	
	private boolean accessOrder = false;
	private int maxSize = -1;
	
	//////////////////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructor
	 */
	public LruMap()
	{
		super();
	}

	public LruMap(boolean accessOrder, int maxSize)
	{
		// maxSize also serves as the initial capacity, and accessOrder switches LinkedHashMap from
		// insertion order to access order, so get moves an entry to the end.
		super(maxSize, .75F, accessOrder);
		
		this.accessOrder = accessOrder;
		this.maxSize = maxSize;
	}
	
	/**
	 * Constructor
	 */
	public LruMap(Map elements)
	{
		super(elements);
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// Overrides
	//////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest)
	{
		if (this.accessOrder)
		{
			// Runs after each insertion; with maxSize 3, a fourth put brings size to 4, so the
			// eldest entry is removed.
			return size() > this.maxSize;
		}
		
		return false;
	}
	
	public void putInt(Object key, int value)
	{
		put(key, value);
	}

	public void putLong(Object key, long value)
	{
		put(key, value);
	}
	
	public void putBoolean(Object key, boolean value)
	{
		put(key, value);
	}
	
	public DataList toList()
	{
		return DataList.valuesOf(this);
	}

	public DataList toKeyList()
	{
		return DataList.keysOf(this);
	}
}
