package app.clinical;

/**
 * Base for the FHIR backbone elements nested inside resources (Admission, ReferenceRange, ...).
 * They are read and written like complex types: an id and extensions, then their own fields.
 */
public abstract class BackboneElement extends ComplexType {
}
