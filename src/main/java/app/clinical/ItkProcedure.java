/*
 * A Procedure subtype that adds only a constant naming its FHIR profile.
 */
package app.clinical;

public class ItkProcedure extends Procedure {
    public static final String PROCEDURE_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Procedure-1";
}
