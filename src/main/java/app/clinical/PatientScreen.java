package app.clinical;

/**
 * Base of the record screens that work on the patient of the open patient record
 * (QuestionnaireScreen, AmendCarePlanAction).
 */
public abstract class PatientScreen extends BaseScreen {
}
