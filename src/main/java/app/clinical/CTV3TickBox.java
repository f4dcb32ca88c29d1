package app.clinical;

import java.util.HashMap;

/**
 * Template item that records its CTV3 code when ticked (a yes/no check box).
 */
public class CTV3TickBox extends CodedComponent {
	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "CTV3TickBox";

	@Override
	public String getName() {
		return TYPE_NAME;
	}

	@Override
	public Component2 createEditor() {
		return new CheckboxComponent(this);
	}

	/**
	 * 2: a yes/no value (1 or 0) that other components can compare with.
	 */
	@Override
	public int getDependencyType() {
		return 2;
	}

	/**
	 * The label shown beside the box; the formatted code when the item has no label.
	 */
	public String toRecord() {
		String label = getLabel();
		if (!StringUtils.isEmpty(label)) {
			return label;
		}
		return getFormattedCode();
	}

	/**
	 * The patient's diagnoses with this item's code, keyed by read code.
	 */
	public HashMap getMatches(Patient patient, boolean insertMode) {
		return getDiagnosisMap(patient, insertMode);
	}

	public HashMap mapMatches(Patient patient, boolean insertMode) {
		return getMatches(patient, insertMode);
	}

	/**
	 * Ticked when the patient already has a diagnosis with this item's code.
	 */
	public boolean isPresent(Patient patient, HashMap matches) {
		return matches != null && !matches.isEmpty();
	}

	/**
	 * Find an unflagged reading with this item's code.
	 */
	public VitalObservation findMatch(DataList readings) {
		return (VitalObservation) ReadingSelector.findUnflagged(getCtv3Code(), readings);
	}

	/**
	 * Records this item's code as a diagnosis on the event date, with the notes.
	 */
	public ClinicalEvent buildResult(FuzzyDate eventDate, Patient patient, String notes) {
		return createDiagnosis(notes, patient, eventDate);
	}
}
