package app.clinical;

/**
 * Base of the STU3 EpisodeOfCare resources; its subclasses set the profile.
 */
public abstract class EpisodeOfCare extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "EpisodeOfCare";
	}
}
