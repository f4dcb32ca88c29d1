package app.clinical;

/**
 * Callback which is performed after saving the new medication
 */
class MedicationSaveCallback implements Callback
{
	final Patient patient;
	final AddMedicationScreen screen;

	/**
	 * @param screen  the parent screen
	 * @param patient the patient to save for
	 */
	MedicationSaveCallback(AddMedicationScreen screen, Patient patient)
	{
		this.screen = screen;
		this.patient = patient;
	}

	/**
	 * The Boolean is not inspected. Every completion refreshes the patient and then closes the
	 * screen.
	 */
	public void onSaved(Boolean result)
	{
		// Refresh the patient, then close the screen
		PatientCache.refresh(patient, true, new MedicationSaveRefresher(this));
	}

	@Override
	public void accept(Object data)
	{
		this.onSaved((Boolean) data);
	}
}
