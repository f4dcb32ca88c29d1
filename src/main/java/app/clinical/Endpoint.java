/*
 * A STU3 resource whose only behaviour is naming its type.
 */
package app.clinical;

/**
 * STU3 Endpoint resource.
 */
public class Endpoint extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "Endpoint";
	}
}
