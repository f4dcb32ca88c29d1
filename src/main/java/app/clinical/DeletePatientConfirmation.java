/*
 * Confirmation callback used by a patient row: accepting deletes the patient record with no
 * completion runnable and refreshes the row's notification, while rejecting leaves both unchanged.
 */
package app.clinical;

class DeletePatientConfirmation implements ShareDecision {
	final PatientRowView rowView;

	final Patient patient;
	DeletePatientConfirmation(PatientRowView rowView, Patient patient) {
		this.rowView = rowView;
		this.patient = patient;
	}

	public void accept() {
		patient.delete((Runnable) null);
		rowView.patient.refresh();
	}

	public void reject() {

	}
}
