/*
 * CareConnect profile of the STU3 observation. create builds an observation and tags it with the
 * profile URL before returning it.
 */
package app.clinical;

public class CareConnectObservation extends Stu3Observation {

    public static final String PROFILE_URL17 = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Observation-1";

    public static CareConnectObservation create() {
        CareConnectObservation ob7 = new CareConnectObservation();
        ob7.setTagName(PROFILE_URL17);
        return ob7;
    }

}
