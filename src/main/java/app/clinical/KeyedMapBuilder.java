package app.clinical;

import java.util.HashMap;

public abstract class KeyedMapBuilder
{
	/**
	 * Items with equal keys overwrite each other, and the later item in the list wins.
	 */
	public HashMap buildMap(final DataList items)
	{
		final HashMap result = new HashMap();
		final int count = items.size();

		for (int i = 0; i < count; i++)
		{
			final Object item = items.get(i);
			result.put (keyOf (item), item);
		}
		return result;
	}

	public abstract Object keyOf (Object item);
}
