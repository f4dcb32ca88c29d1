/*
 * Reuses released objects last-in first-out under one lock. When the pool is empty, acquire calls
 * createObject, which returns null here unless a subclass overrides it; release drops null.
 */
package app.clinical;

public class ObjectPool
{
	private Object lock = new Object();

	private DataList pool = new DataList();

	public Object acquire()
	{
		synchronized (lock)
		{
			if (pool.size() > 0)
			{
				return pool.pollLast();
			}
			return this.createObject();
		}
	}

	protected Object createObject()
	{
		return null;
	}

	public void release(Object obj)
	{
		synchronized (lock)
		{
			if (obj != null)
			{
				pool.add(obj);
			}
		}
	}
}
