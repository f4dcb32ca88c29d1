/*
 * Holds the patient it was made with and returns that same object from getPatient and getModel.
 */
package app.clinical;

/**
 * Presents one patient record.
 */
public class PatientPresenterImpl implements PatientPresenter {

	private final Patient patient;

	public PatientPresenterImpl(Patient patient) {
		this.patient = patient;
	}

	@Override
	public Patient getPatient() {
		return patient;
	}

	@Override
	public Object getModel() {
		return patient;
	}
}
