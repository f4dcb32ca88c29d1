package app.clinical;

/**
 * Maps a care episode to its organisation id.
 */
public class CareEpisodeOrgIdMapper extends Transformer<Object, Object> {
	private final Patient patient;

	public CareEpisodeOrgIdMapper(Patient patient) {
		this.patient = patient;
	}

	@Override
	public Object transform(Object item) {
		return ((CareEpisode) item).getOrganisationId();
	}
}
