/*
 * Lists request priorities as CodeValue constants with display labels under a fixed coding system
 * and value-set reference.
 */
package app.clinical;

public enum RequestPriority2 implements CodeValue {
	routine("Routine"),
	urgent("Urgent"),
	asap("ASAP"),
	stat("STAT");
	
	private String display = "";

	RequestPriority2(String label) {
		this.display = label;
	}
	
	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-request-priority.html";
	}
	@Override
	public String getDisplay() {
		return display;
	}
	@Override
	public String getCode() {
		// The code is name(), so the lowercase constant names are the codes emitted; renaming a
		// constant changes its code.
		return name(); 
	}
	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/request-priority";
	}
}
