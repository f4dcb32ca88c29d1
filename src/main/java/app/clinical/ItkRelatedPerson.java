/*
 * A RelatedPerson subtype that adds only a constant naming its FHIR profile.
 */
package app.clinical;

public class ItkRelatedPerson extends RelatedPerson {
    public static final String RELATED_PERSON_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/ITK-RelatedPerson-1";
}
