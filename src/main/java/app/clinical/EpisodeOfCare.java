package app.clinical;

/**
 * Base of the STU3 EpisodeOfCare resources; its subclasses set the profile.
 */
public abstract class EpisodeOfCare extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "EpisodeOfCare";
	}
}
