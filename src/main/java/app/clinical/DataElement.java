package app.clinical;

/**
 * Base for the simple FHIR elements read and written as JSON (Reference, Period, Meta, Extension,
 * Identifier2, HumanName, Narrative, PractitionerRole). It is a FhirDataType, so the date parsers
 * and validateElement of that class apply to its subclasses.
 */
public abstract class DataElement extends FhirDataType {

    /** Writes dateTime under name as FHIR date-time text; nothing when it is null or empty. */
    public static void storeRaw(String name, FuzzyDate dateTime, JsonObject json) {
        putDateTime(name, dateTime, json);
    }
}
