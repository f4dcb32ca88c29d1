/*
 * Lists the address use codes, each with display text, and exposes them as coded values under a
 * fixed system URI.
 */
package app.clinical;

public enum Stu3AddressUse implements CodeValue {
  home("Home"),
  work("Work"),
  temp("Temporary"),
  old("Old / Incorrect");
  public static final String VALUESET_URL = "http://hl7.org/fhir/stu3/valueset-address-use.html";
  private final String display;
  
  
  Stu3AddressUse(String display) {
    this.display = display;
  }

	@Override
	public String getDisplay() {
		return display;
	}

	@Override
	public String getValueSetUrl() {
		return VALUESET_URL;
	}
	@Override
	public String getCode() {
		// The code is the constant name, so temp yields "temp" while its display is "Temporary".
		return this.name();
	}
	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/address-use";
	}	
}
