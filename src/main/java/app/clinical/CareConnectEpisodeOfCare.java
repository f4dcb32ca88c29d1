/*
 * CareConnect EpisodeOfCare profile. The private constructor forces callers through create, which
 * tags each episode with the profile URL.
 */
package app.clinical;

public class CareConnectEpisodeOfCare extends EpisodeOfCare {

	public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-EpisodeOfCare-1";
		
	private CareConnectEpisodeOfCare() {}
	
	public static CareConnectEpisodeOfCare create() {
		
		CareConnectEpisodeOfCare episode = new CareConnectEpisodeOfCare();
        episode.setTagName(PROFILE_URL);

        return episode;
		
	}

}
