package app.clinical;

/**
 * Gives the scoring group id of a patient's scoring group item, so the items can be filtered by group.
 */
public class ScoringGroupMatcher extends Matcher {
	private final Patient patient;

	public ScoringGroupMatcher(Patient patient) {
		this.patient = patient;
	}

	@Override
	public Object transform(Object item) {
		return ((PatientScoringGroupItem) item).getScoringGroupId();
	}
}
