package app.clinical;

/**
 * STU3 DocumentReference resource, tagged by profile.
 */
public class DocumentReference2 extends FhirResource2 {

	@Override
	public String getResourceTypeName() {
		return "DocumentReference";
	}
}
