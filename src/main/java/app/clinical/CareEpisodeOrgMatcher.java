package app.clinical;

/**
 * Gives a care episode's organisation id, so a patient's episodes can be filtered by organisation.
 */
public class CareEpisodeOrgMatcher extends Matcher {
	private final Patient patient;

	public CareEpisodeOrgMatcher(Patient patient) {
		this.patient = patient;
	}

	@Override
	public Object transform(Object item) {
		return ((CareEpisode) item).getOrganisationId();
	}
}
