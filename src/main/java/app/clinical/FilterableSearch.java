/*
 * Filters a list by a text predicate. The predicate is matched against the lower-cased toKey text
 * of each item rather than against the items themselves, and the result is always a new list.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Set;

public abstract class FilterableSearch
{
	public String toKey(Object item)
	{
		return item.toString();
	}

	public DataList search(String predicate, DataList items, boolean tokenMode)
	{
		// A blank predicate matches everything, so every item is copied into a fresh list in its
		// original order.
		if (StringUtils.isBlank (predicate))
		{
			final DataList result = new DataList();
			result.addAll(items);
			return result;
		}
		else
		{
			final HashMap grouped = new LowerCaseKeyer(this).groupBy (items);
			final Set keys = grouped.keySet ();
			DataList relevantKeys = null;

			if (tokenMode)
			{
				relevantKeys = CollectionUtils.filterByAllWords (keys, predicate);
			}
			else
			{
				relevantKeys = CollectionUtils.rankByKeywords (keys, predicate);
			}

			final DataList result = new DataList ();

			// Items that share a key are added as one group, and the groups follow the order in
			// which the matcher returned the keys.
			for (String key : (Iterable<String>) relevantKeys)
			{
				DataList children = (DataList) grouped.get (key);
				result.addAll (children);
			}
			return result;
		}
	}
}
