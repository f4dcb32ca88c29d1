/*
 * Sorts AllergyRecord entries by their Long frequency.
 */
package app.clinical;

final class LookupFrequencyComparator extends FieldComparator
{
	public Long frequencyOf(AllergyRecord record)
	{
		return record.getFrequency();
	}

	public Comparable getKey(Object object)
	{
		return frequencyOf((AllergyRecord)object);
	}
}
