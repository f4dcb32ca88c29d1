/*
 * Declares the CareConnect practitioner role profile URL on a Stu3PractitionerRole subclass.
 */
package app.clinical;

public class CareConnectPractitionerRole extends Stu3PractitionerRole {
    public static final String PRACTITIONER_ROLE_PROFILE = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-PractitionerRole-1";

}
