package app.clinical;

/**
 * Orders patients by NHS number.
 */
public class TertiaryPatientSorter extends Sorter
{
	@Override
	public int compare(Patient a, Patient b)
	{
		return compareText(a.getNhsNumber(), b.getNhsNumber());
	}
}
