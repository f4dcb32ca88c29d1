/*
 * Orders admission records by admission date for findWrapper; keyOf casts, so only
 * HospitalAdmissionRecord items can be compared.
 */
package app.clinical;

final class WrapperComparator extends FieldComparator
{
	public FuzzyDate sortKey(HospitalAdmissionRecord o)
	{
		return o.getAdmissionDate();
	}
	
	@Override
	public Comparable keyOf(Object first)
	{
		return sortKey((HospitalAdmissionRecord) first);
	}
}
