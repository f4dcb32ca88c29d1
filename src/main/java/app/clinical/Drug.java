package app.clinical;

/**
 * A patient's acute medication as stored in the record (tag "Drug"): a MedicationRecord that knows
 * whether it is past, with the drug-wide cache and sensitivity checks.
 */
public class Drug extends MedicationRecord
{
	public Drug()
	{
	}

	/** Clears the drug dictionary caches. */
	public static void resetCaches()
	{
		MultilexDrug.resetCaches();
	}

	/**
	 * The allergy and sensitivity alerts (Alert) raised by the drugs of the hospital order.
	 */
	public static DataList findInteractingSensitivities(HospitalMedication medication)
	{
		return new DataList(MultilexDrug.collectPrescriptionWarnings(medication));
	}

	/** True once the medication has stopped or its scheduled end has gone by. */
	public boolean isPast()
	{
		FuzzyDate end = getEffectiveEndDate();
		return FuzzyDate.isSpecified(end) && end.isBefore(FuzzyDate.now());
	}
}
