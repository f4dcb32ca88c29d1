/*
 * Lists the four composition status codes, each pairing the code written out with a display label.
 * Every constant reports the same value set URL and code system through the CodeValue methods.
 */
package app.clinical;

public enum Stu3CompositionStatus implements CodeValue {
		
	preliminary("preliminary", "Preliminary"),
	/**
	 * Named finalE because final is a Java keyword. The code written out is still "final".
	 */
	finalE("final", "Final"),
	amended("amended", "Amended"),
	entered_in_error("entered-in-error", "Entered In Error");
	private final String code;
	private final String display;
	public static final String VALUESET_URL = "http://hl7.org/fhir/stu3/valueset-composition-status.html";

	/**
	 * Takes the code first and the label second.
	 */
	Stu3CompositionStatus(String code, String label) {
		this.display = label;
		this.code = code;
	}
	@Override
	public String getValueSetUrl() {
		return VALUESET_URL;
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
		return "http://hl7.org/fhir/composition-status";
	}
}
