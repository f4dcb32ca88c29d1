/*
 * Sort key for organisations: compares items by name, so each item must be an Organisation.
 */
package app.clinical;

final class SortKeyExtractor extends FieldComparator
{
	public String getName(Organisation organisation)
	{
		return organisation.getName();
	}

	@Override
	public Comparable getKey(Object item)
	{
		return getName((Organisation)item);
	}

}
