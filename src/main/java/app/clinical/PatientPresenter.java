package app.clinical;

/**
 * The presenter of a patient record (Patient.createPresenter).
 */
public interface PatientPresenter extends Presenter {

	Patient getPatient();
}
