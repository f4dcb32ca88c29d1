/*
 * Lists the uses of a person's name as CodeValue constants with display labels, reporting a fixed
 * coding system and VALUESET_URL.
 */
package app.clinical;

public enum NameUse3 implements CodeValue {
  usual("Usual"),
  official("Official"),
  temp("Temp"),
  nickname("Nickname"),
  anonymous("Anonymous"),
  old("Old"),
  maiden("Name changed for Marriage");
  
  public static final String VALUESET_URL = "http://hl7.org/fhir/stu3/valueset-name-use.html";
  private final String display;
  
  NameUse3(String display) {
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
		// The code is the constant's own name, so renaming a constant changes the code emitted for
		// it.
		return this.name();
	}
	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/name-use";
	}  
}
