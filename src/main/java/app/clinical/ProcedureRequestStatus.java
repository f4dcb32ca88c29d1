package app.clinical;

public enum ProcedureRequestStatus implements CodeValue {
	draft("draft", "Draft"),
	active("active", "Active"),
	suspended("suspended", "Suspended"),
	cancelled("cancelled", "Cancelled"),
	completed("completed", "Completed"),
	/**
	 * entered_in_error writes "entered-in-error". Incoming codes must be matched with getCode,
	 * because valueOf expects the underscored name.
	 */
	entered_in_error("entered-in-error", "Entered In Error"),
	unknown("unknown", "Unknown");

	private String code = "";
	private String display = "";

	ProcedureRequestStatus(String code, String label) {
		this.code = code;
		this.display = label;
	}
	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-request-status.html";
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
		return "http://hl7.org/fhir/request-status";
	}
}
