package app.clinical;

/* Common methods for rules related to codes. */
public interface RuleCodes
{
    /**
     * Interface fields are implicitly public, static and final, so these are shared key constants
     * for every implementer.
     */
    final String BUSINESS_RULES = "BusinessRules";
    final String EXACT_CODES = "ExactCodes";
    final String CHILDREN_CODES = "ChildrenCodes";
    final String EXCLUSION_CODES = "ExclusionCodes";
    final String EXCLUSION_CHILDREN_CODES =
        "ExclusionChildrenCodes";
    final String USE_SNOMED = "UseSnomed";

    /* This rule applies to that item. */
    boolean appliesTo(Labelled that);

    boolean isExact();

    boolean matchesCode(String code);

    boolean isChildren();
}
