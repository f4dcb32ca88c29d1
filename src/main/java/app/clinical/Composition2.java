package app.clinical;

/**
 * STU3 Composition resource whose profile comes from the resource factory.
 */
public class Composition2 extends Stu3Resource {

	@Override
	public String getResourceTypeName() {
		return "Composition";
	}
}
