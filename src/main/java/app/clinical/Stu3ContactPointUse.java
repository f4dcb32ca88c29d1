/*
 * Lists the contact-point use codes; getCode and getDisplay both return the constant's name, for
 * example "mobile".
 */
package app.clinical;

public enum Stu3ContactPointUse implements CodeValue {
	home,
	work,
	temp,
	old,
	mobile;

	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-contact-point-use.html";
	}
	@Override
	public String getDisplay() {
		return name();
	}
	@Override
	public String getCode() {
		return name();
	}
	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/contact-point-use";
	}
}
