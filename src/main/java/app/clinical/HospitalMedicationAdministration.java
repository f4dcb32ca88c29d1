package app.clinical;

/**
 * The stored administration of a hospital medication dose (tag "HospitalMedAdmin").
 */
public class HospitalMedicationAdministration extends HospitalMedAdmin
{
	public HospitalMedicationAdministration()
	{
	}
}
