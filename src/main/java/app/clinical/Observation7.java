package app.clinical;

public class Observation7 extends Observation5 {

    public static final String PROFILE_URL17 = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Observation-1";

    /**
     * The profile tag is set here, not by construction, so build instances through create().
     */
    public static Observation7 create() {
        Observation7 ob7 = new Observation7();
        ob7.setTagName(PROFILE_URL17);
        return ob7;
    }

}
