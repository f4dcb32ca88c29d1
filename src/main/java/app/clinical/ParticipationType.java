/*
 * Participation types whose code comes from name() and whose code system is stored per constant,
 * since REC uses a different system from the other three. The value-set URL is fixed for all.
 */
package app.clinical;

public enum ParticipationType implements CodeValue {
  REC("recorder", "https://fhir.nhs.uk/STU3/CodeSystem/GPConnect-ParticipantType-1"),
  PART("Participation", "http://hl7.org/fhir/v3/ParticipationType"),
  PPRF("primary performer", "http://hl7.org/fhir/v3/ParticipationType"),
  SPRF("secondary performer", "http://hl7.org/fhir/v3/ParticipationType");
  private final String display;
  /**
   * This varies by constant, so callers must read it from each value rather than assume one system
   * for the enum.
   */
  private final String system;

  ParticipationType(String display, String system) {
    this.display = display;
    this.system = system;
  }

  @Override
  public String getValueSetUrl() {
    return "https://fhir.nhs.uk/STU3/ValueSet/GPConnect-ParticipantType-1";
  }

  @Override
  public String getDisplay() {
    return display;
  }

  @Override
  public String getCode() {
    return this.name();
  }

  @Override
  public String getSystem() {
    return this.system;
  }
}
