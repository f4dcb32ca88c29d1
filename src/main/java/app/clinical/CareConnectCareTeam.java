/*
 * The private constructor forces creation through newInstance, which tags each instance with the
 * CareConnect CareTeam profile URL.
 */
package app.clinical;

public class CareConnectCareTeam extends CareTeam {

	public static final String PROFILE_CARE_CONNECT_CARE_TEAM = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-CareTeam-1";

	private CareConnectCareTeam() {
		super();
	}

	public static CareConnectCareTeam newInstance()
	{
		CareConnectCareTeam ct = new CareConnectCareTeam();
		ct.setTagName(PROFILE_CARE_CONNECT_CARE_TEAM);
		return ct;
	}

}
