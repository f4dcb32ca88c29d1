/*
 * Practitioner role codes with their display texts. Each constant's name is its code and its
 * constructor argument is its display text, and all of them share one code system and one value
 * set. codeSet and isKnownCode check a code against the constants' names, and sortedValues lists
 * the constants in the comparator's order.
 */
package app.clinical;

import java.util.Comparator;

public enum PractitionerRoleCode implements CodeValue {
  R0260("General Medical Practitioner"),
  R0270("Salaried General Practitioner"),
  R0410("Student Practice Nurse"),
  R0600("Specialist Nurse Practitioner"),
  R0610("Sister/Charge Nurse"),
  R0620("Staff Nurse"),
  R0680("Midwife"),
  R0690("Community Practitioner"),
  R0700("Community Nurse"),
  R0790("Dietitian"),
  R1290("Pharmacist"),
  R1300("Psychotherapist"),
  R1310("Clinical Psychologist"),
  R1330("Social Worker"),
  R1450("Health Care Support Worker"),
  R1480("Healthcare Assistant"),
  R1550("Counsellor"),
  R1590("Phlebotomist"),
  R6200("GP Registrar"),
  R6300("Sessional GP");

  public static final String valueSetUrl =
      "https://fhir.nhs.uk/STU3/ValueSet/GPConnect-PractitionerRole-1";
  private static final Comparator byCode = new PractitionerRoleComparator();
  private final String displayName;

  PractitionerRoleCode(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Builds the code list again on each call, then checks membership with contains.
   */
  public static boolean isKnownCode(String code) {
    return codeSet().contains(code);
  }

  public static DataList sortedValues() {
    DataList result = DataList.fromArray(PractitionerRoleCode.values());
    result.sortBy(byCode);
    return result;
  }

  /**
   * Codes follow declaration order.
   */
  public static DataList codeSet() {
    DataList list = new DataList();
    for (PractitionerRoleCode coding : PractitionerRoleCode.values()) {
      list.add(coding.getCode());
    }
    return list;
  }

  @Override
  public String getDisplay() {
    return this.displayName;
  }

  @Override
  public String getValueSetUrl() {
    return valueSetUrl;
  }

  /**
   * The constant's name is the code, so renaming a constant changes which code is sent and
   * recognised.
   */
  @Override
  public String getCode() {
    return this.name();
  }

  @Override
  public String getSystem() {
    return "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-SDSJobRoleName-1";
  }
}
