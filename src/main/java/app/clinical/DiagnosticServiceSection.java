/*
 * Lists diagnostic service sections as constants, each with a short code and a readable label, and
 * exposes them through the CodeValue accessors. The value-set URL and the code system are not
 * stored per constant: they come back as fixed strings, the same for every section.
 */
package app.clinical;

public enum DiagnosticServiceSection implements CodeValue {

  AU("AU", "Audiology"),
  BG("BG", "Blood Gases"),
  BLB("BLB", "Blood Bank"),
  CG("CG", "Cytogenetics"),
  CH("CH", "Chemistry"),
  CP("CP", "Cytopathology"),
  CT("CT", "CAT Scan"),
  CTH("CTH", "Cardiac Catheterization"),
  CUS("CUS", "Cardiac Ultrasound"),
  EC("EC", "Electrocardiac (e.g. EKG, EEC, Holter)"),
  EN("EN", "Electroneuro (EEG, EMG,EP,PSG)"),
  GE("GE", "Genetics"),
  HM("HM", "Hematology"),
  ICU("ICU", "Bedside ICU Monitoring"),
  IMG("IMG", "Diagnostic Imaging"),
  IMM("IMM", "Immunology"),
  LAB("LAB", "Laboratory"),
  MB("MB", "Microbiology"),
  MCB("MCB", "Mycobacteriology"),
  MYC("MYC", "Mycology"),
  NMR("NMR", "Nuclear Magnetic Resonance"),
  NMS("NMS", "Nuclear Medicine Scan"),
  NRS("NRS", "Nursing Service Measures"),
  OSL("OSL", "Outside Lab"),
  OT("OT", "Occupational Therapy"),
  OTH("OTH", "Other"),
  OUS("OUS", "OB Ultrasound"),
  PAR("PAR", "Parasitology"),
  PAT("PAT", "Pathology (gross & histopath, not surgical)"),
  PF("PF", "Pulmonary Function"),
  PHR("PHR", "Pharmacy"),
  PHY("PHY", "Physician (Hx. Dx, admission note, etc.)"),
  PT("PT", "Physical Therapy"),
  RAD("RAD", "Radiology"),
  RC("RC", "Respiratory Care (therapy)"),
  RT("RT", "Radiation Therapy"),
  RUS("RUS", "Radiology Ultrasound"),
  RX("RX", "Radiograph"),
  SP("SP", "Surgical Pathology"),
  SR("SR", "Serology"),
  TX("TX", "Toxicology"),
  URN("URN", "Urinalysis"),
  VR("VR", "Virology"),
  VUS("VUS", "Vascular Ultrasound"),
  XRC("XRC", "Cineradiograph");
  /**
   * For every entry this code matches the constant's name, but getCode returns this field, not
   * name(). Renaming a constant without editing its code string would make the two differ.
   */
  private final String code;
  private final String display;

  DiagnosticServiceSection(
      String code, String display) {
    this.code = code;
    this.display = display;
  }

  @Override
  public String getValueSetUrl() {
    return "https://hl7.org/fhir/stu3/valueset-diagnostic-service-sections.html";
  }

  @Override
  public String getCode() {
    return this.code;
  }

  @Override
  public String getDisplay() {
    return this.display;
  }

  @Override
  public String getSystem() {
    return "http://hl7.org/fhir/v2/0074";
  }

}
