/*
 * Compares a value with a predicate on only as many leading characters as the predicate has, so
 * "apple" against "app" gives 0. Values no longer than the predicate are compared whole.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Compares 2 strings based on equivalence of their prefixes
 */
public class PrefixComparator implements Comparator
{
	public int comparePrefix (String value, String predicate)
	{
		final int length = predicate.length ();
		if (value.length() > length)
		{
			return value.substring (0, length).compareTo (predicate);
		}
		else
		{
			return value.compareTo (predicate);
		}
	}

	public int compare(Object a, Object b)
	{
		return comparePrefix((String) a, (String) b);
	}
}
