package app.clinical;

import java.util.List;

/**
 * A List with array-style capacity and bulk operations. copy and reversed return ExtendedList, so
 * chained calls keep them.
 */
public interface ExtendedList<T> extends TrimmableList<T>
{
	public void ensureCapacity(int minCapacity);
	public void addAllFrom(List<T> array);
	public void removeAtIndex(int idx);
	public void clearAll();
	public void compact();
	public ExtendedList<T> reversed();
	public ExtendedList<T> copy();
	/**
	 * Method to return the first element in the collection.
	 * @return the first element
	 */
	public T first();
	public T last();
	public default T firstElement() { return first(); }
	/**
	 * Method to return the last element in the collection.
	 * @return the last element
	 */
	public default T lastElement() { return last(); }
}
