/*
 * Enumerates secondary list kinds in two groups, those contained in consultations and those
 * related to problems, each with a stored kebab-case code and a display label. The value-set URL
 * and the system return the same fixed string for every constant. Each code's prefix,
 * consultations- or problems-, matches its group and the start of its label.
 */
package app.clinical;

public enum SecondaryListValue implements CodeValue {

  /**
   * In the consultation group every code begins with consultations- and every label with
   * "Consultations - ".
   */
  ALLERGIES_CONTAINED_IN_CONSULTATIONS(
      "consultations-allergies-contained-in-consultations",
      "Consultations - allergies contained in consultations"
  ),
  /**
   * Ended allergies have a code of their own, distinct from ALLERGIES_CONTAINED_IN_CONSULTATIONS.
   */
  ALLERGIES_ENDED_CONTAINED_IN_CONSULTATIONS(
      "consultations-allergies-that-have-been-ended-contained-in-consultations",
      "Consultations - allergies that have been ended contained in consultations"
  ),
  DIARY_ENTRIES_CONTAINED_IN_CONSULTATIONS(
      "consultations-diary-entries-contained-in-consultations",
      "Consultations - diary entries contained in consultations"
  ),
  DOCUMENTS_CONTAINED_IN_CONSULTATIONS(
      "consultations-documents-contained-in-consultations",
      "Consultations - documents contained in consultations"
  ),
  IMMUNISATIONS_CONTAINED_IN_CONSULTATIONS(
      "consultations-immunisations-contained-in-consultations",
      "Consultations - immunisations contained in consultations"
  ),
  INVESTIGATIONS_CONTAINED_IN_CONSULTATIONS(
      "consultations-investigations-contained-in-consultations",
      "Consultations - investigations contained in consultations"
  ),
  MEDICATIONS_CONTAINED_IN_CONSULTATIONS(
      "consultations-medications-contained-in-consultations",
      "Consultations - medications contained in consultations"
  ),
  /**
   * Unlike its siblings, this code reads in-consultations without the word contained, so it can't
   * be built from the others by one fixed pattern.
   */
  OUTBOUND_REFERRALS_IN_CONSULTATIONS(
      "consultations-outbound-referrals-in-consultations",
      "Consultations - outbound referrals in consultations"
  ),
  PROBLEMS_CONTAINED_IN_CONSULTATIONS(
      "consultations-problems-contained-in-consultations",
      "Consultations - problems contained in consultations"
  ),
  UNCATEGORISED_DATA_CONTAINED_IN_CONSULTATIONS(
      "consultations-uncategorised-data-contained-in-consultations",
      "Consultations - uncategorised data contained in consultations"
  ),

  /**
   * In the problem group every code begins with problems- and every label with "Problems - ".
   */
  ALLERGIES_RELATED_TO_PROBLEMS(
      "problems-allergies-related-to-problems",
      "Problems - allergies related to problems"
  ),
  ALLERGIES_ENDED_RELATED_TO_PROBLEMS(
      "problems-allergies-that-have-been-ended-related-to-problems",
      "Problems - allergies that have been ended related to problems"
  ),
  CONSULTATIONS_RELATED_TO_PROBLEMS(
      "problems-consultations-related-to-problems",
      "Problems - consultations related to problems"
  ),
  DIARY_ENTRIES_RELATED_TO_PROBLEMS(
      "problems-diary-entries-related-to-problems",
      "Problems - diary entries related to problems"
  ),
  DOCUMENTS_RELATED_TO_PROBLEMS(
      "problems-documents-related-to-problems",
      "Problems - documents related to problems"
  ),
  IMMUNISATIONS_RELATED_TO_PROBLEMS(
      "problems-immunisations-related-to-problems",
      "Problems - immunisations related to problems"
  ),
  INVESTIGATIONS_RELATED_TO_PROBLEMS(
      "problems-investigations-related-to-problems",
      "Problems - investigations related to problems"
  ),
  MEDICATIONS_RELATED_TO_PROBLEMS(
      "problems-medications-related-to-problems",
      "Problems - medications related to problems"
  ),
  OUTBOUND_REFERRALS_RELATED_TO_PROBLEMS(
      "problems-outbound-referrals-related-to-problems",
      "Problems - outbound referrals related to problems"
  ),
  /**
   * This is the only problems-group code that does not end in related-to-problems, so matching on
   * that suffix would miss it.
   */
  LINKED_PROBLEMS_NOT_RELATING_TO_THE_PRIMARY_QUERY(
      "problems-linked-problems-not-relating-to-the-primary-query",
      "Problems - linked problems not relating to the primary query"
  ),
  UNCATEGORISED_DATA_RELATED_TO_PROBLEMS(
      "problems-uncategorised-data-related-to-problems",
      "Problems - uncategorised data related to problems"
  );
  /**
   * Codes differ from name(): ALLERGIES_CONTAINED_IN_CONSULTATIONS has code
   * consultations-allergies-contained-in-consultations. Lookups by code must therefore compare
   * this field, not the constant name.
   */
  private final String code;
  private final String displayName;

  SecondaryListValue(String code, String displayName) {
    this.code = code;
    this.displayName = displayName;
  }

  @Override
  public String getValueSetUrl() {
    // This returns the same string as getSystem.
    return "https://fhir.hl7.org.uk/STU3/CodeSystem/GPConnect-SecondaryListValues-1";
  }

  @Override
  public String getDisplay() {
    return this.displayName;
  }

  @Override
  public String getCode() {
    // Returns the stored kebab-case code rather than name(), unlike ImmunisationRole and
    // ParticipationType.
    return this.code;
  }

  @Override
  public String getSystem() {
    return "https://fhir.hl7.org.uk/STU3/CodeSystem/GPConnect-SecondaryListValues-1";
  }
}
