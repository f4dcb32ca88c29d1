/*
 * Gathers the literals that the clinical code shares when it reads and writes FHIR JSON. These
 * include resource and datatype names, JSON keys, OperationOutcome issue codes, HTTP statuses,
 * media types, identifier, code system, extension and profile URLs, and numeric status ids. Every
 * member is an interface field, so each is implicitly public, static and final. There is no
 * behaviour or mutable state here, and classes such as ReferenceRange read members like FIELD_TYPE
 * and FIELD_TEXT by qualified name. The String and int members are compile-time constants that
 * javac copies into each class using them, so a changed value only reaches a caller once that
 * caller is recompiled. SUPPORTED_FORMATS is the one member built at run time, when the interface
 * is first initialised.
 */
package app.clinical;

// ============================================================================
// FHIR Constants Interface
//
// Central constants for FHIR resource types, codes, URLs, and values
// ============================================================================

/**
 * FHIR constants.
 * Contains resource types, field names, system URLs, and value codes.
 */
public interface FhirConstants {

    // =========================================================================
    // RESOURCE TYPE NAMES
    // =========================================================================

    /** FHIR Resource names (for resourceType field) */
    String RESOURCE_ALLERGY_INTOLERANCE = "AllergyIntolerance";
    /**
     * Resource names are the exact, case-sensitive strings that FHIR JSON carries under
     * FIELD_RESOURCE_TYPE, so a comparison matches only when spelling and capitals agree; for
     * example "MedicationRequest" matches but "medicationRequest" does not.
     */
    String RESOURCE_APPOINTMENT = "Appointment";
    String RESOURCE_BINARY = "Binary";
    String RESOURCE_BUNDLE = "Bundle";
    String RESOURCE_CAPABILITY = "Capability";
    String RESOURCE_CAPABILITY_STATEMENT = "CapabilityStatement";
    String RESOURCE_CARE_PLAN = "CarePlan";
    String RESOURCE_CARE_TEAM = "CareTeam";
    String RESOURCE_CLAIM = "Claim";
    String RESOURCE_CLINICAL_IMPRESSION = "ClinicalImpression";
    String RESOURCE_COMMUNICATION = "Communication";
    String RESOURCE_COMMUNICATION_REQUEST = "CommunicationRequest";
    String RESOURCE_COMPOSITION = "Composition";
    String RESOURCE_CONDITION = "Condition";
    /**
     * The list mixes names from several FHIR releases. Conformance, ProcedureRequest and
     * ReferralRequest belong to older releases, while CapabilityStatement and ServiceRequest come
     * from later ones, so both spellings of a concept can appear side by side.
     */
    String RESOURCE_CONFORMANCE = "Conformance";
    String RESOURCE_CONSENT = "Consent";
    String RESOURCE_DEVICE = "Device";
    String RESOURCE_DIAGNOSTIC_REPORT = "DiagnosticReport";
    String RESOURCE_DOCUMENT_REFERENCE = "DocumentReference";
    String RESOURCE_ENCOUNTER = "Encounter";
    String RESOURCE_ENDPOINT = "Endpoint";
    String RESOURCE_EPISODE_OF_CARE = "EpisodeOfCare";
    String RESOURCE_FLAG = "Flag";
    String RESOURCE_HEALTHCARE_SERVICE = "HealthcareService";
    String RESOURCE_IMMUNIZATION = "Immunization";
    String RESOURCE_LIST = "List";
    String RESOURCE_LOCATION = "Location";
    String RESOURCE_MEDICATION = "Medication";
    String RESOURCE_MEDICATION_DISPENSE = "MedicationDispense";
    String RESOURCE_MEDICATION_REQUEST = "MedicationRequest";
    String RESOURCE_MEDICATION_STATEMENT = "MedicationStatement";
    String RESOURCE_MESSAGE_HEADER = "MessageHeader";
    String RESOURCE_MESSAGE_DEFINITION = "MessageDefinition";
    String RESOURCE_OBSERVATION = "Observation";
    String RESOURCE_OPERATION_OUTCOME = "OperationOutcome";
    String RESOURCE_ORGANIZATION = "Organization";
    String RESOURCE_PARAMETERS = "Parameters";
    String RESOURCE_PATIENT = "Patient";
    String RESOURCE_PRACTITIONER = "Practitioner";
    String RESOURCE_PRACTITIONER_ROLE = "PractitionerRole";
    String RESOURCE_PROCEDURE = "Procedure";
    String RESOURCE_PROCEDURE_REQUEST = "ProcedureRequest";
    String RESOURCE_PROVENANCE = "Provenance";
    String RESOURCE_QUESTIONNAIRE_RESPONSE = "QuestionnaireResponse";
    String RESOURCE_REFERRAL_REQUEST = "ReferralRequest";
    String RESOURCE_RELATED_PERSON = "RelatedPerson";
    String RESOURCE_SCHEDULE = "Schedule";
    String RESOURCE_SERVICE_REQUEST = "ServiceRequest";
    String RESOURCE_SLOT = "Slot";
    String RESOURCE_SPECIMEN = "Specimen";
    String RESOURCE_SUBSCRIPTION = "Subscription";
    String RESOURCE_TASK = "Task";

    // =========================================================================
    // DATATYPE ELEMENT NAMES
    // =========================================================================

    /** Value element names */
    String VALUE_BOOLEAN_ELEMENT = "valueBoolean";
    /**
     * In FHIR JSON a choice element value[x] is written as the base name followed by the type name
     * with an upper-case first letter. A Quantity therefore appears under valueQuantity and a
     * boolean under valueBoolean. These strings are those concrete keys, and one object carries at
     * most one of them.
     */
    String VALUE_CODE_ELEMENT = "valueCode";
    String VALUE_CODEABLE_CONCEPT_ELEMENT = "valueCodeableConcept";
    String VALUE_CODING_ELEMENT = "valueCoding";
    String VALUE_DATE_ELEMENT = "valueDate";
    String VALUE_DATE_TIME_ELEMENT = "valueDateTime";
    String VALUE_ID_ELEMENT = "valueId";
    String VALUE_IDENTIFIER_ELEMENT = "valueIdentifier";
    String VALUE_INSTANT_ELEMENT = "valueInstant";
    String VALUE_INTEGER_ELEMENT = "valueInteger";
    String VALUE_NARRATIVE_ELEMENT = "valueNarrative";
    String VALUE_PERIOD_ELEMENT = "valuePeriod";
    String VALUE_POSITIVE_INT_ELEMENT = "valuePositiveInt";
    String VALUE_QUANTITY_ELEMENT = "valueQuantity";
    String VALUE_RANGE_ELEMENT = "valueRange";
    String VALUE_REFERENCE_ELEMENT = "valueReference";
    String VALUE_STRING_ELEMENT = "valueString";
    String VALUE_UNSIGNED_INT_ELEMENT = "valueUnsignedInt";
    String VALUE_HUMAN_NAME_ELEMENT = "valueHumanName";

    // =========================================================================
    // DATATYPE NAMES
    // =========================================================================

    /** DataType names */
    String TYPE_ADDRESS = "Address";
    /**
     * Datatype names are kept in the capitalised form used as a choice suffix, so "value" plus
     * TYPE_QUANTITY gives "valueQuantity", equal to VALUE_QUANTITY_ELEMENT. FHIR's own primitive
     * type names start lower-case (boolean, dateTime), which is not the form stored here.
     */
    String TYPE_ANNOTATION = "Annotation";
    String TYPE_ATTACHMENT = "Attachment";
    String TYPE_BOOLEAN = "Boolean";
    String TYPE_CODE = "Code";
    String TYPE_CODEABLE_CONCEPT = "CodeableConcept";
    String TYPE_CODING = "Coding";
    String TYPE_CONTACT_POINT = "ContactPoint";
    String TYPE_DATE = "Date";
    String TYPE_DATE_TIME = "DateTime";
    String TYPE_DECIMAL = "Decimal";
    String TYPE_DURATION = "Duration";
    String TYPE_HUMAN_NAME = "HumanName";
    String TYPE_ID = "Id";
    String TYPE_IDENTIFIER = "Identifier";
    String TYPE_INSTANT = "Instant";
    String TYPE_INTEGER = "Integer";
    String TYPE_PERIOD = "Period";
    String TYPE_POSITIVE_INT = "PositiveInt";
    String TYPE_QUANTITY = "Quantity";
    String TYPE_RANGE = "Range";
    String TYPE_RATIO = "Ratio";
    String TYPE_REFERENCE = "Reference";
    String TYPE_SIGNATURE = "Signature";
    /**
     * SimpleQuantity is the Quantity profile that forbids a comparator. ReferenceRange holds its
     * low and high bounds as SimpleQuantity objects.
     */
    String TYPE_SIMPLE_QUANTITY = "SimpleQuantity";
    String TYPE_STRING = "String";
    String TYPE_UNSIGNED_INT = "UnsignedInt";
    String TYPE_DOSAGE = "Dosage";
    String TYPE_TIMING = "Timing";
    String TYPE_URI = "Uri";
    String TYPE_USAGE_CONTEXT = "UsageContext";

    // =========================================================================
    // JSON FIELD NAMES
    // =========================================================================

    /** JSON field names */
    String FIELD_IDENTIFIER = "identifier";
    /**
     * Field names are the lower-camel-case JSON keys. FIELD_ENTRY, FIELD_RESOURCE and
     * FIELD_RESOURCE_TYPE are the keys a Bundle walk follows in turn: the entry array, the
     * resource inside each entry, then that resource's type.
     */
    String FIELD_META = "meta";
    String FIELD_ID = "id";
    String FIELD_RESOURCE_TYPE = "resourceType";
    String FIELD_RESOURCE = "resource";
    String FIELD_ENTRY = "entry";
    String FIELD_EXTENSION = "extension";
    String FIELD_ADDRESS = "address";
    String FIELD_CODING = "coding";
    String FIELD_PERIOD = "period";
    String FIELD_TIMESTAMP = "timestamp";
    String FIELD_TELECOM = "telecom";
    /**
     * ReferenceRange stores a plain string under this key. On a resource the same text key holds a
     * Narrative object instead, so the JSON kind of the value depends on where the key appears.
     */
    String FIELD_TEXT = "text";
    String FIELD_REFERENCE = "reference";
    String FIELD_MANUFACTURER = "manufacturer";
    String FIELD_MODEL = "model";
    String FIELD_VERSION = "version";
    String FIELD_OWNER = "owner";
    String FIELD_LOCATION = "location";
    /**
     * ReferenceRange reads and writes its coded type element under this key.
     */
    String FIELD_TYPE = "type";

    // =========================================================================
    // OPERATION OUTCOME SEVERITY & CODES
    // =========================================================================

    /** OperationOutcome issue severity values */
    String ISSUE_FATAL = "fatal";
    /**
     * These are the four codes OperationOutcome.issue.severity allows, listed from most to least
     * serious, and each must be sent lower-case.
     */
    String ISSUE_ERROR = "error";
    String ISSUE_WARNING = "warning";
    String ISSUE_INFORMATION = "information";

    /** OperationOutcome issue type codes */
    String ISSUE_INVALID = "invalid";
    /**
     * Issue type codes fill OperationOutcome.issue.code. Hyphenated codes such as "not-found" or
     * "business-rule" must be sent with the hyphen; the constant names use an underscore because a
     * Java identifier cannot contain a hyphen.
     */
    String ISSUE_STRUCTURE = "structure";
    String ISSUE_REQUIRED = "required";
    String ISSUE_VALUE = "value";
    String ISSUE_INVARIANT = "invariant";
    String ISSUE_SECURITY = "security";
    String ISSUE_LOGIN = "login";
    String ISSUE_UNKNOWN = "unknown";
    String ISSUE_EXPIRED = "expired";
    String ISSUE_FORBIDDEN = "forbidden";
    String ISSUE_SUPPRESSED = "suppressed";
    String ISSUE_PROCESSING = "processing";
    String ISSUE_NOT_SUPPORTED = "not-supported";
    String ISSUE_DUPLICATE = "duplicate";
    String ISSUE_NOT_FOUND = "not-found";
    String ISSUE_TOO_LONG = "too-long";
    String ISSUE_CODE_INVALID = "code-invalid";
    /**
     * ISSUE_EXTENSION holds the same text as FIELD_EXTENSION, and ISSUE_VALUE the same as the word
     * value. They belong to different vocabularies, so pick the constant that matches the role
     * rather than whichever string happens to be equal.
     */
    String ISSUE_EXTENSION = "extension";
    String ISSUE_TOO_COSTLY = "too-costly";
    String ISSUE_BUSINESS_RULE = "business-rule";
    String ISSUE_CONFLICT = "conflict";
    String ISSUE_INCOMPLETE = "incomplete";
    String ISSUE_TRANSIENT = "transient";
    String ISSUE_LOCK_ERROR = "lock-error";
    String ISSUE_NO_STORE = "no-store";
    String ISSUE_EXCEPTION = "exception";
    String ISSUE_TIMEOUT = "timeout";
    String ISSUE_THROTTLED = "throttled";
    String ISSUE_INFORMATIONAL = "informational";

    // =========================================================================
    // HTTP HEADER NAMES
    // =========================================================================

    /** HTTP Header names */
    String DIGEST_HEADER = "digest";

    // =========================================================================
    // HTTP STATUS CODES
    // =========================================================================

    /** HTTP Status codes */
    int HTTP_CREATED = 201;
    /**
     * Each int is the standard HTTP status number its name spells out. 201 is the only success
     * status defined; the others are 4xx client errors (400 to 429) or 5xx server errors (500,
     * 501).
     */
    int HTTP_BAD_REQUEST = 400;
    int HTTP_FORBIDDEN = 403;
    int HTTP_NOT_FOUND = 404;
    int HTTP_CONFLICT = 409;
    int HTTP_UNSUPPORTED_MEDIA_TYPE = 415;
    int HTTP_UNPROCESSABLE_ENTITY = 422;
    int HTTP_TOO_MANY_REQUESTS = 429;
    int HTTP_INTERNAL_ERROR = 500;
    int HTTP_NOT_IMPLEMENTED = 501;

    // =========================================================================
    // MEDIA TYPES
    // =========================================================================

    /** Media/MIME types */
    String MIME_JSON_FHIR = "application/json+fhir";
    /**
     * application/json+fhir and application/xml+fhir are the older FHIR media type spellings, and
     * application/fhir+json and application/fhir+xml the registered ones. SUPPORTED_FORMATS
     * accepts four JSON spellings: both FHIR JSON types, plain application/json and the bare
     * "json". It holds no XML type.
     */
    String MIME_FHIR_JSON = "application/fhir+json";
    String MIME_FHIR_JSON_ALT = "application/fhir+json";
    String MIME_XML_FHIR = "application/xml+fhir";
    String MIME_FHIR_XML = "application/fhir+xml";
    /**
     * The wildcard media type, as used in an Accept header to mean any type is acceptable.
     */
    String MIME_ANY = "*/*";

    // =========================================================================
    // QUERY PARAMETERS
    // =========================================================================

    /** Query parameter names */
    String PARAM_FORMAT = "_format";

    /** JSON format values */
    DataList SUPPORTED_FORMATS = DataList.of(MIME_FHIR_JSON, MIME_JSON_FHIR, "application/json", "json");

    // =========================================================================
    // ENCODING
    // =========================================================================

    /** Encoding names */
    String ENCODING_UTF8 = "UTF-8";

    // =========================================================================
    // GENDER VALUES (Patient)
    // =========================================================================

    /** FHIR AdministrativeGender values */
    String GENDER_MALE = "male";
    /**
     * The four lower-case AdministrativeGender codes; CODE_SYSTEM_ADMINISTRATIVE_GENDER further
     * down is their system URL.
     */
    String GENDER_FEMALE = "female";
    String GENDER_OTHER = "other";
    String GENDER_UNKNOWN = "unknown";

    // =========================================================================
    // ITK CODES
    // =========================================================================

    /** ITK codes */
    String ITK_008M = "ITK008M";
    /**
     * Each ITK value is its constant name with the underscore removed; for example ITK_003D holds
     * "ITK003D". They are declared out of numeric order, starting with ITK_008M.
     */
    String ITK_003D = "ITK003D";
    String ITK_004D = "ITK004D";
    String ITK_005D = "ITK005D";
    String ITK_006D = "ITK006D";
    String ITK_007C = "ITK007C";
    String ITK_009D = "ITK009D";
    String ITK_010D = "ITK010D";
    String ITK_011M = "ITK011M";
    String ITK_013D = "ITK013D";
    String ITK_014M = "ITK014M";

    // =========================================================================
    // INTEGER VALUES
    // =========================================================================

    int CARDINALITY_ZERO = 0;
    /**
     * The counts 0, 1 and 2 under names. Comparing a list's size with them tests how often an
     * element occurs; for example a size of 2 is greater than CARDINALITY_ONE.
     */
    int CARDINALITY_ONE = 1;
    int CARDINALITY_TWO = 2;

    // =========================================================================
    // URN PREFIXES
    // =========================================================================

    /** URN prefixes */
    String URN_UUID_PREFIX = "urn:uuid:";
    /**
     * Both URN prefixes end with a colon, so a full reference is the prefix joined directly to the
     * value with no separator. URN_UUID_PREFIX plus a UUID string gives urn:uuid: followed by that
     * UUID, and dropping the first nine characters returns the UUID.
     */
    String URN_NHS_ASID_PREFIX = "urn:nhs:addressing:asid:";

    // =========================================================================
    // FHIR VERSION
    // =========================================================================

    /** FHIR version identifiers */
    String FHIR_STU3 = "STU3";
    /**
     * Short release labels, not the numeric version strings a server reports in its fhirVersion.
     */
    String FHIR_DSTU2 = "DSTU2";

    // =========================================================================
    // IDENTIFIER SYSTEM URLs (for Patient, Practitioner, etc.)
    // =========================================================================

    /** Supplier identifier systems */
    String ID_SYSTEM_BASE = "https://supplier.example/Id/";
    /**
     * Each supplier system here, and ID_SYSTEM_IDENTIFIER too, is ID_SYSTEM_BASE followed by a
     * hyphenated suffix. They are written as full literals, so a change to the base does not carry
     * into them and each must be edited by hand.
     */
    String ID_SYSTEM_DEVICE_IDENTIFIER = "https://supplier.example/Id/device-identifier";
    String ID_SYSTEM_USER_GUID = "https://supplier.example/Id/user-guid";
    String ID_SYSTEM_CCS_ID = "https://supplier.example/Id/ccs-id";
    String ID_SYSTEM_ERROR_CODES = "https://supplier.example/Id/error-codes";
    String ID_SYSTEM_DOCUMENT_IDENTIFIER = "https://supplier.example/Id/document-identifier";
    String ID_SYSTEM_DOCUMENT_MASTER_IDENTIFIER = "https://supplier.example/Id/document-master-identifier";
    String ID_SYSTEM_BARS_REFERRAL = "https://supplier.example/Id/bars-referral";

    /** Generic identifier system */
    String ID_SYSTEM_IDENTIFIER = "https://supplier.example/Id/identifier";

    /** NHS Identifier Systems */
    String ID_SYSTEM_SDS_USER = "https://fhir.nhs.uk/Id/sds-user-id";
    /**
     * These identifier systems sit under two different hosts, the NHS one and the UK Core one. An
     * Identifier matches one only when its system equals the URL character for character,
     * including the https scheme and the path case.
     */
    String ID_SYSTEM_GMP_NUMBER = "https://fhir.hl7.org.uk/Id/gmp-number";
    String ID_SYSTEM_GMC_NUMBER = "https://fhir.hl7.org.uk/Id/gmc-number";
    String ID_SYSTEM_NMC_NUMBER = "https://fhir.hl7.org.uk/Id/nmc-number";
    String ID_SYSTEM_GPHC_NUMBER = "https://fhir.hl7.org.uk/Id/gphc-number";
    String ID_SYSTEM_HCPC_NUMBER = "https://fhir.hl7.org.uk/Id/hcpc-number";
    String ID_SYSTEM_DIN_NUMBER = "https://fhir.hl7.org.uk/Id/din-number";
    String ID_SYSTEM_PROFESSIONAL_CODE = "https://fhir.hl7.org.uk/Id/professional-code";
    String ID_SYSTEM_SDS_ROLE_PROFILE = "https://fhir.nhs.uk/Id/sds-role-profile-id";
    String ID_SYSTEM_NHSBSA_SPURIOUS_CODE = "https://fhir.hl7.org.uk/Id/nhsbsa-spurious-code";
    String ID_SYSTEM_ODS_ORGANIZATION = "https://fhir.nhs.uk/Id/ods-organization-code";

    /** ODS Organisation Role Code System */
    String CODE_SYSTEM_ORGANISATION_ROLE = "https://fhir.nhs.uk/CodeSystem/organisation-role";

    /** RFC 4122 Identifier System */
    String ID_SYSTEM_RFC4122 = "https://tools.ietf.org/html/rfc4122";

    /** Prescription identifiers */
    String ID_SYSTEM_PRESCRIPTION_ORDER_ITEM = "https://fhir.nhs.uk/Id/prescription-order-item-number";
    /**
     * The three prescription systems differ only in their last path segment, and the plain
     * prescription URL is a prefix of the order and order-item ones. A startsWith test would
     * therefore match all three, so compare with equals.
     */
    String ID_SYSTEM_PRESCRIPTION = "https://fhir.nhs.uk/Id/prescription";
    String ID_SYSTEM_PRESCRIPTION_ORDER = "https://fhir.nhs.uk/Id/prescription-order-number";

    /** Dispensing Site Preference code system */
    String CODE_SYSTEM_DISPENSING_SITE_PREFERENCE = "https://fhir.nhs.uk/CodeSystem/dispensing-site-preference";

    /** Medication Request code systems */
    String CODE_SYSTEM_PRESCRIPTION_TYPE = "https://fhir.nhs.uk/CodeSystem/prescription-type";
    /**
     * Course of therapy and category each have two systems, one under the HL7 terminology host and
     * one under the NHS host. A check on one URL does not match a Coding that uses the other, so
     * code accepting both must test each.
     */
    String CODE_SYSTEM_MEDREQ_ENDORSEMENT = "https://fhir.nhs.uk/CodeSystem/medicationrequest-endorsement";
    String CODE_SYSTEM_MEDREQ_CONTROLLED_DRUG = "https://fhir.nhs.uk/CodeSystem/medicationrequest-controlled-drug";
    String CODE_SYSTEM_MEDREQ_COURSE_OF_THERAPY_HL7 = "http://terminology.hl7.org/CodeSystem/medicationrequest-course-of-therapy";
    String CODE_SYSTEM_MEDREQ_COURSE_OF_THERAPY = "https://fhir.nhs.uk/CodeSystem/medicationrequest-course-of-therapy";
    String CODE_SYSTEM_MEDREQ_CATEGORY = "https://fhir.nhs.uk/CodeSystem/medicationrequest-category";
    String CODE_SYSTEM_MEDREQ_CATEGORY_HL7 = "http://terminology.hl7.org/CodeSystem/medicationrequest-category";
    String CODE_SYSTEM_MEDREQ_STATUS_REASON = "https://fhir.nhs.uk/CodeSystem/medicationrequest-status-reason";
    String CODE_SYSTEM_MEDREQ_STATUS_HISTORY = "https://fhir.nhs.uk/CodeSystem/medicationrequest-status-history";

    /** Medication Request Message code systems */
    String CODE_SYSTEM_MESSAGE_EVENT = "https://fhir.nhs.uk/CodeSystem/message-event";
    /**
     * The event codes that follow are bare code strings. A Coding carrying one also needs a
     * system, and CODE_SYSTEM_MESSAGE_EVENT is the message-event system declared alongside them.
     */
    String CODE_SYSTEM_MESSAGE_REASON_PRESCRIPTION = "https://fhir.nhs.uk/CodeSystem/message-reason-prescription";

    /** Medication Request Message event codes */
    String EVENT_PRESCRIPTION_ORDER = "prescription-order";
    /**
     * EVENT_PRESCRIPTION_ORDER is a prefix of EVENT_PRESCRIPTION_ORDER_UPDATE, so event codes must
     * be compared with equals, not startsWith.
     */
    String EVENT_PRESCRIPTION_ORDER_UPDATE = "prescription-order-update";
    String EVENT_CANCEL = "cancel";

    /** Medication Request Message extension URLs */
    String EXT_PRESCRIPTION_ID = "https://fhir.nhs.uk/StructureDefinition/Extension-DM-PrescriptionId";
    /**
     * Extension URLs are matched exactly against an extension's url. All but
     * EXT_REPEAT_INFORMATION sit under the NHS host with an Extension-DM- name, while the
     * repeat-information extension is a UK Core one under the HL7 UK host.
     */
    String EXT_PERFORMER_SITE_TYPE = "https://fhir.nhs.uk/StructureDefinition/Extension-DM-PerformerSiteType";
    String EXT_PRESCRIPTION_TYPE = "https://fhir.nhs.uk/StructureDefinition/Extension-DM-PrescriptionType";
    String EXT_CONTROLLED_DRUG = "https://fhir.nhs.uk/StructureDefinition/Extension-DM-ControlledDrug";
    String EXT_PRESCRIPTION_ENDORSEMENT = "https://fhir.nhs.uk/StructureDefinition/Extension-DM-PrescriptionEndorsement";
    String EXT_RESPONSIBLE_PRACTITIONER = "https://fhir.nhs.uk/StructureDefinition/Extension-DM-ResponsiblePractitioner";
    String EXT_PRESCRIPTION_TASK_STATUS_REASON = "https://fhir.nhs.uk/StructureDefinition/Extension-DM-PrescriptionTaskStatusReason";
    String EXT_REPEAT_INFORMATION = "https://fhir.hl7.org.uk/StructureDefinition/Extension-UKCore-MedicationRepeatInformation";

    /** ASTM E1762 code system */
    String ID_SYSTEM_ASTM_E1762 = "urn:iso-astm:E1762-95:2013";

    /** ASTM E1762 OID */
    String OID_ASTM_E1762 = "1.2.840.10065.1.12.1.1";

    /** NHS Number Identifier System */
    String ID_SYSTEM_NHS_NUMBER = "https://fhir.nhs.uk/Id/nhs-number";

    /** NHS Number Verification Extension (UKCore) */
    String EXT_NHS_NUMBER_VERIFICATION = "https://fhir.hl7.org.uk/StructureDefinition/Extension-UKCore-NHSNumberVerificationStatus";

    /** NHS Number Verification Status Code System (UKCore) */
    String CODE_SYSTEM_NHS_NUMBER_VERIFICATION = "https://fhir.hl7.org.uk/CodeSystem/UKCore-NHSNumberVerificationStatus";

    /** SDS Job Role Name Code System */
    String CODE_SYSTEM_SDS_JOB_ROLE_NAME = "https://fhir.hl7.org.uk/CodeSystem/UKCore-SDSJobRoleName";

    // =========================================================================
    // FHIR MESSAGE CODE SYSTEMS AND VALUES
    // =========================================================================

    /** Message definition base URL */
    String MESSAGE_DEFINITION_BASE = "https://fhir.nhs.uk/MessageDefinition/";

    /** Cancelled service request message */
    String MESSAGE_SERVICEREQUEST_CANCELLED = "bars-message-servicerequest-request-cancelled";

    /** Referral service request message */
    String MESSAGE_SERVICEREQUEST_REFERRAL = "bars-message-servicerequest-request-referral";

    /** Message Definition Types */
    String MESSAGE_DEFINITION_SERVICEREQUEST_REFERRAL = "https://fhir.nhs.uk/MessageDefinition/bars-message-servicerequest-request-referral";
    /**
     * Each full URL equals MESSAGE_DEFINITION_BASE followed by MESSAGE_SERVICEREQUEST_REFERRAL or
     * MESSAGE_SERVICEREQUEST_CANCELLED. They are written as literals, so all three must be kept in
     * step by hand.
     */
    String MESSAGE_DEFINITION_SERVICEREQUEST_CANCELLED = "https://fhir.nhs.uk/MessageDefinition/bars-message-servicerequest-request-cancelled";

    /** DOS Service Identifier System */
    String ID_SYSTEM_DOS_SERVICE = "https://fhir.nhs.uk/Id/dos-service-id";

    /** DOS id code system */
    String CODE_SYSTEM_DOS = "https://fhir.nhs.uk/CodeSystem/dos-id";

    /** BARS and service request message code systems */
    String CODE_SYSTEM_USECASES_BARS = "https://fhir.nhs.uk/CodeSystem/usecases-categories-bars";
    /**
     * MESSAGE_DEFINITION_BASE and ID_SYSTEM_BASE are the only URLs here that end in a slash, since
     * a name is appended to each. Every code system URL, including these three, has none, so a
     * system with a trailing slash added would not equal them.
     */
    String CODE_SYSTEM_MESSAGE_CATEGORY_SERVICEREQUEST = "https://fhir.nhs.uk/CodeSystem/message-category-servicerequest";
    String CODE_SYSTEM_MESSAGE_REASON_BARS = "https://fhir.nhs.uk/CodeSystem/message-reason-bars";

    // =========================================================================
    // CODE SYSTEMS
    // =========================================================================

    /** SNOMED CT Code System */
    String SYSTEM_SNOMED = "http://snomed.info/sct";

    /** dm+d Code System */
    String SYSTEM_DMD = "https://dmd.nhs.uk";

    /** GS1 GTIN Code System */
    String SYSTEM_GTIN = "https://www.gs1.org/gtin";

    /** UCUM (Unified Code for Units of Measure) System for quantity units */
    String SYSTEM_UCUM = "http://unitsofmeasure.org";

    /** UCUM Units */
    String UNIT_MM_HG = "mm[Hg]";

    /** FHIR Address Type */
    String CODE_SYSTEM_ADDRESS_TYPE = "http://hl7.org/fhir/address-type";

    /** FHIR Address Use */
    String CODE_SYSTEM_ADDRESS_USE = "http://hl7.org/fhir/address-use";

    /** FHIR Administrative Gender */
    String CODE_SYSTEM_ADMINISTRATIVE_GENDER = "http://hl7.org/fhir/administrative-gender";

    /** FHIR Appointment Status */
    String CODE_SYSTEM_APPOINTMENT_STATUS = "http://hl7.org/fhir/appointmentstatus";

    /** FHIR Bundle Type */
    String CODE_SYSTEM_BUNDLE_TYPE = "http://hl7.org/fhir/bundle-type";

    /** FHIR Composition Status */
    String CODE_SYSTEM_COMPOSITION_STATUS = "http://hl7.org/fhir/composition-status";

    /** FHIR Contact Point System */
    String CODE_SYSTEM_CONTACT_POINT_SYSTEM = "http://hl7.org/fhir/contact-point-system";

    /** FHIR Contact Point Use */
    String CODE_SYSTEM_CONTACT_POINT_USE = "http://hl7.org/fhir/contact-point-use";

    /** FHIR Data Absent Reason */
    String CODE_SYSTEM_DATA_ABSENT_REASON = "http://hl7.org/fhir/data-absent-reason";

    /** FHIR Diagnostic Report Status */
    String CODE_SYSTEM_DIAGNOSTIC_REPORT_STATUS = "http://hl7.org/fhir/diagnostic-report-status";

    /** FHIR Document Reference Status */
    String CODE_SYSTEM_DOCUMENT_REFERENCE_STATUS = "http://hl7.org/fhir/document-reference-status";

    /** FHIR Identifier Use */
    String CODE_SYSTEM_IDENTIFIER_USE = "http://hl7.org/fhir/identifier-use";

    /** FHIR List Order */
    String CODE_SYSTEM_LIST_ORDER = "http://hl7.org/fhir/list-order";

    /** FHIR Location Mode */
    String CODE_SYSTEM_LOCATION_MODE = "http://hl7.org/fhir/location-mode";

    /** FHIR Location Status */
    String CODE_SYSTEM_LOCATION_STATUS = "http://hl7.org/fhir/location-status";

    /** FHIR Medication Admin Status */
    String CODE_SYSTEM_MEDICATION_ADMIN_STATUS = "http://hl7.org/fhir/medication-admin-status";

    /** FHIR Name Use */
    String CODE_SYSTEM_NAME_USE = "http://hl7.org/fhir/name-use";

    /** FHIR Observation Status */
    String CODE_SYSTEM_OBSERVATION_STATUS = "http://hl7.org/fhir/observation-status";

    /** FHIR Participation Status */
    String CODE_SYSTEM_PARTICIPATION_STATUS = "http://hl7.org/fhir/participationstatus";

    /** FHIR Request Intent */
    String CODE_SYSTEM_REQUEST_INTENT = "http://hl7.org/fhir/request-intent";

    /** FHIR Request Priority */
    String CODE_SYSTEM_REQUEST_PRIORITY = "http://hl7.org/fhir/request-priority";

    /** FHIR Request Status */
    String CODE_SYSTEM_REQUEST_STATUS = "http://hl7.org/fhir/request-status";

    /** FHIR Subscription Channel Type */
    String CODE_SYSTEM_SUBSCRIPTION_CHANNEL_TYPE = "http://hl7.org/fhir/subscription-channel-type";

    /** FHIR Subscription Status */
    String CODE_SYSTEM_SUBSCRIPTION_STATUS = "http://hl7.org/fhir/subscription-status";

    /** FHIR Specimen Status */
    String CODE_SYSTEM_SPECIMEN_STATUS = "http://hl7.org/fhir/specimen-status";

    /** FHIR Observation Category */
    String CODE_SYSTEM_OBSERVATION_CATEGORY = "http://hl7.org/fhir/observation-category";

    /** HL7 terminology Condition Ver Status */
    String CODE_SYSTEM_CONDITION_VER_STATUS = "http://terminology.hl7.org/CodeSystem/condition-ver-status";

    /** HL7 terminology Condition Clinical Status */
    String CODE_SYSTEM_CONDITION_CLINICAL = "http://terminology.hl7.org/CodeSystem/condition-clinical";

    /** HL7 v2 table 0074 */
    String CODE_SYSTEM_HL7_V2_0074 = "http://hl7.org/fhir/v2/0074";

    /** FHIR Medication Request Intent */
    String CODE_SYSTEM_MEDREQ_INTENT = "http://hl7.org/fhir/CodeSystem/medicationrequest-intent";

    /** FHIR Medication Request Status */
    String CODE_SYSTEM_MEDREQ_STATUS = "http://hl7.org/fhir/CodeSystem/medicationrequest-status";

    /** HL7 v2 table 0443 */
    String CODE_SYSTEM_HL7_V2_0443 = "http://hl7.org/fhir/v2/0443";

    /** HL7 v3 Null Flavor */
    String CODE_SYSTEM_NULL_FLAVOR = "http://hl7.org/fhir/v3/NullFlavor";

    /** HL7 v3 Participation Type */
    String CODE_SYSTEM_PARTICIPATION_TYPE = "http://hl7.org/fhir/v3/ParticipationType";

    /** HL7 Medication Dispense Status */
    String CODE_SYSTEM_MEDDISPENSE_STATUS = "http://terminology.hl7.org/CodeSystem/medicationdispense-status";

    // =========================================================================
    // CPCS (Community Pharmacy Consultation Service)
    // =========================================================================

    /** Covid vaccination profile */
    String PROFILE_COVID_VACCINATION = "https://fhir.nhsbsa.nhs.uk/StructureDefinition/CovidVacc";

    /** Exemption Type extension */
    String EXT_EXEMPTION_TYPE = "https://fhir.nhsbsa.nhs.uk/StructureDefinition/Extension-ExemptionType";

    /** CPCS MedicationDispense Extension */
    String EXT_MEDICATION_DISPENSE = "https://fhir.nhsbsa.nhs.uk/StructureDefinition/Extension-MedicationDispense";

    /** Claim Information Category */
    String CODE_SYSTEM_CLAIM_INFORMATION_CATEGORY = "http://terminology.hl7.org/CodeSystem/claiminformationcategory";

    /** CPCS Client Reference Identifier System */
    String ID_SYSTEM_CPCS_CLIENT_REFERENCE = "https://fhir.nhsbsa.nhs.uk/Id/CpcsClientReference";

    /** Exemption Type Identifier System */
    String ID_SYSTEM_EXEMPTION_TYPE = "https://fhir.nhsbsa.nhs.uk/Id/ExemptionType";

    /** CPCS Type Identifier System */
    String ID_SYSTEM_CPCS_TYPE = "https://fhir.nhsbsa.nhs.uk/Id/CpcsType";

    /** Information keys */
    String DOSE_NUMBER_KEY = "DOSE_NUMBER";
    /**
     * Unlike the URL and code values, these keys are upper-case with underscores, and each value
     * is its constant name without the _KEY suffix; for example DOSE_NUMBER_KEY holds
     * "DOSE_NUMBER".
     */
    String TREATMENT_SUPPLEMENT_KEY = "TREATMENT_SUPPLEMENT";
    String PROCEDURE_CODE_KEY = "PROCEDURE_CODE";

    /** Profile URLs */
    String PROFILE_MEDICATION_DISPENSE = "http://hl7.org/fhir/StructureDefinition/MedicationDispense";
    /**
     * Base HL7 StructureDefinition URLs for three resources. A resource lists such a URL under
     * meta.profile (FIELD_META) to claim conformance, and the PROFILE_UKCORE_ values below are the
     * UK Core counterparts.
     */
    String PROFILE_ORGANIZATION = "http://hl7.org/fhir/StructureDefinition/Organization";
    String PROFILE_PATIENT = "http://hl7.org/fhir/StructureDefinition/Patient";

    /** Organisation type codes and names */
    String ORG_TYPE_CODE_72 = "72";
    /**
     * Each code constant is declared directly before a name constant, so ORG_TYPE_CODE_72 sits
     * with ORG_TYPE_OTHER_PRESCRIBING_COST_CENTRE. The codes are Strings, so compare them with
     * equals rather than as numbers. The pairs are not in numeric order: 197 comes before 98.
     */
    String ORG_TYPE_OTHER_PRESCRIBING_COST_CENTRE = "OTHER PRESCRIBING COST CENTRE";
    String ORG_TYPE_CODE_76 = "76";
    String ORG_TYPE_GP_PRACTICE = "GP PRACTICE";
    String ORG_TYPE_CODE_107 = "107";
    String ORG_TYPE_CARE_TRUST = "CARE TRUST";
    String ORG_TYPE_CODE_197 = "197";
    String ORG_TYPE_NHS_TRUST = "NHS TRUST";
    String ORG_TYPE_CODE_98 = "98";
    String ORG_TYPE_CCG = "CLINICAL COMMISSIONING GROUP";
    String ORG_TYPE_CODE_262 = "262";
    String ORG_TYPE_ICB = "INTEGRATED CARE BOARD";

    // =========================================================================
    // VALUE SET URLs (for specific code system values)
    // =========================================================================

    /** Value set URLs */
    String VALUESET_OBSERVATION_INTERPRETATION = "http://hl7.org/fhir/ValueSet/observation-interpretation";

    // =========================================================================
    // STATUS IDS
    // =========================================================================

    /** Status ids 4001 - 4029 */
    int STATUS_4001 = 4001;
    /**
     * Each status id is the int its name shows; for example STATUS_4010 is 4010, so the name adds
     * nothing to the number. The ids form four runs, 4001 to 4029, 4100 to 4149, 4200 to 4226 and
     * 4301 to 4302, and each run is contiguous.
     */
    int STATUS_4002 = 4002;
    int STATUS_4003 = 4003;
    int STATUS_4004 = 4004;
    int STATUS_4005 = 4005;
    int STATUS_4006 = 4006;
    int STATUS_4007 = 4007;
    int STATUS_4008 = 4008;
    int STATUS_4009 = 4009;
    int STATUS_4010 = 4010;
    int STATUS_4011 = 4011;
    int STATUS_4012 = 4012;
    int STATUS_4013 = 4013;
    int STATUS_4014 = 4014;
    int STATUS_4015 = 4015;
    int STATUS_4016 = 4016;
    int STATUS_4017 = 4017;
    int STATUS_4018 = 4018;
    int STATUS_4019 = 4019;
    int STATUS_4020 = 4020;
    int STATUS_4021 = 4021;
    int STATUS_4022 = 4022;
    int STATUS_4023 = 4023;
    int STATUS_4024 = 4024;
    int STATUS_4025 = 4025;
    int STATUS_4026 = 4026;
    int STATUS_4027 = 4027;
    int STATUS_4028 = 4028;
    int STATUS_4029 = 4029;

    /** Status ids 4100 - 4149 */
    int STATUS_4100 = 4100;
    /**
     * This run starts at 4100, not 4030, so an id from 4030 to 4099 has no constant in this
     * interface.
     */
    int STATUS_4101 = 4101;
    int STATUS_4102 = 4102;
    int STATUS_4103 = 4103;
    int STATUS_4104 = 4104;
    int STATUS_4105 = 4105;
    int STATUS_4106 = 4106;
    int STATUS_4107 = 4107;
    int STATUS_4108 = 4108;
    int STATUS_4109 = 4109;
    int STATUS_4110 = 4110;
    int STATUS_4111 = 4111;
    int STATUS_4112 = 4112;
    int STATUS_4113 = 4113;
    int STATUS_4114 = 4114;
    int STATUS_4115 = 4115;
    int STATUS_4116 = 4116;
    int STATUS_4117 = 4117;
    int STATUS_4118 = 4118;
    int STATUS_4119 = 4119;
    int STATUS_4120 = 4120;
    int STATUS_4121 = 4121;
    int STATUS_4122 = 4122;
    int STATUS_4123 = 4123;
    int STATUS_4124 = 4124;
    int STATUS_4125 = 4125;
    int STATUS_4126 = 4126;
    int STATUS_4127 = 4127;
    int STATUS_4128 = 4128;
    int STATUS_4129 = 4129;
    int STATUS_4130 = 4130;
    int STATUS_4131 = 4131;
    int STATUS_4132 = 4132;
    int STATUS_4133 = 4133;
    int STATUS_4134 = 4134;
    int STATUS_4135 = 4135;
    int STATUS_4136 = 4136;
    int STATUS_4137 = 4137;
    int STATUS_4138 = 4138;
    int STATUS_4139 = 4139;
    int STATUS_4140 = 4140;
    int STATUS_4141 = 4141;
    int STATUS_4142 = 4142;
    int STATUS_4143 = 4143;
    int STATUS_4144 = 4144;
    int STATUS_4145 = 4145;
    int STATUS_4146 = 4146;
    int STATUS_4147 = 4147;
    int STATUS_4148 = 4148;
    int STATUS_4149 = 4149;


    /** Status ids 4200 - 4226 */
    int STATUS_4200 = 4200;
    /**
     * A range test over status ids must allow for the gaps between runs: 4150 to 4199 and 4227 to
     * 4300 have no constant.
     */
    int STATUS_4201 = 4201;
    int STATUS_4202 = 4202;
    int STATUS_4203 = 4203;
    int STATUS_4204 = 4204;
    int STATUS_4205 = 4205;
    int STATUS_4206 = 4206;
    int STATUS_4207 = 4207;
    int STATUS_4208 = 4208;
    int STATUS_4209 = 4209;
    int STATUS_4210 = 4210;
    int STATUS_4211 = 4211;
    int STATUS_4212 = 4212;
    int STATUS_4213 = 4213;
    int STATUS_4214 = 4214;
    int STATUS_4215 = 4215;
    int STATUS_4216 = 4216;
    int STATUS_4217 = 4217;
    int STATUS_4218 = 4218;
    int STATUS_4219 = 4219;
    int STATUS_4220 = 4220;
    int STATUS_4221 = 4221;
    int STATUS_4222 = 4222;
    int STATUS_4223 = 4223;
    int STATUS_4224 = 4224;
    int STATUS_4225 = 4225;
    int STATUS_4226 = 4226;

    /** Status ids 4301 - 4302 */
    int STATUS_4301 = 4301;
    /**
     * The last run holds only 4301 and 4302.
     */
    int STATUS_4302 = 4302;

    /** Type codes */
    String ORDER_REQUEST_TYPE = "order-request";
    /**
     * Both type codes are lower-case words joined by SEPARATOR_HYPHEN; splitting "order-request"
     * on that separator gives order and request.
     */
    String TEST_RESULT_TYPE = "test-result";

    /** Separator */
    String SEPARATOR_HYPHEN = "-";

    /** Query Prefixes */
    String PREFIX_GREATER_EQUAL = "ge";
    /**
     * Search comparison prefixes are written directly before the value with no separator. For
     * example ge5 matches 5 and above and le10 matches 10 and below, and both bounds are
     * inclusive.
     */
    String PREFIX_LESS_EQUAL = "le";

    /** UKCore FHIR Profile URLs */
    String PROFILE_UKCORE_CARE_PLAN = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-CarePlan";
    /**
     * Each UK Core profile URL is a shared StructureDefinition path ending in UKCore- plus the
     * resource name. Organization is spelled with a z to match the FHIR resource name, while
     * CODE_SYSTEM_ORGANISATION_ROLE uses an s, so neither spelling should be normalised to the
     * other.
     */
    String PROFILE_UKCORE_CONDITION = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-Condition";
    String PROFILE_UKCORE_CONSENT = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-Consent";
    String PROFILE_UKCORE_ENCOUNTER = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-Encounter";
    String PROFILE_UKCORE_HEALTHCARE_SERVICE = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-HealthcareService";
    String PROFILE_UKCORE_ORGANIZATION = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-Organization";
    String PROFILE_UKCORE_PATIENT = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-Patient";
    String PROFILE_UKCORE_PRACTITIONER = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-Practitioner";
    String PROFILE_UKCORE_PRACTITIONER_ROLE = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-PractitionerRole";
    String PROFILE_UKCORE_TASK = "https://fhir.hl7.org.uk/StructureDefinition/UKCore-Task";
}
