package app.clinical;

final class NameKeyExtractor extends FieldComparator
{

	/**
	 * Extracts the record id of the item's slot as the sort key.
	 */

	public Comparable getNameKey(final SortKeyProvider item)
	{
		// A null slot throws NullPointerException here.
		return item.getSlot().getRecordId();
	}

	@Override
	public Comparable getSortKey(final Object item)
	{
		return getNameKey((SortKeyProvider)item);
	}
}
