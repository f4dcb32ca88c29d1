/*
 * Runs after the medical record screen finishes while online. It adds the save-rights check to the
 * active patient, then ends that patient's sync with false as the second argument.
 */
package app.clinical;

class DiscardPatientRunnable implements Runnable {
	final MedicalRecordScreen screen;

	DiscardPatientRunnable(MedicalRecordScreen screen) {
		this.screen = screen;
	}

	public void run() {
		Log.info("Discarding patient");

		Patient patient = PatientCache.getActivePatient();

		screen.registerSaveCheck(patient);

		if (patient != null) {
			PatientCache.finishPatientSync(patient, false);
		}
	}
}
