package app.clinical;

/**
 * Request intent codes (R4), as ServiceRequest uses them. Constants are named after the codes with '-' as '_', the form parseEnum looks up;
 * getCode gives the exchanged code.
 */
public enum RequestIntent implements CodeValue {
	proposal("proposal", "Proposal"),
	plan("plan", "Plan"),
	directive("directive", "Directive"),
	order("order", "Order"),
	original_order("original-order", "Original order"),
	reflex_order("reflex-order", "Reflex order"),
	filler_order("filler-order", "Filler order"),
	instance_order("instance-order", "Instance order"),
	option("option", "Option");

	private final String code;
	private final String display;

	RequestIntent(String code, String display) {
		this.code = code;
		this.display = display;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getDisplay() {
		return display;
	}

	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/request-intent";
	}

	@Override
	public String getValueSetUrl() {
		return "https://hl7.org/fhir/R4/valueset-request-intent.html";
	}
}
