package app.clinical;

public class EpisodeOfCare2 extends EpisodeOfCare {

	public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-EpisodeOfCare-1";
		
	/**
	 * Private, so every instance comes from create(), which always sets the profile tag.
	 */
	private EpisodeOfCare2() {}
	
	public static EpisodeOfCare2 create() {
		
		EpisodeOfCare2 episode = new EpisodeOfCare2();
        episode.setTagName(PROFILE_URL);

        return episode;
		
	}

}
