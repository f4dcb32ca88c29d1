package app.clinical;

/**
 * Gives whether a patient's care episode is active, so the active episodes can be filtered out of all of them.
 */
public class ActiveCareEpisodeFilter extends Matcher {
	private final Patient patient;
	private final boolean sorted;

	public ActiveCareEpisodeFilter(Patient patient, boolean sorted) {
		this.patient = patient;
		this.sorted = sorted;
	}

	/** Whether the caller asked for the episodes in sorted order. */
	public boolean isSorted() {
		return sorted;
	}

	@Override
	public Object transform(Object item) {
		return Boolean.valueOf(((CareEpisode) item).isActive());
	}
}
