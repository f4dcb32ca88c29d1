/*
 * Sorts AllergyRecord entries by their lookup string.
 */
package app.clinical;

final class LookupKeyComparator extends FieldComparator
{
	public String keyOf(AllergyRecord record)
	{
		return record.getLookup();
	}

	public Comparable getKey(Object object)
	{
		return keyOf((AllergyRecord)object);
	}
}
