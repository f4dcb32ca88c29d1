package app.clinical;

/**
 * Adds nothing to the base resource except the "List" type name.
 */
public class ListResource extends FhirResource2 {

	@Override
	public OperationOutcome2 defaultValue() {
		return null;
	}

	@Override
	public String getResourceTypeName() {
		return "List";
	}

}
