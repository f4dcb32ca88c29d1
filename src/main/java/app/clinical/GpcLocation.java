package app.clinical;

/**
 * STU3 Location carrying the GP Connect location profile.
 */
public class GpcLocation extends LocationResource {

	public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Location-1";

	/** A location with no fields set, tagged with the GP Connect profile. */
	public static GpcLocation createEmpty() {
		GpcLocation location = new GpcLocation();
		location.setTagName(PROFILE_URL);
		return location;
	}
}
