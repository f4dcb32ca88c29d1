/*
 * Resource with the type name List and no fields or default value of its own.
 */
package app.clinical;

public class ListResource extends Stu3Resource {

	@Override
	public ValidationOutcome defaultValue() {
		return null;
	}

	@Override
	public String getResourceTypeName() {
		return "List";
	}

}
