package app.clinical;

/**
 * A dose slot of a hospital medication order. It holds its order, so that the slot can find the
 * administrations recorded against it.
 */
public class HospitalMedicationSchedule extends MedSchedule
{
	private HospitalMedication medicationStrongRef = null;

	public HospitalMedicationSchedule(HospitalMedication medication)
	{
		this.medicationStrongRef = medication;
	}

	@Override
	public HospitalMedication getMedicationRef()
	{
		return medicationStrongRef;
	}

	@Override
	public void clearMedication()
	{
		medicationStrongRef = null;
	}
}
