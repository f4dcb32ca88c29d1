/*
 * Holds the finish arguments. When run, it posts a FinishPatientsThenProtocolsRunnable to the UI
 * thread, carrying a FinishPatientCallable that calls finishPatientSync and a
 * PatientSavedCallback, both reading this object's fields.
 */
package app.clinical;

final class PatientFinishRunnable implements Runnable {

	final Patient patient;
	final boolean save;
	final Runnable onSuccess;
	final Runnable onFailure;

	PatientFinishRunnable(Patient patient, boolean save, Runnable onSuccess, Runnable onFailure) {
		this.patient = patient;
		this.save = save;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	public void run() {
		FinishPatientCallable command = new FinishPatientCallable(this);
		PatientSavedCallback callback = new PatientSavedCallback(this);

		ThreadUtils.runOnUi(new FinishPatientsThenProtocolsRunnable(this, command, callback));
	}
}
