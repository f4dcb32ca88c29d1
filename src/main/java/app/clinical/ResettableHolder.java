/*
 * Holds a value that resetAll can set back to its initial value.
 */
package app.clinical;

/**
 * Holds primitives that may need resetting in a central place
 */
public final class ResettableHolder
{
	/**
	 * Every holder registers itself here when it is constructed and is never removed, so resetAll
	 * restores every holder created so far.
	 */
	private static final DataList instances = new DataList();
	private static final Object lock = new Object();

	private Object initialValue = null;
	private Object value = null;

	public ResettableHolder(final Object initialValue)
	{
		this.initialValue = initialValue;
		this.value = initialValue;
		synchronized (lock)
		{
			instances.add(this);
		}
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(final Object value)
	{
		this.value = value;
	}

	private void restore()
	{
		value = initialValue;
	}

	/**
	 * The lock guards the registry only; getValue and setValue are not synchronized.
	 */
	public static void resetAll()
	{
		synchronized (lock)
		{
			for (int i = 0; i < instances.size(); i++)
			{
				final ResettableHolder holder = (ResettableHolder) instances.get(i);
				holder.restore();
			}
		}
	}
}
