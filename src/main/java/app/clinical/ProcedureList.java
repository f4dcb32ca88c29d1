/*
 * List resource type that carries the procedure list profile constant and adds no behaviour.
 */
package app.clinical;

public class ProcedureList extends ListResource {
    public static final String PROCEDURE_LIST_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Procedure-List-1";
}
