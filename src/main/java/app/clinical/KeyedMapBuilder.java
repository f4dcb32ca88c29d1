package app.clinical;

import java.util.HashMap;

/**
 * Builds a map of items keyed by keyOf.
 *
 * @param <T> the type of the items
 */
public abstract class KeyedMapBuilder<T>
{
	/**
	 * Items with equal keys overwrite each other, and the later item in the list wins.
	 */
	public HashMap buildMap(final DataList<? extends T> items)
	{
		final HashMap result = new HashMap();
		final int count = items.size();

		for (int i = 0; i < count; i++)
		{
			final T item = items.get(i);
			result.put (keyOf (item), item);
		}
		return result;
	}

	public abstract Object keyOf (T item);
}
