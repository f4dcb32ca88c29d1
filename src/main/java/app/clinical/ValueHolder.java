/*
 * Mutable holder for a long sequence and an int count. Both start at -1 until their setters are
 * called.
 */
package app.clinical;

/**
 * Holds primitive integer values
 *
 */
public final class ValueHolder
{
	private long sequence = -1;
	private int count = -1;

	public long getSequence()
	{
		return sequence;
	}

	public void setSequence(final long sequence)
	{
		this.sequence = sequence;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(final int count)
	{
		this.count = count;
	}
}
