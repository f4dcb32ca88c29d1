package app.clinical;

/**
 * Orders patients by surname, then forename, ignoring case.
 */
public class PrimaryPatientSorter extends Sorter
{
	@Override
	public int compare(Patient a, Patient b)
	{
		int result = compareText(a.getName().getSurname(), b.getName().getSurname());
		return result != 0 ? result : compareText(a.getName().getForename(), b.getName().getForename());
	}
}
