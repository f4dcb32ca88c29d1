/*
 * Wraps another Iterator and passes the standard calls through. It adds typed next methods that
 * cast each element and unbox it.
 */
package app.clinical;

import java.util.Iterator;

public class TypedIterator implements Iterator
{
	private Iterator delegate = null;
	
	public TypedIterator(final Iterator i)
	{
		delegate = i;
	}
	
    @Override
    public boolean hasNext()
    {
    	return delegate.hasNext();
    }
    
    @Override
    public Object next()
    {
    	return delegate.next();
    }
    
    @Override
    public void remove()
    {
    	delegate.remove();
    }
	
    /**
     * Each throws ClassCastException for another element type and NullPointerException for a null
     * element.
     */
    public long nextLong()
    {
    	return (Long)delegate.next();
    }

    public int nextInt()
    {
    	return (Integer)delegate.next();
    }

    public float nextFloat()
    {
    	return (Float)delegate.next();
    }

    public double nextDouble()
    {
    	return (Double)delegate.next();
    }
}
