/*
 * Lists the request intent codes, each constant carrying its wire code and display label.
 * getSystem and getValueSetUrl return the same fixed URLs for every constant.
 */
package app.clinical;

public enum Stu3RequestIntent implements CodeValue {
	proposal("proposal", "Proposal"),
	plan("plan", "Plan"),
	order("order", "Order"),
	/**
	 * Constants use underscores and codes use hyphens, e.g. original_order gives "original-order".
	 * Match codes through getCode, not valueOf.
	 */
	original_order("original-order", "Original Order"),
	reflex_order("reflex-order", "Reflex Order"),
	filler_order("filler-order", "Filler Order"),
	instance_order("instance-order", "Instance Order"),
	option("option", "Option");
	
	/**
	 * Both fields start as empty strings, but the constructor always overwrites them from the
	 * constant's declaration.
	 */
	private String code = "";
	private String display = "";

	Stu3RequestIntent(String code, String label) {
		this.code = code;
		this.display = label;
	}

	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-request-intent.html";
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
		return "http://hl7.org/fhir/request-intent";
	}
}
