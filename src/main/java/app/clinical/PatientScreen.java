package app.clinical;

/**
 * Base of the record screens that work on the patient of the open patient record
 * (QuestionnaireScreen, AmendCarePlanAction).
 */
public abstract class PatientScreen extends BaseScreen {

	/** Before it shows, the bound fields show what loadPatient put in place (a reopened questionnaire's answers). */
	@Override
	public void onBeforeShow() {
		super.onBeforeShow();
		refreshFields();
	}
}
