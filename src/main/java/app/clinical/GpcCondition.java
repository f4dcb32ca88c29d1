/*
 * Makes conditions tagged with the GPC condition profile URL. The static factory abatementTypes()
 * builds a new condition and sets that tag before returning it.
 */
package app.clinical;

/**
 *   The CareConnect-GPC-Condition-1 profile
 */
public class GpcCondition extends Condition2 {

    //========================= Constants ===============================
    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Condition-1";

    //====================== Constructors ===============================


    public static GpcCondition abatementTypes() {
        GpcCondition condition = new GpcCondition();
        condition.setTagName(PROFILE_URL);
        return condition;
    }


}
