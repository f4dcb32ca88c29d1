/*
 * Holds the compile-time constants shared by code that implements or names this interface, on top
 * of those it inherits from FhirConstants. They cover error codes, request paths, operation and
 * capability names, extension and code-system URLs, search parameters, JWT claims, OAuth scopes,
 * HTTP headers and display label/code pairs. Nothing here runs, so there is no state and no call
 * order. Interface fields are implicitly public static final, and Java inlines each compile-time
 * constant into every class that uses it, so changing a value means recompiling those classes.
 * Several names share one value, and some values are built from others, as shown below.
 */
package app.clinical;

/**
 * 
 * Define and share CONSTANTS
 * for use in FHIR.
 *
 */
public interface FhirConstants2 extends FhirConstants {

	/**
	 * Severity values rise from fatal (0) to warning (2), so a smaller number means a more severe
	 * issue. For example, a test such as level <= SEVERITY_ERROR selects fatal and error and
	 * leaves warning out. These are plain ints, so nothing stops another number, such as 3, from
	 * being passed where a severity is expected.
	 */
	public static final int SEVERITY_FATAL                                = 0;
	public static final int SEVERITY_ERROR                                = 1;
	public static final int SEVERITY_WARNING                              = 2;

	/**
	 * Most values repeat their constant's name without the ERROR_ prefix, but two do not.
	 * ERROR_INVALID_SDS_USER_ID holds "INVALID_SDS_USERID", with no underscore between USER and
	 * ID, and ERROR_INTERNAL_SERVER holds "INTERNAL_SERVER_ERROR". Code that derived these strings
	 * from the names instead of using the constants would get those two wrong. All values are
	 * uppercase and case-sensitive, so compare them with equals.
	 */
	public static final String ERROR_INVALID_IDENTIFIER_SYSTEM            = "INVALID_IDENTIFIER_SYSTEM";
	public static final String ERROR_INVALID_IDENTIFIER_VALUE             = "INVALID_IDENTIFIER_VALUE";
	public static final String ERROR_INVALID_NHS_NUMBER                   = "INVALID_NHS_NUMBER";
	public static final String ERROR_INVALID_PATIENT_DEMOGRAPHICS         = "INVALID_PATIENT_DEMOGRAPHICS";
	public static final String ERROR_ORGANISATION_NOT_FOUND               = "ORGANISATION_NOT_FOUND";
	public static final String ERROR_PATIENT_NOT_FOUND                    = "PATIENT_NOT_FOUND";
	public static final String ERROR_PRACTITIONER_NOT_FOUND               = "PRACTITIONER_NOT_FOUND";
	public static final String ERROR_NO_RECORD_FOUND                      = "NO_RECORD_FOUND";
	public static final String ERROR_INVALID_ODS_CODE                     = "INVALID_ODS_CODE";
	public static final String ERROR_INVALID_SDS_USER_ID                  = "INVALID_SDS_USERID";
	public static final String ERROR_BAD_REQUEST                          = "BAD_REQUEST";
	public static final String ERROR_INTERNAL_SERVER                      = "INTERNAL_SERVER_ERROR";
	public static final String ERROR_DUPLICATE_REJECTED                   = "DUPLICATE_REJECTED";
	public static final String ERROR_NOT_IMPLEMENTED                      = "NOT_IMPLEMENTED";
	public static final String ERROR_NO_PATIENT_CONSENT                   = "NO_PATIENT_CONSENT";
	public static final String ERROR_NO_ORGANISATIONAL_CONSENT            = "NO_ORGANISATIONAL_CONSENT";
	public static final String ERROR_NON_AUTHORITATIVE                    = "NON_AUTHORITATIVE";
	public static final String ERROR_INVALID_RESOURCE                     = "INVALID_RESOURCE";
	public static final String ERROR_INVALID_PARAMETER                    = "INVALID_PARAMETER";
	public static final String ERROR_REFERENCE_NOT_FOUND                  = "REFERENCE_NOT_FOUND";
	public static final String ERROR_FHIR_CONSTRAINT_VIOLATION            = "FHIR_CONSTRAINT_VIOLATION";
	public static final String ERROR_ACCESS_DENIED                        = "ACCESS_DENIED";
	
	/**
	 * The two longer paths each start with MHS_PATH followed by a slash and one more segment, so a
	 * startsWith(MHS_PATH) test matches all three. When deciding which path a request used, test
	 * the longer paths first, because the shorter prefix also matches them.
	 */
	public static final String MHS_PATH                                   = "/CareSuiteMHS";
	public static final String MHS_NHS_CONNECT_PATH                       = "/CareSuiteMHS/NHSConnect";
	public static final String MHS_CARE_CONNECT_PATH                      = "/CareSuiteMHS/CareConnect";

	/**
	 * The operation names carry no leading dollar sign. DOLLAR_SIGN + OPERATION_GET_CARE_RECORD
	 * gives "$gpc.getcarerecord", the form FHIR uses to invoke a named operation in a URL. The
	 * same names also appear after "fhir:operation:" in the capability strings further down.
	 */
	public static final String DOLLAR_SIGN                                = "$";
	public static final String OPERATION_GET_CARE_RECORD                  = "gpc.getcarerecord";
	public static final String OPERATION_REGISTER_PATIENT                 = "gpc.registerpatient";
	public static final String OPERATION_GET_STRUCTURED_RECORD            = "gpc.getstructuredrecord";
	public static final String DIRECT_CARE                                = "directcare";
	public static final int    CONSTANT_ONE                               = 1;

	/**
	 * Each section code is three uppercase letters, and SECTION_ALL is a further three-letter code
	 * alongside the others. Matching is by exact string, so "sum" in lowercase does not equal
	 * SECTION_SUMMARY.
	 */
	public static final String SECTION_SUMMARY                            = "SUM";
	public static final String SECTION_ENCOUNTERS                         = "ENC";
	public static final String SECTION_CLINICAL_ITEMS                     = "CLI";
	public static final String SECTION_ADMINISTRATION                     = "ADM";
	public static final String SECTION_REFERRALS                          = "REF";
	public static final String SECTION_IMMUNISATIONS                      = "IMM";
	public static final String SECTION_PROBLEMS                           = "PRB";
	public static final String SECTION_MEDICATION                         = "MED";
	public static final String SECTION_OBSERVATIONS                       = "OBS";
	public static final String SECTION_ALL                                = "ALL";	 
	/**
	 * SUPPLIER_CODE holds the same string as ISSUER and SUPPLIER_ORGANISATION_ID. They are
	 * separate constants, so editing one leaves the other two unchanged.
	 */
	public static final String SUPPLIER_CODE                              = "ACME";

	/**
	 * The first two identifier systems use http on one host. ODS_ORGANISATION_CODE_URL and
	 * SDS_ROLE_PROFILE_ID_URL below use https on another host for identifiers with the same path
	 * names. Identifier systems compare as whole strings, so an identifier that carries one form
	 * fails a check against the other.
	 */
	public static final String SDS_ROLE_PROFILE_ID_SYSTEM                  = "http://fhir.nhs.net/Id/sds-role-profile-id";
	public static final String ODS_ORGANISATION_CODE_SYSTEM                = "http://fhir.nhs.net/Id/ods-organization-code";
	public static final String SDS_JOB_ROLE_NAME_VALUESET                  = "http://fhir.nhs.net/ValueSet/sds-job-role-name-1";
	/**
	 * MESSAGE_EVENT_TYPE_CODESYSTEM and EVENT_TYPE_CODESYSTEM share scheme, host and path stem and
	 * differ only in their last segment, so they are distinct systems to any exact comparison.
	 */
	public static final String MESSAGE_EVENT_TYPE_CODESYSTEM               = "https://fhir.nhs.uk/STU3/CodeSystem/MessageEventType-1";

	public static final String EVENT_TYPE_CODESYSTEM                       = "https://fhir.nhs.uk/STU3/CodeSystem/EventType-1";
	public static final String CROSS_CARE_SETTING_IDENTIFIER_SYSTEM        = "https://fhir.nhs.uk/Id/cross-care-setting-identifier";
	public static final String EPS_LINE_ITEM_IDENTIFIER_SYSTEM             = "https://fhir.nhs.uk/Id/eps-line-item-identifier";
	public static final String ODS_ORGANISATION_CODE_URL                   = "https://fhir.nhs.uk/Id/ods-organization-code";
	public static final String ODS_SITE_CODE_SYSTEM                        = "https://fhir.nhs.uk/Id/ods-site-code";
	public static final String SDS_ROLE_PROFILE_ID_URL                     = "https://fhir.nhs.uk/Id/sds-role-profile-id";
	public static final String SDS_USER_ID_SYSTEM                          = "https://fhir.nhs.uk/Id/sds-user-id";	
	public static final String UBR_NUMBER_SYSTEM                           = "https://fhir.nhs.uk/Id/ubr-number";

	public static final String HUMAN_LANGUAGE_CODESYSTEM                   = "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-HumanLanguage-1";
	public static final String LIST_EMPTY_REASON_CODESYSTEM                = "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-ListEmptyReasonCode-1";
	public static final String LIST_WARNING_CODESYSTEM                     = "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-ListWarningCode-1";
	public static final String PRESCRIBING_AGENCY_CODESYSTEM               = "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-PrescribingAgency-1";
	public static final String PRESCRIPTION_TYPE_CODESYSTEM                = "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-PrescriptionType-1";
	public static final String REGISTRATION_TYPE_CODESYSTEM                = "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-RegistrationType-1";
	public static final String SDS_JOB_ROLE_NAME_CODESYSTEM                = "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-SDSJobRoleName-1";
	/**
	 * NHS_NUMBER_VERIFICATION_STATUS_CODESYSTEM_HL7 and NHS_NUMBER_VERIFICATION_STATUS_CODESYSTEM
	 * have the same path and differ only in host name. A Coding is matched on its system as an
	 * exact string, so a code read under one system URL is not found by a lookup keyed on the
	 * other.
	 */
	public static final String NHS_NUMBER_VERIFICATION_STATUS_CODESYSTEM_HL7 = "https://fhir.hl7.org.uk/STU3/CodeSystem/CareConnect-NHSNumberVerificationStatus-1";

	/**
	 * BLOOD_SPOT_OUTCOME_VALUESET has a ValueSet path, while the rest of this group have
	 * CodeSystem paths.
	 */
	public static final String BLOOD_SPOT_OUTCOME_VALUESET                 = "https://fhir.nhs.uk/STU3/ValueSet/DCH-BloodSpotOutcome-1";
	public static final String PROFESSIONAL_COMMENT_TYPE_CODESYSTEM        = "https://fhir.nhs.uk/STU3/CodeSystem/DCH-ProfessionalCommentType-1";
	public static final String ORGANISATION_TYPE_CODESYSTEM                = "https://fhir.nhs.uk/STU3/CodeSystem/GPConnect-OrganisationType-1";
	public static final String PARTICIPANT_TYPE_CODESYSTEM                 = "https://fhir.nhs.uk/STU3/CodeSystem/GPConnect-ParticipantType-1";
	/**
	 * SECONDARY_LIST_VALUES_CODESYSTEM carries the GPConnect name but sits on a different host
	 * from the two GPConnect code systems just above it, so it cannot be derived by swapping the
	 * last path segment of either.
	 */
	public static final String SECONDARY_LIST_VALUES_CODESYSTEM            = "https://fhir.hl7.org.uk/STU3/CodeSystem/GPConnect-SecondaryListValues-1";

	public static final String NHS_NUMBER_VERIFICATION_STATUS_CODESYSTEM   = "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-NHSNumberVerificationStatus-1";
	/**
	 * RECORD_SECTION_VALUESET uses the older http host, like SDS_JOB_ROLE_NAME_VALUESET, not the
	 * https host of the other code systems.
	 */
	public static final String RECORD_SECTION_VALUESET                     = "http://fhir.nhs.net/ValueSet/gpconnect-record-section-1";

	/**
	 * DELIVERY_CHANNEL_EXTENSION ends in "-2", while CARE_CONNECT_DELIVERY_CHANNEL_EXTENSION ends
	 * in "-1" on another host. An extension is looked up by its full url, so the two never match
	 * each other.
	 */
	public static final String DELIVERY_CHANNEL_EXTENSION                  = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-DeliveryChannel-2";
	public static final String PRACTITIONER_ROLE_EXTENSION                 = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-PractitionerRole-1"; 
	public static final String APPOINTMENT_CANCELLATION_REASON_EXTENSION   = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-AppointmentCancellationReason-1";
	public static final String BOOKING_ORGANISATION_EXTENSION              = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-BookingOrganisation-1";
	public static final String NHS_NUMBER_VERIFICATION_STATUS_EXTENSION       = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSNumberVerificationStatus-1";
	public static final String REGISTRATION_DETAILS_EXTENSION              = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-RegistrationDetails-1";
	/**
	 * These two keys are short camelCase names rather than URLs. They compare exactly, so their
	 * case matters.
	 */
	public static final String PREFERRED_BRANCH_SURGERY_KEY                = "preferredBranchSurgery";
	public static final String REGISTRATION_TYPE_KEY                       = "registrationType";

	/**
	 * CARE_CONNECT_PRACTITIONER_ROLE_PROFILE is a profile URL, not an extension, and it differs in
	 * host and path from ResourceProfile.PRACTITIONER_ROLE_PROFILE, which adds a GPC segment.
	 */
	public static final String CARE_CONNECT_PRACTITIONER_ROLE_PROFILE                      = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-PractitionerRole-1";
	public static final String CARE_CONNECT_DELIVERY_CHANNEL_EXTENSION                     = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-DeliveryChannel-1";
	/**
	 * The entries from here to DEATH_NOTIFICATION_STATUS_EXTENSION share one host and an
	 * "Extension-CareConnect-GPC-" path stem. Several have a CARE_CONNECT_ twin on another host
	 * without the GPC segment. The pairs are MEDICATION_QUANTITY_TEXT_EXTENSION and
	 * CARE_CONNECT_MEDICATION_QUANTITY_TEXT_EXTENSION, NHS_COMMUNICATION_EXTENSION and
	 * CARE_CONNECT_NHS_COMMUNICATION_EXTENSION, and ETHNIC_CATEGORY_EXTENSION and
	 * CARE_CONNECT_ETHNIC_CATEGORY_EXTENSION. Each pair holds two different strings, so a lookup
	 * by one URL ignores an extension written with the other.
	 */
	public static final String ALLERGY_INTOLERANCE_END_EXTENSION                           = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-AllergyIntoleranceEnd-1";
	public static final String NHS_COMMUNICATION_EXTENSION                                 = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSCommunication-1";
	public static final String MEDICATION_QUANTITY_TEXT_EXTENSION                          = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationQuantityText-1";
	public static final String MEDICATION_REPEAT_INFORMATION_EXTENSION                     = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationRepeatInformation-1";
	public static final String MEDICATION_STATUS_REASON_EXTENSION                          = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationStatusReason-1";
	public static final String PRESCRIPTION_TYPE_EXTENSION                                 = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-PrescriptionType-1";
	public static final String MEDICATION_STATEMENT_LAST_ISSUE_DATE_EXTENSION              = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationStatementLastIssueDate-1";
	public static final String PRESCRIBING_AGENCY_EXTENSION                                = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-PrescribingAgency-1";
	public static final String LIST_WARNING_CODE_EXTENSION                                 = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ListWarningCode-1";
	public static final String MAIN_LOCATION_EXTENSION                                     = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1";
    public static final String ETHNIC_CATEGORY_EXTENSION                                   = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-EthnicCategory-1";
	public static final String RELIGIOUS_AFFILIATION_EXTENSION                             = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ReligiousAffiliation-1";
	public static final String RESIDENTIAL_STATUS_EXTENSION                                = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ResidentialStatus-1";
	public static final String TREATMENT_CATEGORY_EXTENSION                                = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-TreatmentCategory-1";
	public static final String NOMINATED_PHARMACY_EXTENSION                                = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NominatedPharmacy-1";
    public static final String DEATH_NOTIFICATION_STATUS_EXTENSION                         = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-DeathNotificationStatus-1";

	/**
	 * These two share the same host as the block above but drop the CareConnect-GPC part of the
	 * path.
	 */
	public static final String ROUTING_DEMOGRAPHICS_EXTENSION                              = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-RoutingDemographics-1";
	public static final String MESSAGE_EVENT_TYPE_EXTENSION                                = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-MessageEventType-1";


/*-- Standard HL7 FHIR extension uri --*/

	public static final String CADAVERIC_DONOR_EXTENSION                                   = "http://hl7.org/fhir/StructureDefinition/patient-cadavericDonor";
	/**
	 * BIRTH_PLACE_EXTENSION and BIRTH_PLACE_EXTENSION_HL7 hold the same string, so either gives
	 * identical lookups. Both cannot appear as case labels in one switch, because Java rejects
	 * duplicate case constants.
	 */
	public static final String BIRTH_PLACE_EXTENSION                                       = "http://hl7.org/fhir/StructureDefinition/birthPlace";
	public static final String BIRTH_PLACE_EXTENSION_HL7                                   = "http://hl7.org/fhir/StructureDefinition/birthPlace";
	public static final String ASSOCIATED_ENCOUNTER_EXTENSION                              = "http://hl7.org/fhir/StructureDefinition/encounter-associatedEncounter";
	public static final String BIRTH_TIME_EXTENSION                                        = "http://hl7.org/fhir/StructureDefinition/patient-birthTime";


	public static final String CARE_CONNECT_NHS_COMMUNICATION_EXTENSION                    = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-NHSCommunication-1";


	/**
	 * CODING_SCTDESCID_EXTENSION and UKCORE_CODING_SCTDESCID_EXTENSION are different strings with
	 * different paths. Neither ends in a version suffix, unlike most URLs in this interface, so
	 * code that strips or appends "-1" must not touch them.
	 */
	public static final String CODING_SCTDESCID_EXTENSION                                  = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-coding-sctdescid";
	public static final String MEDICATION_DOSAGE_LAST_CHANGED_EXTENSION                    = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-MedicationDosageLastChanged-1";
	public static final String ACTUAL_PROBLEM_EXTENSION                                    = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-ActualProblem-1";
	public static final String PROBLEM_SIGNIFICANCE_EXTENSION                              = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-ProblemSignificance-1";
	public static final String RELATED_CLINICAL_CONTENT_EXTENSION                          = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-RelatedClinicalContent-1";
	public static final String PARENT_PRESENT_EXTENSION                                    = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-ParentPresent-1";
	public static final String DATE_RECORDED_EXTENSION                                     = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-DateRecorded-1";
	public static final String VACCINATION_PROCEDURE_EXTENSION                             = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-VaccinationProcedure-1";

	/**
	 * The CARE_CONNECT_ entries in this group are the other-host twins of the GPC extensions
	 * listed above. APPOINTMENT_CANCELLATION_REASON_EXTENSION pairs with
	 * CARE_CONNECT_APPOINTMENT_CANCELLATION_REASON_EXTENSION in the same way.
	 */
	public static final String CARE_CONNECT_MEDICATION_QUANTITY_TEXT_EXTENSION             = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-MedicationQuantityText-1";
	public static final String CARE_CONNECT_ETHNIC_CATEGORY_EXTENSION                      = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-EthnicCategory-1";
	public static final String CARE_CONNECT_ETHNIC_CATEGORY_CODESYSTEM                     = "https://fhir.hl7.org.uk/STU3/CareConnect-EthnicCategory-1";
	public static final String CARE_CONNECT_APPOINTMENT_CANCELLATION_REASON_EXTENSION      = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-AppointmentCancellationReason-1";

// EMS PDS code systems
	
	public static final String PDS_DELIVERY_PLACE_TYPE_CODESYSTEM                          = "https://fhir.nhs.uk/STU3/CodeSystem/EMS-PDS-DeliveryPlaceType-1";
	public static final String BIRTH_EPISODE_CATEGORY_CODESYSTEM                           = "https://fhir.nhs.uk/STU3/CodeSystem/BirthEpisodeCategory-1";

// Other standard HL7 CareConnect Extensions

	public static final String FASTING_STATUS_EXTENSION                              = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-FastingStatus-1";
	public static final String CARE_SETTING_TYPE_EXTENSION                           = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-CareSettingType-1";
	/**
	 * CARE_CONNECT_NHS_NUMBER_VERIFICATION_EXTENSION and NHS_NUMBER_VERIFICATION_STATUS_EXTENSION
	 * differ in host and path, so code that accepts either form has to check both.
	 */
	public static final String CARE_CONNECT_NHS_NUMBER_VERIFICATION_EXTENSION       = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-NHSNumberVerificationStatus-1";

// UKCore extensions
	
	public static final String UKCORE_CODING_SCTDESCID_EXTENSION                     = "https://fhir.hl7.org.uk/StructureDefinition/Extension-UKCore-CodingSCTDescId";

// Resource and Search Parameter Names
	
	public static final String PATIENT_NHS_NUMBER_PARAM                              = "patientNHSNumber";
	/**
	 * These parameter names are camelCase, unlike the lowercase standard parameters below. They
	 * compare exactly, so patientnhsnumber would not match PATIENT_NHS_NUMBER_PARAM.
	 */
	public static final String RECORD_SECTION_PARAM                              = "recordSection";
	public static final String TIME_PERIOD_PARAM                                     = "timePeriod";
	/**
	 * This is a chained search. The part before the dot is a reference parameter, actor is then
	 * searched on the referenced resource, and the :healthcareservice modifier narrows actor to
	 * that resource type.
	 */
	public static final String SCHEDULE_ACTOR_HEALTHCARE_SERVICE_PARAM               = "schedule.actor:healthcareservice";
	public static final String START_PARAM                                           = "start";
	public static final String END_PARAM                                             = "end";
	public static final String STATUS_PARAM                                          = "status";
	/**
	 * Both the recurse and iterate forms of _include are defined. A parser that compares against
	 * only one of them will not recognise the other.
	 */
	public static final String INCLUDE_PARAM                                         = "_include";
	public static final String INCLUDE_RECURSE_PARAM                                 = "_include:recurse";
	public static final String INCLUDE_ITERATE_PARAM                                 = "_include:iterate";
	public static final String SEARCH_FILTER_PARAM                                   = "searchFilter";
	public static final String FORMAT_PARAM                                          = "_format";
	/**
	 * Each include value has the form Source:parameter[:Target]. For example,
	 * "Schedule:actor:Practitioner" reads as resource Schedule, reference parameter actor, limited
	 * to Practitioner targets. "Slot:schedule" has no target part, so it follows the reference to
	 * whatever type it names.
	 */
	public static final String SLOT_SCHEDULE_INCLUDE                                 = "Slot:schedule";
	public static final String SCHEDULE_ACTOR_PRACTITIONER_INCLUDE                   = "Schedule:actor:Practitioner";
	public static final String SCHEDULE_ACTOR_LOCATION_INCLUDE                       = "Schedule:actor:Location";
	public static final String LOCATION_MANAGING_ORGANIZATION_INCLUDE                = "Location:managingOrganization";
	public static final String HEALTHCARE_SERVICE_LOCATION_INCLUDE                   = "HealthcareService:location";
	public static final String SCHEDULE_ACTOR_PRACTITIONER_ROLE_INCLUDE              = "Schedule:actor:PractitionerRole";
	public static final String SCHEDULE_ACTOR_HEALTHCARE_SERVICE_INCLUDE             = "Schedule:actor:HealthcareService";
	public static final String HEALTHCARE_SERVICE_PROVIDED_BY_INCLUDE                = "HealthcareService:providedBy";
	/**
	 * FORMAT_JSON is the value paired with FORMAT_PARAM, giving "_format=json" in a query string.
	 */
	public static final String FORMAT_JSON                                           = "json";	
	public static final String CREATED_PARAM                                         = "created";
    public static final String AUTHOR_PARAM                                          = "author";
	public static final String DESCRIPTION_PARAM                                     = "description";
 	/**
 	 * These DocumentReference includes use the same Source:parameter:Target form. The two author
 	 * entries differ only in target, so a request asking for both authors carries two separate
 	 * _include values.
 	 */
 	public static final String DOCUMENT_REFERENCE_SUBJECT_PATIENT_INCLUDE            = "DocumentReference:subject:Patient";
	public static final String DOCUMENT_REFERENCE_CUSTODIAN_ORGANIZATION_INCLUDE     = "DocumentReference:custodian:Organization";
	public static final String DOCUMENT_REFERENCE_AUTHOR_ORGANIZATION_INCLUDE        = "DocumentReference:author:Organization";
	public static final String DOCUMENT_REFERENCE_AUTHOR_PRACTITIONER_INCLUDE        = "DocumentReference:author:Practitioner";
	public static final String PRACTITIONER_ROLE_PRACTITIONER_INCLUDE                = "PractitionerRole:practitioner";
	/**
	 * REVINCLUDE_RECURSE_PARAM follows references into the searched resource rather than out of
	 * it, and it applies the recurse modifier as INCLUDE_RECURSE_PARAM does.
	 */
	public static final String REVINCLUDE_RECURSE_PARAM                              = "_revinclude:recurse";

// Supplier constants

	public static final String ISSUER                                      = "ACME";
	public static final String SUPPLIER_ORGANISATION_ID                    = "ACME";

// Extended JWT (JSON Web Token) claims 

	public static final String JWT_ISSUER_CLAIM                            = "iss";
	public static final String JWT_SUBJECT_CLAIM                           = "sub";
	public static final String JWT_AUDIENCE_CLAIM                          = "aud";
	public static final String JWT_EXPIRY_CLAIM                            = "exp";
	public static final String JWT_ISSUED_AT_CLAIM                         = "iat";
	public static final String JWT_REASON_FOR_REQUEST_CLAIM                = "reason_for_request";
	public static final String JWT_REQUESTED_RECORD_CLAIM                  = "requested_record";
	public static final String JWT_REQUESTED_SCOPE_CLAIM                   = "requested_scope";
	public static final String JWT_REQUESTING_DEVICE_CLAIM                 = "requesting_device";
	public static final String JWT_REQUESTING_ORGANIZATION_CLAIM           = "requesting_organization";
	public static final String JWT_REQUESTING_PRACTITIONER_CLAIM           = "requesting_practitioner";
	public static final String JWT_PROVIDER_ID_CLAIM                       = "provider_id";

// OAuth2.0 scopes

	public static final String SCOPE_PATIENT_READ                          = "patient/*.read";
	public static final String SCOPE_PATIENT_WRITE                         = "patient/*.write";
	public static final String SCOPE_ORGANISATION_READ                     = "organization/*.read";
	public static final String SCOPE_ORGANISATION_WRITE                    = "organization/*.write";
    public static final String SCOPE_ORGANISATION_SLOT_READ                = "organization/slot.read";
	public static final String SCOPE_PATIENT_APPOINTMENT_WRITE             = "patient/appointment.write";
	public static final String SCOPE_PATIENT_APPOINTMENT_READ              = "patient/appointment.read";

// HTTP Headers

	public static final String HEADER_SSP_FROM 			                     = "Ssp-From";
	public static final String HEADER_SSP_TO 			                       = "Ssp-To";
	public static final String HEADER_SSP_INTERACTION_ID                   = "Ssp-InteractionID";
	public static final String HEADER_SSP_TRACE_ID		                     = "Ssp-TraceID";
		
	public static final String HEADER_ETAG                                 = "ETag";
 	public static final String HEADER_LOCATION                             = "Location";
  public static final String HEADER_LAST_MODIFIED                        = "Last-Modified";
	public static final String HEADER_IF_MATCH                             = "If-Match";
 	/**
 	 * A weak entity tag is W/ followed by the quoted tag. For example, version 3 appears as W/"3",
 	 * and removing WEAK_ETAG_PREFIX and the quotes leaves 3.
 	 */
 	public static final String WEAK_ETAG_PREFIX                            = "W/";	
	/**
	 * In FHIR, _history is the path segment before a version id, as in Type/id/_history/3.
	 */
	public static final String HISTORY_PARAM                               = "_history";
	public static final String VERSION_PARAM                               = "version";
	public static final String VERSION_1_0                                 = "1.0";
		
	/**
	 * FHIR_VERSION_PARAM and FHIR_VERSION_1_0 hold the same strings as VERSION_PARAM and
	 * VERSION_1_0, so either pair yields identical parameters.
	 */
	public static final String FHIR_VERSION_PARAM                          = "version";
	public static final String FHIR_VERSION_1_0                            = "1.0";
	
// Service urns and interaction ids
	
	public static final String GPCONNECT_SERVICE_URN                       = "urn:nhs:names:services:gpconnect";
	public static final String CARECONNECT_SERVICE_URN                     = "urn:nhs:names:services:careconnect";
	/**
	 * The capability strings follow two patterns: fhir:rest:interaction:resource, often with a
	 * "-1" suffix, and fhir:operation:name. For example, CAPABILITY_OPERATION_GET_CARE_RECORD
	 * equals "fhir:operation:" + OPERATION_GET_CARE_RECORD. CAPABILITY_OPERATION_REGISTER_PATIENT
	 * adds "-1" to its operation name, so the same concatenation does not reproduce it.
	 */
	public static final String CAPABILITY_SEARCH_PATIENT                   = "fhir:rest:search:patient";
	public static final String CAPABILITY_OPERATION_GET_CARE_RECORD        = "fhir:operation:gpc.getcarerecord";
	/**
	 * CAPABILITY_READ_METADATA and CAPABILITY_READ_METADATA_UNVERSIONED hold the same string,
	 * while CAPABILITY_READ_METADATA_V1 adds "-1".
	 */
	public static final String CAPABILITY_READ_METADATA                    = "fhir:rest:read:metadata"; 
	public static final String CAPABILITY_SEARCH_PATIENT_APPOINTMENTS      = "fhir:rest:search:patient_appointments-1";
	public static final String CAPABILITY_READ_APPOINTMENT                 = "fhir:rest:read:appointment-1";
  public static final String CAPABILITY_SEARCH_SLOT                      = "fhir:rest:search:slot-1";
	public static final String CAPABILITY_OPERATION_REGISTER_PATIENT       = "fhir:operation:gpc.registerpatient-1"; 
    public static final String CAPABILITY_SEARCH_PATIENT_V1                = "fhir:rest:search:patient-1";
	public static final String CAPABILITY_READ_ORGANIZATION                = "fhir:rest:read:organization-1";
	public static final String CAPABILITY_SEARCH_ORGANIZATION              = "fhir:rest:search:organization-1";
	public static final String CAPABILITY_SEARCH_PRACTITIONER              = "fhir:rest:search:practitioner-1";
	public static final String CAPABILITY_READ_PRACTITIONER                = "fhir:rest:read:practitioner-1";
	public static final String CAPABILITY_CREATE_APPOINTMENT               = "fhir:rest:create:appointment-1";
	public static final String CAPABILITY_READ_PATIENT                     = "fhir:rest:read:patient-1";
	public static final String CAPABILITY_READ_LOCATION                    = "fhir:rest:read:location-1"; 
	public static final String CAPABILITY_READ_METADATA_V1                 = "fhir:rest:read:metadata-1";
  public static final String CAPABILITY_UPDATE_APPOINTMENT               = "fhir:rest:update:appointment-1"; 
  public static final String CAPABILITY_CANCEL_APPOINTMENT               = "fhir:rest:cancel:appointment-1";
	public static final String CAPABILITY_OPERATION_GET_STRUCTURED_RECORD  = "fhir:operation:gpc.getstructuredrecord-1";
	/**
	 * CAPABILITY_STRUCTURED_READ_METADATA equals STRUCTURED_PREFIX + ":" +
	 * CAPABILITY_READ_METADATA_V1.
	 */
	public static final String CAPABILITY_STRUCTURED_READ_METADATA         = "structured:fhir:rest:read:metadata-1";
  /**
   * The unversioned entries drop the "-1" suffix, and matching is exact. For example,
   * "fhir:rest:search:slot-1" equals CAPABILITY_SEARCH_SLOT but not
   * CAPABILITY_SEARCH_SLOT_UNVERSIONED, so code that accepts both forms must test both.
   * CAPABILITY_READ_SLOT has no "-1" counterpart here.
   */
  public static final String CAPABILITY_SEARCH_SLOT_UNVERSIONED          = "fhir:rest:search:slot";
  public static final String CAPABILITY_READ_APPOINTMENT_UNVERSIONED     = "fhir:rest:read:appointment";
  public static final String CAPABILITY_CREATE_APPOINTMENT_UNVERSIONED   = "fhir:rest:create:appointment";
  public static final String CAPABILITY_UPDATE_APPOINTMENT_UNVERSIONED   = "fhir:rest:update:appointment";
  public static final String CAPABILITY_READ_METADATA_UNVERSIONED        = "fhir:rest:read:metadata";
	public static final String CAPABILITY_READ_SLOT                        = "fhir:rest:read:slot";
	/**
	 * Each documents entry is DOCUMENTS_PREFIX + ":" + a fhir:rest string with "-1". For example,
	 * DOCUMENTS_READ_METADATA equals DOCUMENTS_PREFIX + ":" + CAPABILITY_READ_METADATA_V1.
	 */
	public static final String DOCUMENTS_READ_METADATA                     = "documents:fhir:rest:read:metadata-1";
	public static final String DOCUMENTS_SEARCH_PATIENT                    = "documents:fhir:rest:search:patient-1";
	public static final String DOCUMENTS_SEARCH_DOCUMENT_REFERENCE         = "documents:fhir:rest:search:documentreference-1";
	public static final String DOCUMENTS_READ_BINARY                       = "documents:fhir:rest:read:binary-1";
	
	public static final int    DEFAULT_LIMIT                               = 6;

// Appointment status

	public static final String APPOINTMENT_STATUS_PROPOSED                 = "proposed";
	public static final String APPOINTMENT_STATUS_PENDING                  = "pending";
	public static final String APPOINTMENT_STATUS_BOOKED                   = "booked";
	public static final String APPOINTMENT_STATUS_ARRIVED                  = "arrived";
	public static final String APPOINTMENT_STATUS_FULFILLED                = "fulfilled";
	public static final String APPOINTMENT_STATUS_CANCELLED                = "cancelled";
	public static final String APPOINTMENT_STATUS_NOSHOW                   = "noshow";
	public static final String APPOINTMENT_STATUS_ENTERED_IN_ERROR         = "entered-in-error";
	
// Organization Types
	
	public static final String ORGANISATION_TYPE_GP_PRACTICE               = "gp-practice";
	public static final String ORGANISATION_TYPE_URGENT_CARE               = "urgent-care";
	
// Various

	public static final String CODE_O                                      = "O";	
	public static final String CODE_R                                      = "R";
	public static final String CODE_E                                      = "E";    // Emergency patient registration   
	public static final String CODE_IN                                     = "IN";	  // Immediately necessary patient registration 
	public static final String CODE_T                                      = "T";    // Temporary Patient Registration 
	public static final String CODE_P                                      = "P";    // Private Patient Registration 
	public static final String CODE_S                                      = "S";    // Synthetic record
		
	/**
	 * The labels appear in the same order as the codes above. The trailing comments pair E, IN, T,
	 * P and S with their labels, and OTHER_LABEL and REGULAR_LABEL sit in the positions of CODE_O
	 * and CODE_R.
	 */
	public static final String OTHER_LABEL                                 = "Other";	
	public static final String REGULAR_LABEL                               = "Regular";
	public static final String EMERGENCY_LABEL                             = "Emergency";// Emergency patient registration   
	public static final String IMMEDIATELY_NECESSARY_LABEL                 = "Immediately Necessary";// Immediately necessary patient registration 
	public static final String TEMPORARY_LABEL                             = "Temporary";// Temporary Patient Registration 
	public static final String PRIVATE_LABEL                               = "Private";  // Private Patient Registration 
	public static final String SYNTHETIC_RECORD_LABEL                      = "Synthetic Record";  // Synthetic record
		
// NHSNumberVerificationStatus

	public static final String CODE_01                                     = "01";
	
// NHS Number Status Indicator Codes - Verification Status Extension

	public static final String NUMBER_PRESENT_AND_VERIFIED_TEXT            = "Number present and verified";
	public static final String NUMBER_PRESENT_AND_VERIFIED_CODE            = "number-present-and-verified";
	public static final String NUMBER_PRESENT_AND_VERIFIED_LABEL           = "Number present and verified";
	public static final String NUMBER_PRESENT_BUT_NOT_TRACED_CODE          = "number-present-but-not-traced";
	public static final String NUMBER_PRESENT_BUT_NOT_TRACED_TEXT          = "Number present but not traced";
	
// Status constants
	
	public static final String STATUS_ACTIVE                               = "active";
	public static final String STATUS_INACTIVE                             = "inactive";
	public static final String STATUS_SUSPENDED                            = "suspended";
	
// Day units
	
	public static final String UNIT_DAY                                    = "day";
	public static final String UNIT_DAY_CODE                               = "d";
	
// TimingCodes
	
	public static final String TIMING_ORDER                                = "order";  
	public static final String TIMING_PLAN                                 = "plan";
	public static final String TIMING_INSTANCE_ORDER                       = "instance-order";

// Medication
	
	public static final String NO_INFORMATION_AVAILABLE_TEXT               = "No information available";

// Medication Status

	public static final String MEDICATION_STATUS_ACTIVE                    = "active";
	public static final String MEDICATION_STATUS_STOPPED                   = "stopped";
	public static final String MEDICATION_STATUS_COMPLETED                 = "completed";
	
// Medication Repeat Information
	
	public static final String REPEAT_LABEL                                = "Repeat";
	public static final String REPEAT_CODE                                 = "repeat";
	public static final String REPEAT_DISPENSING_LABEL                     = "Repeat dispensing";
	public static final String REPEAT_DISPENSING_CODE                      = "repeat-dispensing";
	public static final String DELAYED_PRESCRIBING_LABEL                   = "Delayed prescribing";
	public static final String DELAYED_PRESCRIBING_CODE                    = "delayed-prescribing"; 
	
	
// PrescriptionType
	
	public static final String ACUTE_LABEL                                 = "Acute";
	public static final String ACUTE_CODE                                  = "acute";
	public static final String ACUTE_HANDWRITTEN_CODE                      = "acute-handwritten";
	public static final String ACUTE_HANDWRITTEN_LABEL                     = "Acute handwritten";
	
// PrescribingAgency
	
	public static final String PRESCRIBED_BY_ANOTHER_ORGANISATION_LABEL    = "Prescribed by another organisation";
	public static final String PRESCRIBED_BY_ANOTHER_ORGANISATION_CODE     = "prescribed-by-another-organisation";
	public static final String PRESCRIBED_AT_GP_PRACTICE_LABEL             = "Prescribed at GP practice";
	public static final String PRESCRIBED_AT_GP_PRACTICE_CODE              = "prescribed-at-gp-practice";
	
//ListEmptyReason
	
	public static final String INFORMATION_NOT_AVAILABLE_LABEL             = "Information not available";
	public static final String NO_CONTENT_RECORDED_LABEL                   = "No Content Recorded";
	public static final String NO_CONTENT_RECORDED_CODE                    = "no-content-recorded";

//List Secondary Values
	
	public static final String CONFIDENTIALITY_EXCLUSION_NOTE              = "Items excluded due to confidentiality and/or patient preferences.";
	/**
	 * Each SNOMED_ name repeats its own value, kept as a string of digits. Many of these values
	 * exceed the int range, whose largest value has ten digits, so Integer.parseInt would throw
	 * NumberFormatException on them. Long can hold them, but equals on the strings needs no
	 * parsing at all.
	 */
	public static final String SNOMED_933361000000108                      = "933361000000108";
	public static final String SNOMED_886921000000105                      = "886921000000105";
	public static final String SNOMED_1103671000000101                     = "1103671000000101";
	public static final String SNOMED_1102181000000102                     = "1102181000000102";
	public static final String SNOMED_1149501000000101                     = "1149501000000101";
	public static final String SNOMED_717711000000103                      = "717711000000103";
	public static final String SNOMED_826501000000100                      = "826501000000100";
	public static final String SNOMED_792931000000107                      = "792931000000107";
	public static final String SNOMED_887191000000108                      = "887191000000108";
	public static final String SNOMED_714311000000108                      = "714311000000108";
	
	/**
	 * Label and code pairs here are uneven. UNCATEGORISED_DATA_LABEL has no code and
	 * DATA_IN_TRANSIT_CODE has no label, and the label after SYSTEM_CODE is "Sorted by System"
	 * rather than a form of "system", so the lowercase-hyphen rule does not link those two.
	 * CONFIDENTIAL_ITEMS does follow the rule.
	 */
	public static final String UNCATEGORISED_DATA_LABEL                    = "Uncategorised data";
	public static final String SYSTEM_CODE                                 = "system";
	public static final String SORTED_BY_SYSTEM_LABEL                      = "Sorted by System";
	public static final String CONFIDENTIAL_ITEMS_CODE                     = "confidential-items";
	public static final String CONFIDENTIAL_ITEMS_LABEL                    = "Confidential Items";
	public static final String DATA_IN_TRANSIT_CODE                        = "data-in-transit";
	 
// Practitioner

	public static final String SYSTEM_NAME                                 = "ACMECareSuite";
	/**
	 * There are three distinct SDS user id systems: SDS_USER_ID_SYSTEM on https,
	 * SDS_USER_ID_NHS_SYSTEM on http with an Id segment, and SDS_USER_ID_LEGACY_SYSTEM without
	 * that segment. An identifier matches only the one it exactly equals.
	 */
	public static final String SDS_USER_ID_NHS_SYSTEM					            = "http://fhir.nhs.net/Id/sds-user-id";
	public static final String SDS_USER_ID_LEGACY_SYSTEM				            = "http://fhir.nhs.net/sds-user-id";
		
// GP Connect Technical Response Codes
	
	public static final String GPTRANSFER_BANNER_CODE                      = "gptransfer-banner";
	public static final String EXCLUSION_BANNER_CODE                       = "exclusion-banner";
	public static final String DATE_BANNER_CODE                            = "date-banner";
	public static final String CONTENT_BANNER_CODE                         = "content-banner";
	public static final String DATE_COLUMN_CODE                            = "date-column";
	public static final String MED_ITEM_COLUMN_CODE                        = "med-item-column";	
	/**
	 * AUTHORIZATION_TOKEN_URL is a full absolute URL, unlike the relative MHS paths.
	 */
	public static final String AUTHORIZATION_TOKEN_URL                     = "https://authorize.fhir.nhs.net/token";

	/**
	 * This SNOMED constant and the next follow the same digits-as-string form as the block above.
	 */
	public static final String SNOMED_1078501000000104                     = "1078501000000104";
	
	public static final String SNOMED_931821000000105                      = "931821000000105";

	/**
	 * These use codes are lowercase single words. TEMP_CODE is "temp", a separate value from
	 * CODE_T and TEMPORARY_LABEL.
	 */
	public static final String USUAL_CODE 								   = "usual";
	public static final String OFFICIAL_CODE							   = "official";
	public static final String TEMP_CODE								   = "temp";
	public static final String SECONDARY_CODE							   = "secondary";
	public static final String OLD_CODE									   = "old";
	
// Units
	public static final String GRAM_CODE								   = "g";
	public static final String WEEK_CODE								   = "wk";
	public static final String UNKNOWN_CODE								   = "UNK";

// Document Type
	
	public static final String SNOMED_37331000000100                       = "37331000000100";
	public static final String COMMENT_NOTE_LABEL                          = "Comment note";
	public static final String SNOMED_24641000000107                       = "24641000000107";
	public static final String INVESTIGATION_RESULT_LABEL                  = "Investigation result";
	
	/**
	 * Neither prefix includes the colon; the capability strings join each prefix to the rest with
	 * ":".
	 */
	public static final String STRUCTURED_PREFIX                           = "structured"; 
	public static final String DOCUMENTS_PREFIX                            = "documents"; 
	
	public static final String SNOMED_721981007                            = "721981007";
	public static final String DIAGNOSTIC_STUDIES_REPORT_LABEL             = "Diagnostic studies report";
	
	/**
	 * FILING_COMMENTS_CODE is camelCase, unlike the lowercase hyphenated codes elsewhere, so it
	 * must be matched exactly as written.
	 */
	public static final String FILING_COMMENTS_CODE                        = "FilingComments";
		
}
