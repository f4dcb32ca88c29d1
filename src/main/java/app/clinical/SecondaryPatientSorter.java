package app.clinical;

/**
 * Orders patients by date of birth, oldest first.
 */
public class SecondaryPatientSorter extends Sorter
{
	@Override
	public int compare(Patient a, Patient b)
	{
		return a.getDateOfBirth().compareTo(b.getDateOfBirth());
	}
}
