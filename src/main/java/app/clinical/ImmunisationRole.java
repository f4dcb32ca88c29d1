/*
 * Two immunisation roles whose code is the constant's own name, taken from name(), so renaming a
 * constant changes the emitted code. The value-set and system strings are fixed.
 */
package app.clinical;

public enum ImmunisationRole implements CodeValue {

  AP("Administering Provider"),
  EP("Entering Provider");

  private String displayName;

  ImmunisationRole(
      String displayName) {
    this.displayName = displayName;
  }

  @Override
  public String getValueSetUrl() {
    return "http://hl7.org/fhir/stu3/valueset-immunization-role.html";
  }


  @Override
  public String getDisplay() {
    return this.displayName;
  }

  @Override
  public String getCode() {
    return this.name();
  }

  @Override
  public String getSystem() {
    return "http://hl7.org/fhir/v2/0443";
  }

}
