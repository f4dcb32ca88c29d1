package app.clinical;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * A set of values, such as the codes of some records or a list of file extensions.
 */
public class DataSet extends HashSet
{
	public DataSet()
	{
	}

	public DataSet(Collection values)
	{
		super(values);
	}

	/**
	 * The set of the key each item maps to.
	 */
	public static DataSet mapToSet(Collection items, Transformer key)
	{
		DataSet set = new DataSet();
		for (Object item : items)
			set.add(key.transform(item));
		return set;
	}

	public static DataSet of(Object[] values)
	{
		return new DataSet(Arrays.asList(values));
	}
}
