/*
 * Lists message channel types as CodeValue constants, each with a code and display label, and
 * reports a fixed coding system and value-set reference.
 */
package app.clinical;

public enum MessageType implements CodeValue {
	/**
	 * The reported code is "rest-hook", not the constant name.
	 */
	resthook("rest-hook", "Rest Hook"),
	websocker("websocket", "Websocket"),
	email("email", "Email"),
	sms("sms", "SMS"),
	message("message", "Message")
	;
	private String display = "";
	private String code = "";
	MessageType(String code, String label) {
		this.code = code;
		this.display = label;
	}
	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-subscription-status.html";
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
		return "http://hl7.org/fhir/subscription-channel-type";
	}
}
