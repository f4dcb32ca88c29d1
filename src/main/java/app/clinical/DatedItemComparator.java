/*
 * Supplies each DatedItem's date as the FieldComparator sort key, so items sort by date.
 */
package app.clinical;

final class DatedItemComparator extends FieldComparator
{
	public Comparable sortKey(DatedItem item)
	{
		return item.getWhen();
	}

	@Override
	public Comparable getKey(Object object)
	{
		return sortKey((DatedItem) object);
	}
}
