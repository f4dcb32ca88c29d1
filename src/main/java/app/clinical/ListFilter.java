package app.clinical;

/**
 * Accepts or rejects a whole list, not single items.
 */
public interface ListFilter
{
	boolean accepts(DataList items);

	/**
	 * The readings whose label or source is one of the keys, as ReadingSelector.filterByKeys
	 * finds them; foundLabels gets the matching key of each, index for index.
	 */
	static DataList filterByKeys(KeySet keys, DataList readings, DataList foundLabels)
	{
		return ReadingSelector.filterByKeys(new DelimitedSet(keys), readings, foundLabels);
	}
}
