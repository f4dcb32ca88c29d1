package app.clinical;

/* Encapsulate a FHIR complex data type. */
public abstract class ComplexDataType
    extends FhirDataType
{
}
