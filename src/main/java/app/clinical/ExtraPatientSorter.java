package app.clinical;

/**
 * Orders patients by hospital number.
 */
public class ExtraPatientSorter extends Sorter
{
	@Override
	public int compare(Patient a, Patient b)
	{
		return compareText(a.getHospitalNumber(), b.getHospitalNumber());
	}
}
