/*
 * Lists appointment statuses, pairing each constant with the code it reports and a readable
 * display label. It answers the CodeValue queries for coding system and value set with fixed
 * strings.
 */
package app.clinical;

public enum AppointmentStatus implements CodeValue {	
	proposed("proposed", "Proposed"),
	pending("pending", "Pending"),
	booked("booked", "Booked"),
	arrived("arrived", "Arrived"),
	fulfilled("fulfilled", "Fulfilled"),
	cancelled("cancelled", "Cancelled"),
	noshow("noshow", "No Show"),
	/**
	 * The code keeps the hyphenated form, which cannot be a Java identifier, so emit getCode()
	 * rather than name().
	 */
	entered_in_error("entered-in-error", "Entered in error");

	private String code = "";
	private String display = "";

	AppointmentStatus(String code, String label) {
		this.code = code;
		this.display = label;
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/stu3/valueset-appointmentstatus.html";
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
		return "http://hl7.org/fhir/appointmentstatus";
	}
}
