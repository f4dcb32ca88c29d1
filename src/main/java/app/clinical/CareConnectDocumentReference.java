package app.clinical;

/**
 * STU3 DocumentReference resource, tagged by profile.
 */
public class CareConnectDocumentReference extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "DocumentReference";
	}
}
