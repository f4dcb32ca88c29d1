/*
 * Lists document reference statuses as CodeValue constants, each holding its code and display
 * label, with a fixed coding system and value-set reference.
 */
package app.clinical;

public enum DocumentStatus implements CodeValue {
	current("current", "Current"),
	superseded("superseded", "Superseded"),
	/**
	 * The constant name differs from its hyphenated code, so serialisation must go through
	 * getCode().
	 */
	enteredInError("entered-in-error", "Entered in Error");

	private String code = "";
	private String display = "";

	DocumentStatus(String code, String label) {
		this.code = code;
		this.display = label;
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/stu3/valueset-document-reference-status.html";
	}
	@Override
	public String getDisplay() {
		return display;
	}
	@Override
	public String getCode() {
		return code; 
	}

	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/document-reference-status";
	}
}
