package app.clinical;

/**
 * Base for FHIR object graphs whose JSON reading reports no checked errors. The static JSON
 * parsers every FHIR class shares (parseObject, parseObjectList, parseList, ...) are inherited
 * from FhirObject and usually called through this name.
 */
public abstract class FhirBase extends FhirObject {

    @Override
    public abstract void fromJsonTree(JsonObject json);
}
