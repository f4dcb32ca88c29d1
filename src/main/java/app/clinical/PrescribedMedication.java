package app.clinical;

/**
 * A medication prescribed for a patient from the drug dictionary, as the safety warnings panel
 * sees it: its drug, its prescribing details and the warnings against prescribing it again.
 */
public interface PrescribedMedication
{
	MultilexDrug getDrug();

	/** The prescribing warnings (Alert) of the item for the patient. */
	DataList getDetails(Patient patient);

	/** The warnings (Alert) about prescribing a stopped item again. */
	DataList getStopWarnings();
}
