package app.clinical;

import java.util.List;

/**
 * A List with array-style capacity and bulk operations. copy and reversed return ExtendedList, so
 * chained calls keep them.
 */
public interface ExtendedList extends List
{
	public void trimToSize();
	public void ensureCapacity(int minCapacity);
	public void addAllFrom(List array);
	public void removeAtIndex(int idx);
	public void clearAll();
	public void compact();
	public ExtendedList reversed();
	public ExtendedList copy();
	/**
	 * Method to return the first element in the collection.
	 * @return the first element
	 */
	public Object firstElement();
	/**
	 * Method to return the last element in the collection.
	 * @return the last element
	 */
	public Object lastElement();
}
