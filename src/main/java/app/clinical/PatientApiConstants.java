/*
 * Declares, as fields of one interface, the fixed strings and numbers the program refers to by
 * name: path pieces, message and reply type names, lower camel case keys, page names, form field
 * names, display labels and questions, status words, configuration file names and numeric codes.
 * Every field is implicitly public, static and final and holds a compile-time constant. Javac
 * therefore copies each value into every class that reads it, so a changed value reaches only
 * classes compiled again afterwards. Classes reach the names by implementing the interface or by
 * qualifying them with its name. No field holds state, and no call order applies.
 */
package app.clinical;

/**
 * Extending PatientFieldConstants means that a class implementing this interface also sees that
 * interface's fields without qualification. A field declared here with the same simple name as one
 * there hides it, so an unqualified reference resolves to the field here. A class that implements
 * two unrelated interfaces declaring the same name must qualify that name, or javac rejects the
 * reference as ambiguous.
 */
public interface PatientApiConstants extends PatientFieldConstants {
	/**
	 * Numeric fields here carry their value in their name. Where several names share a value, as
	 * CODE_1, INT_CODE_1_ALT and LONG_CODE_1 do, they are still separate declarations. Editing one
	 * leaves the others unchanged, so each name has to be traced to its own readers.
	 */
	int CODE_1 = 1;
	/**
	 * The path starts with a slash and has none at the end, so more segments join with a leading
	 * separator. PATIENT_PATH + PATH_SUFFIX_TWO yields the path followed by "/2". Adding
	 * PATH_SEPARATOR before that suffix as well would produce a doubled slash.
	 */
	String PATIENT_PATH = "/SystmOneMHS/Patient";
	/**
	 * Declared long, so an expression such as LONG_CODE_60 * someInt is evaluated in 64 bits and
	 * cannot wrap at the int limit of 2,147,483,647. LONG_CODE_60_ALT and LONG_CODE_60_ALT2 hold
	 * the same value, and so do LONG_CODE_10_ALT and LONG_CODE_30_ALT for their values.
	 */
	long LONG_CODE_10 = 10;
	long LONG_CODE_30 = 30;
	long LONG_CODE_60 = 60;
	/**
	 * A byte holds -128 to 127, so the literals 1 and 2 fit without a cast. In arithmetic a byte
	 * is promoted to int: BYTE_CODE_1 + BYTE_CODE_2 is the int 3 and needs a cast to be stored
	 * back in a byte. BYTE_CODE_2 and BYTE_CODE_2_ALT are equal.
	 */
	byte BYTE_CODE_1 = 1;
	byte BYTE_CODE_2 = 2;
	byte BYTE_CODE_2_ALT = 2;
	/**
	 * Further fields hold the same value under other names: INT_CODE_255_ALT, _ALT2 and _ALT3 for
	 * 255, and INT_CODE_50_ALT through INT_CODE_50_ALT7 for 50. That makes eight int fields equal
	 * to 50 in all. They compare equal but are changed independently.
	 */
	int INT_CODE_255 = 255;
	int INT_CODE_50 = 50;

	/**
	 * Matching uses String.equals, which is case-sensitive, so "nhs" does not equal PROVIDER_NHS.
	 * ID_TYPE_CMND_CCCD contains a slash; joined into a path with PATH_SEPARATOR, it would read as
	 * two segments.
	 */
	String PROVIDER_NHS = "NHS";
	String ID_TYPE_NRIC = "NRIC";
	String ID_TYPE_CMND_CCCD = "CMND/CCCD";
	
	/**
	 * Request and reply names here mostly pair as the request name plus "Reply":
	 * PRUNIT_ENABLED_FOR_REGISTRATION + "Reply" equals PRUNIT_ENABLED_FOR_REGISTRATION_REPLY. The
	 * same texts are declared again later under _TYPE names. Equal constant strings are one
	 * interned instance, so even == holds between such pairs.
	 */
	String PRUNIT_ENABLED_FOR_REGISTRATION = "PrunitEnabledForRegistration";
	String PRUNIT_ENABLED_FOR_REGISTRATION_REPLY = "PrunitEnabledForRegistrationReply";
	String SUBMIT_QUESTIONNAIRE = "SubmitQuestionnaire";
	String SUBMIT_QUESTIONNAIRE_REPLY = "SubmitQuestionnaireReply";
	String USER_ADDRESS_DETAILS = "UserAddressDetails";
	String PATIENT_ADDRESS_DETAILS = "PatientAddressDetails";
	String SITE_DETAILS = "SiteDetails";
	String ASSIGNED_DOCTOR = "AssignedDoctor";
	String ASSIGNED_DOCTOR_ALTERNATIVE = "AssignedDoctorAlternative";
	String PARENT_PROBLEM = "ParentProblem";
	String CREATE_LOGIN = "CreateLogin";
	String CREATE_LOGIN_REPLY = "CreateLoginReply";
	String ADDITIONAL_USER = "AdditionalUser";
	String CANCEL_APPOINTMENT_REPLY = "CancelAppointmentReply";
	String CANCEL_APPOINTMENT = "CancelAppointment";
	String BOOK_APPOINTMENT_REPLY = "BookAppointmentReply";
	String LIST_SERVICE_ACCESSES = "ListServiceAccesses";
	String LIST_SERVICE_ACCESSES_REPLY = "ListServiceAccessesReply";
	String REQUEST_ACCESS_TO_SERVICE = "RequestAccessToService";
	String REQUEST_ACCESS_TO_SERVICE_REPLY = "RequestAccessToServiceReply";
	/**
	 * These two values are capitalised words, unlike the lower camel case keys that follow.
	 * Comparisons against them are exact, so "list" would not match LIST.
	 */
	String LIST = "List";
	String GRID = "Grid";
	
	/**
	 * Keys in this block are lower camel case, and many reappear unchanged among the _PARAM fields
	 * further down. UUID_KEY and UUID_PARAM_ALT are both "uuid", so a map entry stored under one
	 * is found with the other. UUID_PARAM is "UUID", which differs in case and would miss that
	 * entry.
	 */
	String UUID_KEY = "uuid";
	String UNIT_ID_KEY = "unitId";
	String UNIT_NAME_KEY = "unitName";
	String UNIT_NAME_ALTERNATIVE_KEY = "unitNameAlternative";
	String START_DATE_KEY = "startDate";
	String END_DATE_KEY = "endDate";
	/**
	 * SESSION_ID_KEY and SESSION_ID_PARAM hold the same text. SESSION_ID is "SessionID" and
	 * matches neither, because case and the final letter's capitalisation differ.
	 */
	String SESSION_ID_KEY = "sessionId";
	String STAFF_ID_KEY = "staffId";
	String NAME_KEY = "name";
	String TYPE_KEY = "type";
	String STAFF_NAME_KEY = "staffName";
	String STAFF_GENDER_KEY = "staffGender";
	String TELEPHONE_NUMBER_KEY = "telephoneNumber";
	String API_SESSION_ID_KEY = "apiSessionId";
	String API_VERSION_KEY = "apiVersion";
	String NOTES_KEY = "notes";	
	String STATUS_KEY = "status";
	String MESSAGE_KEY = "message";
	String ACCOUNT_ID_KEY = "accountId";
	String ACCOUNT_NAME_KEY = "accountName";
	String PASSPHRASE_KEY = "passphrase";
	String DATE_OF_BIRTH_KEY = "dateOfBirth";
	String VERSION_KEY = "version";
	String DEVICE_ID_KEY = "deviceId";
	String PROVIDER_ID_KEY = "providerId";
	String DEVICE_TYPE_KEY = "deviceType";
	String TITLE_KEY = "title";
	String FIRST_NAME_KEY = "firstName";
	String MIDDLE_NAMES_KEY = "middleNames";
	String GENDER_KEY = "gender";
	String ONLINE_USER_ID_KEY = "onlineUserId";
	String RELATIONSHIP_KEY = "relationship";
	String NATIONAL_ID_KEY = "nationalId";
	String NATIONAL_ID_TYPE_KEY = "nationalIdType";
	String FUTURE_APPOINTMENTS_KEY = "futureAppointments";
	String API_VERSION_LATEST_KEY = "apiVersionLatest";
	
	/**
	 * PASSWORD_KEY equals PASSWORD_PARAM. PASSWORD, PASSWORD_TYPE and PASSWORD_HEADING are all
	 * "Password", a different string from these, because the first letter's case differs.
	 */
	String PASSWORD_KEY = "password";
	String COMMUNICATION_METHOD_VERIFICATION_CODE_KEY = "communicationMethodVerificationCode";
	String COMMUNICATION_METHOD_VALUE_KEY = "communicationMethodValue";
	String MEDICATION_ORDERING_WINDOW_DAYS_KEY = "medicationOrderingWindowDays";
	
	/**
	 * The text "reject" is declared three times: REJECT_KEY, REJECT_PARAM and REJECT_ACTION. Any
	 * one of them finds a value stored under another.
	 */
	String REJECT_KEY = "reject";
	
	/**
	 * Every medication key from drugId to allowedOneRefill has a _PARAM field with identical text.
	 * DOSE_PARAM and DOSE_PARAM_ALT, and QUANTITY_PARAM and QUANTITY_PARAM_ALT, are equal pairs as
	 * well.
	 */
	String DRUG_ID_KEY = "drugId";
	String DRUG_KEY = "drug";
	String DOSE_KEY = "dose";
	String QUANTITY_KEY = "quantity";
	String AUTHORISED_KEY = "authorised";
	String ISSUED_KEY = "issued";
	String EXPECTED_ISSUE_KEY = "expectedIssue";
	String REVIEW_KEY = "review";
	String REQUESTED_KEY = "requested";
	String REQUEST_STATUS_KEY = "requestStatus";
	String MAX_ISSUES_KEY = "maxIssues";
	String ISSUE_COUNT_KEY = "issueCount";
	String ALLOWED_ONE_REFILL_KEY = "allowedOneRefill";
	
	/**
	 * APPT_ID_KEY and APPT_ID_PARAM are "apptId". APPT_ID is "ApptId", which differs only in the
	 * first letter and so is a separate key.
	 */
	String APPT_ID_KEY = "apptId";
	String REMINDER_KEY = "reminder";
	
	/**
	 * Not every key here has a parameter of the same text. DESC_KEY is "desc" while
	 * DESCRIPTION_PARAM is "description", and RESULT_GIVEN is "resultGiven", which differs from
	 * RESULT_KEY. Keys should be checked one by one before they are swapped.
	 */
	String TEST_RESULT_ID_KEY = "testResultId";
	String BATTERY_HEADERS_KEY = "batteryHeaders";
	String RESULT_KEY = "result";
	String RESULT_INDICATOR_KEY = "resultIndicator";
	String FOLLOW_UP_ACTION_KEY = "followUpAction";
	String URL_KEY = "url";
	String COMMENTS_KEY = "comments";
	String DESC_KEY = "desc";
	String INFO_KEY = "info";
	String DATE_TYPE_KEY = "dateType";
	
	String NEW_PASSWORD_KEY = "newPassword";
	
	/**
	 * BINARY_DATA_ID_KEY equals BINARY_DATA_ID_PARAM. BINARY_DATA_ID_TYPE is "BinaryDataId", which
	 * differs in case and is a distinct value.
	 */
	String BINARY_DATA_ID_KEY = "binaryDataId";
	String WORD_DOCUMENT_KEY = "wordDocument";
	
	String PROBLEM_ID_KEY = "problemId";
	String PROBLEM_PARENT_ID_KEY = "problemParentId";
	
	/**
	 * DATE_KEY is lower case "date" and equals DATE_PARAM. DATE and DATE_ACTION are "Date" and
	 * match each other but not DATE_KEY.
	 */
	String DATE_KEY = "date";
	String DONE_BY_KEY = "doneBy";
	String LOCATION_KEY = "location";
	String SLOT_TYPE_KEY = "slotType";
	String SESSION_TYPE_KEY = "sessionType";
	
	String MESSAGE_ID_KEY = "messageId";
	String SENT_KEY = "sent";
	String REGISTERED_GP_KEY = "registeredGp";
	String INCOMING_KEY = "incoming";
	String MESSAGE_TEXT_KEY = "messageText";
	String READ_KEY = "read";
	String DELETED_KEY = "deleted";
	
	String COUNT_KEY = "count";
	
	String DISTANCE_KEY = "distance";
	
	String NOMINATED_KEY = "nominated";
	String ODS_CODE_KEY = "odsCode";
	
	/**
	 * These three keys have no _PARAM copy here. A reader looks them up by exactly this text.
	 */
	String PHARMACY_CODE_CURRENT_KEY = "pharmacyCodeCurrent";
	String PHARMACY_CODE_NEW_KEY = "pharmacyCodeNew";	
	String PHARMACY_REMOVE_KEY = "pharmacyRemove";
	
	String ALLERGY_KEY = "allergy";
	
	/**
	 * These vaccination keys differ from VACC and CONTENT further down, which are capitalised type
	 * names; "vaccContent" is not VACC + CONTENT.
	 */
	String VACC_CONTENT_KEY = "vaccContent";
	String VACC_PART_KEY = "vaccPart";
	String DATE_GIVEN_KEY = "dateGiven";
	String DATE_DUE_KEY = "dateDue";
	
	String CONSENT_TYPE_KEY = "consentType";
	String DATE_CONSENT_GIVEN_KEY = "dateConsentGiven";

	/**
	 * Each telephone key has a capitalised counterpart among the field names
	 * (HOME_TELEPHONE_ACTION is "HomeTelephone"). Since String comparison is case-sensitive, the
	 * two forms do not match each other.
	 */
	String HOME_TELEPHONE_KEY = "homeTelephone";
	String MOBILE_TELEPHONE_KEY = "mobileTelephone";
	String WORK_TELEPHONE_KEY = "workTelephone";
	String SMS_CONSENT_KEY = "smsConsent";
	
	/**
	 * Postcode appears in three spellings that compare unequal: POST_CODE_KEY "postCode", POSTCODE
	 * "postcode" and POSTCODE_ACTION "Postcode". The same holds for HOUSE_NAME_KEY "houseName"
	 * against HOUSE_NAME "HouseName".
	 */
	String HOUSE_NAME_KEY = "houseName";
	String HOUSE_NUMBER_KEY = "houseNumber";
	String STREET_KEY = "street";
	String LOCALITY_KEY = "locality";
	String TOWN_KEY = "town";
	String COUNTY_KEY = "county";
	String POST_CODE_KEY = "postCode";
	String IS_HOME_ADDRESS_KEY = "isHomeAddress";
	
	String DEMOGRAPHICS_TYPE_KEY = "demographicsType";
	
	String FILE_NAME_KEY = "fileName";
	
	String COMMUNICATION_ID_KEY = "communicationId";
	String TELECOM_VALUE_TO_VERIFY_KEY = "telecomValueToVerify";
	
	String CAN_BE_CANCELLED_KEY = "canBeCancelled";
	String PERMIT_RECORD_ACCESS_REQUEST_KEY = "permitRecordAccessRequest";
	
	String PASSWORD_NEEDS_CHANGING_KEY = "passwordNeedsChanging";
	String LAST_AUTHENTICATED_KEY = "lastAuthenticated";
	String LAST_PRODUCT_KEY = "lastProduct";
	
	/**
	 * Each of these five keys equals the _PARAM field of the same stem. APPOINTMENTS_TELEPHONE_KEY
	 * and APPOINTMENTS_TELEPHONE_PARAM are one interned string.
	 */
	String APPOINTMENTS_TELEPHONE_KEY = "appointmentsTelephone";
	String PRESCRIPTION_TELEPHONE_KEY = "prescriptionTelephone";
	String GENERAL_TELEPHONE_1_KEY = "generalTelephone1";
	String GENERAL_TELEPHONE_2_KEY = "generalTelephone2";
	String EMERGENCY_TELEPHONE_KEY = "emergencyTelephone";
	
	String MODE_KEY = "mode";
	
	String MARITAL_STATUS_KEY = "maritalStatus";

	String DETAILS_KEY = "details";
	
	String OUTCOME_KEY = "outcome";

	/**
	 * REQUEST_DATE_KEY equals REQUEST_DATE_PARAM, and PRESCRIPTION_REQUEST_ID_KEY equals
	 * PRESCRIPTION_REQUEST_ID_PARAM. The other prescription request keys here have no parameter
	 * copy.
	 */
	String REQUEST_DATE_KEY = "requestDate";
	String PRESCRIPTION_REQUEST_ID_KEY = "prescriptionRequestId";
	String PRESCRIPTION_REQUEST_DATE_KEY = "prescriptionRequestDate";
	String PRESCRIPTION_REQUEST_STATUS_KEY = "prescriptionRequestStatus";
	String PRESCRIPTION_REQUEST_NOTES_KEY = "prescriptionRequestNotes";
	
	String PRESCRIPTION_REQUEST_HEADER_ID_KEY = "prescriptionRequestHeaderId";
	String IS_ACUTE_KEY = "isAcute";
	String COLOUR_KEY = "colour";
	String VISIBLE_KEY = "visible";
	String PRESCRIPTION_REQUEST_HEADER_NOTES_KEY = "prescriptionRequestHeaderNotes";
	
	String MESSAGE_TYPE_DESC_KEY = "messageTypeDesc";
	
	String ACUTE_REQUESTING_WINDOW_KEY = "acuteRequestingWindow";

	/**
	 * USE_GMS1_FORM_KEY and USE_GMS1_FORM_PARAM hold the same text, "useGms1Form".
	 */
	String USE_GMS1_FORM_KEY = "useGms1Form";
	
	String FORMER_SURNAME_KEY = "formerSurname";
	String PLACE_OF_BIRTH_KEY = "placeOfBirth";
	String ADDRESS_CURRENT_KEY = "addressCurrent";
	String ADDRESS_PREVIOUS_KEY = "addressPrevious";
	String ADDRESS_CORRESPONDENCE_KEY = "addressCorrespondence";
	String CURRENT_ADDRESS_OCCUPATION_DATE_KEY = "currentAddressOccupationDate";
	String PREVIOUS_ADDRESS_OCCUPATION_DATE_KEY = "previousAddressOccupationDate";
	/**
	 * These two keys differ from their _PARAM fields only in case. OPT_OUT_OF_SMS_KEY is
	 * "optOutOfSMS" but OPT_OUT_OF_SMS_PARAM is "optOutOfSms". GOT_GMS1_KEY is "gotGMS1" but
	 * GOT_GMS1_PARAM is "gotGms1". A lookup with one spelling misses an entry stored under the
	 * other.
	 */
	String OPT_OUT_OF_SMS_KEY = "optOutOfSMS";
	String GOT_GMS1_KEY = "gotGMS1";
	/**
	 * NHS_NUMBER_KEY and NHS_NUMBER_PARAM are the same text, so either finds the other's entry.
	 */
	String NHS_NUMBER_KEY = "nhsNumber";	
	String ETHNICITY_KEY = "ethnicity";
	String PRIMARY_LANGUAGE_KEY = "primaryLanguage";
	String ENGLISH_SPEAKER_KEY = "englishSpeaker";
	String IS_FOR_ONLINE_USER_KEY = "isForOnlineUser";

	String PREFERRED_CONTACT_METHOD_KEY = "preferredContactMethod";
	String CARER_ID_KEY = "carerId";
	String CONVERSATION_ID_KEY = "conversationId";
	
	String PATIENT_PHARMACY_KEY = "patientPharmacy";
	String PATIENT_ETP_PHARMACY_KEY = "patientEtpPharmacy";
	
	String SENDER_KEY = "sender";
	String RECIPIENT_KEY = "recipient";
	
	String PRESCRIPTION_REQUEST_CANCELLED_KEY = "prescriptionRequestCancelled";

	/**
	 * USERNAME_KEY and USERNAME_PARAM are "username", while USERNAME is "Username". With
	 * case-sensitive equality these are two different names.
	 */
	String USERNAME_KEY = "username";
	String PASSPHRASE_TO_LINK_KEY = "passphraseToLink";
	
	/**
	 * PATH_SUFFIX_TWO equals PATH_SEPARATOR + "2". The path should be built from one of the two
	 * forms, not both, to avoid a doubled slash.
	 */
	String PATH_SUFFIX_TWO = "/2";
	String PATH_SEPARATOR = "/";
	
	/**
	 * A run of int values 0 to 4. INT_CODE_1_ALT fills the 1 position, and later blocks declare
	 * the same values again under _ALT names.
	 */
	int INT_CODE_0 = 0;
	int INT_CODE_1_ALT = 1;
	int INT_CODE_2 = 2;
	int INT_CODE_3 = 3;
	int INT_CODE_4 = 4;
	
	/**
	 * PATIENT and PATIENT_TYPE are both "Patient" and are the same interned string. PATIENT_PATH
	 * ends with this same word after its last slash.
	 */
	String PATIENT = "Patient";
	String ONLINE_USER = "OnlineUser";
	String REPRESENTING_PATIENT = "RepresentingPatient";
	
	/**
	 * INT_CODE_16 is the only int field with this value. LONG_CODE_16 holds the same number as a
	 * long.
	 */
	int INT_CODE_16 = 16;
	
	/**
	 * TYPE_PARAM, TYPE_KEY and TYPE_PARAM_ALT all hold "type".
	 */
	String TYPE_PARAM = "type"; 
	
	/**
	 * HTTP treats header names without regard to case, so the lower case CONTENT_TYPE_HEADER names
	 * the same header as "Content-Type". ACCEPT_HEADER is capitalised yet matches the same way.
	 */
	String CONTENT_TYPE_HEADER = "content-type";
	/**
	 * Unlike header names, request parameter names are matched exactly. UID_PARAM "UID" and
	 * SUID_PARAM "suid" must be sent in exactly this case.
	 */
	String UID_PARAM = "UID";
	String SUID_PARAM = "suid";
	String USER_IP_PARAM = "userip";
	String CERT_CN_PARAM = "certcn";
	String CERT_SERIAL_PARAM = "certserial";
	String ACCEPT_HEADER = "Accept";
	
	String OVERRIDE_MHS_IP = "OverrideMhsIp";
	
	// error strings

	String UNEXPECTED_ERROR = "UnexpectedError";
	/**
	 * Error identifiers are single capitalised words with no spaces. That sets them apart from the
	 * human-readable text such as NOT_OFFERED_BY_TEMPLATE further down. A caller compares them
	 * with equals.
	 */
	String SYSTMONLINE_DISABLED = "SystmOnlineDisabled";
	String INVALID_USERNAME_PASSWORD = "InvalidUsernamePassword";
	String PASSWORD_LIMIT_REACHED = "PasswordLimitReached";	
	String UNEXPECTED_ERROR_LOGON_DISABLED = "UnexpectedErrorLogonDisabled";
	
	/**
	 * Each of these six identifiers is distinct from every other error value. None is a prefix of
	 * another, so a startsWith test would not confuse them.
	 */
	String PRUNIT_DISABLED = "PrunitDisabled";
	String IP_BLOCKED = "IpBlocked";
	String ONE_TIME_USE = "OneTimeUse";	
	String OWN_RECORD = "OwnRecord";	
	String ALREADY_EXISTS = "AlreadyExists";
	String ERROR_ADDING_ACCOUNT = "ErrorAddingAccount";
	
	/**
	 * AVAILABLE is a suffix of UNAVAILABLE, so endsWith(AVAILABLE) is true for both. Only equals
	 * separates them.
	 */
	String AVAILABLE = "Available";
	String UNAVAILABLE = "Unavailable";
	
	/**
	 * The {0} token is java.text.MessageFormat placeholder syntax.
	 * MessageFormat.format(NOT_OFFERED_BY_TEMPLATE, "Unit A") yields "Not offered by Unit A". With
	 * no argument, the token is left as the literal text "{0}".
	 */
	String NOT_OFFERED_BY_TEMPLATE = "Not offered by {0}";
	/**
	 * This text has no placeholder and no apostrophe, so passing it through MessageFormat returns
	 * it unchanged.
	 */
	String ONLY_AVAILABLE_TO_GMS_PATIENTS = "Only available to GMS registered patients";
	
	/**
	 * Single-letter values compared case-sensitively. CODE_U and GENDER_UNKNOWN are both "U" and
	 * so equal each other.
	 */
	String CODE_A = "A";
	String CODE_U = "U";
	String CODE_N = "N";
	String CODE_O = "O";
	String CODE_G = "G";
	
	/**
	 * These are display texts with spaces, not CamelCase identifiers. They must be matched whole,
	 * spaces included.
	 */
	String DETAILED_CODED_RECORD = "Detailed Coded Record";
	String FULL_CLINICAL_RECORD = "Full Clinical Record";
	String SUMMARY_RECORD = "Summary Record";
	
	/**
	 * Several labels equal other fields. QUESTIONNAIRES_LABEL, QUESTIONNAIRES_PAGE and
	 * QUESTIONNAIRES_HEADING are all "Questionnaires", and APPOINTMENTS_LABEL equals APPOINTMENTS
	 * and APPOINTMENTS_HEADING. Used as labels in one switch, such names would be duplicate case
	 * labels and fail to compile.
	 */
	String QUESTIONNAIRES_LABEL = "Questionnaires";
	String REQUEST_MEDICATION_LABEL = "Request Medication";
	String APPOINTMENTS_LABEL = "Appointments";
	String MESSAGING_LABEL = "Messaging";
	String VIEW_SHARING_STATUS_LABEL = "View Sharing Status";
	String RECORD_AUDIT_LABEL = "Record Audit";
	String CHANGE_PHARMACY_LABEL = "Change Pharmacy";
	String ACCESS_SYSTMCONNECT_LABEL = "Access SystmConnect";
	String MANAGE_SHARING_RULES_LABEL = "Manage Sharing Rules And Requests";	
	/**
	 * This label begins with FULL_CLINICAL_RECORD and also contains DETAILED_CODED_RECORD.
	 * startsWith(FULL_CLINICAL_RECORD) and contains(DETAILED_CODED_RECORD) are both true for it,
	 * so only equals tells it apart from the shorter labels.
	 */
	String FULL_RECORD_BEFORE_REVIEW_LABEL = "Full Clinical Record with Detailed Coded Record before review date";
	
	/**
	 * These long values 1 to 4 are declared twice more, as LONG_CODE_1_ALT to _4_ALT and
	 * LONG_CODE_1_ALT2 to _4_ALT2, each an independent field.
	 */
	long LONG_CODE_1 = 1;
	long LONG_CODE_2 = 2;
	long LONG_CODE_3 = 3;
	long LONG_CODE_4 = 4;
	long LONG_CODE_60_ALT = 60;
	
	/**
	 * Capitalised action words. An incoming "add" would not equal ADD_ACTION, since the comparison
	 * is case-sensitive.
	 */
	String ADD_ACTION = "Add";
	String REMOVE_ACTION = "Remove";
	
	/**
	 * int values used in int arithmetic. For example, INT_CODE_24 * INT_CODE_7 evaluates to 168 at
	 * compile time, because both operands are constants.
	 */
	int INT_CODE_24 = 24;
	int INT_CODE_7 = 7;
	
	/**
	 * Repeated values here are separate names: INT_CODE_500 and INT_CODE_500_ALT, and INT_CODE_400
	 * and INT_CODE_400_ALT. A later INT_CODE_500_ALT2 joins them. Changing one leaves the rest as
	 * they were.
	 */
	int INT_CODE_500 = 500;
	int INT_CODE_500_ALT = 500;
	int INT_CODE_400 = 400;
	int INT_CODE_50_ALT = 50;
	int INT_CODE_50_ALT2 = 50;
	int INT_CODE_100 = 100;
	int INT_CODE_50_ALT3 = 50;
	int INT_CODE_250 = 250;
	int INT_CODE_255_ALT = 255;
	int INT_CODE_255_ALT2 = 255;
	int INT_CODE_1000 = 1000;
	int INT_CODE_1000_ALT = 1000;
	/**
	 * INT_CODE_1000 appears with two more copies, _ALT and _ALT2. INT_CODE_40 and INT_CODE_40_ALT,
	 * and INT_CODE_10 and INT_CODE_10_ALT, are likewise equal pairs.
	 */
	int INT_CODE_8000 = 8000;
	int INT_CODE_50_ALT4 = 50;
	int INT_CODE_255_ALT3 = 255;
	int INT_CODE_254 = 254;
	int INT_CODE_40 = 40;
	int INT_CODE_10 = 10;
	int INT_CODE_50_ALT5 = 50;
	int INT_CODE_50_ALT6 = 50;
	int INT_CODE_50_ALT7 = 50;
	int INT_CODE_30 = 30;
	int INT_CODE_10_ALT = 10;
	int INT_CODE_1000_ALT2 = 1000;
	int INT_CODE_400_ALT = 400;
	int INT_CODE_3000 = 3000;
	int INT_CODE_40_ALT = 40;	
	
	/**
	 * If used with String.split, the text is read as a regular expression. '#' and '!' have no
	 * special meaning there, so the split is literal. "12#!#34".split(SEPARATOR_HASH_BANG) gives
	 * ["12","34"], and "12#!#" gives ["12"], because split drops trailing empty strings.
	 */
	String SEPARATOR_HASH_BANG = "#!#";
	/**
	 * UNDERSCORE and UNDERSCORE_ALT are both "_". Splitting on it breaks any value that itself
	 * contains an underscore: "EnglishSpeaker_Yes".split("_") yields two parts.
	 */
	String UNDERSCORE = "_";
	int INT_CODE_2_ALT = 2;
	
	/**
	 * Display text with spaces. It does not equal any CamelCase page name, so it cannot double as
	 * one.
	 */
	String CHANGE_CONTACT_DETAILS_LABEL = "Change Contact Details";
	
	/**
	 * Page names often equal other fields. CANCEL_APPOINTMENT_PAGE, CANCEL_APPOINTMENT_TYPE,
	 * CANCEL_APPOINTMENT and CANCEL_APPOINTMENT_ACTION are all "CancelAppointment". A switch that
	 * used two of them as case labels would not compile, because both labels would be the same
	 * constant.
	 */
	String CONFIRM_APPOINTMENT_BOOKING_PAGE = "ConfirmAppointmentBooking";
	String LIST_SLOTS_PAGE = "ListSlots";
	String VIEW_AVAILABLE_SLOTS_PAGE = "ViewAvailableSlots";
	String CHANGE_PATIENT_DEMOGRAPHICS_PAGE = "ChangePatientDemographics";
	String CHANGE_USER_DEMOGRAPHICS_PAGE = "ChangeUserDemographics";
	String VIEW_ADDITIONAL_USERS_PAGE = "ViewAdditionalUsers";
	String VIEW_PATIENT_RECORD_IMAGE_PAGE = "ViewPatientRecordImage";
	String VIEW_PATIENT_RECORD_IMAGE_AND_PAGES_PAGE = "ViewPatientRecordImageAndPages";
	String CANCEL_APPOINTMENT_PAGE = "CancelAppointment";
	String CHANGE_LANGUAGE_PAGE = "ChangeLanguage";
	String CHANGE_PHARMACY_PAGE = "ChangePharmacy";
	String CHANGE_PASSWORD_PAGE = "ChangePassword";
	String CHILDHOOD_VACCINATIONS_PAGE = "ChildhoodVaccinations";
	/**
	 * CHOOSE_USERNAME_PAGE and CHOOSE_USERNAME hold the same text, so either name finds the
	 * other's map entry.
	 */
	String CHOOSE_USERNAME_PAGE = "ChooseUsername";	
	String CHOOSE_LOGIN_PAGE = "ChooseLogin";
	String SELECT_PATIENT_PAGE = "SelectPatient";
	String CHOOSE_HEALTH_CARE_PROVIDER_PAGE = "ChooseHealthCareProvider";
	String CONFIRM_CANCEL_APPOINTMENT_PAGE = "ConfirmCancelAppointment";
	/**
	 * GMS1_PAGE equals GMS1_ACTION. GMS1_YES and GMS1_NO extend that same text with "_Yes" and
	 * "_No".
	 */
	String GMS1_PAGE = "GMS1";
	String RECORD_AUDIT_PAGE = "RecordAudit";
	String LOGGED_OUT_PAGE = "LoggedOut";
	/**
	 * LOGIN_PAGE, LOGIN_TYPE and LOGIN are all "Login". LOGOUT_PAGE "Logout" and LOGOFF "Logoff"
	 * are different strings.
	 */
	String LOGIN_PAGE = "Login";	
	String LOGOUT_PAGE = "Logout";	
	String MAIN_MENU_PAGE = "MainMenu";
	String LIST_ACUTE_MEDICATION_PAGE = "ListAcuteMedication";	
	String MESSAGE_CREATE_PAGE = "MessageCreate";
	String DELETE_MESSAGE_PAGE = "DeleteMessage";
	String MESSAGES_PAGE = "Messages";
	String FILE_UPLOAD_VALIDATION_PAGE = "FileUploadValidation";
	String VIEW_PATIENT_RECORD_INFO_PAGE = "ViewPatientRecordInfo";
	String PATIENT_RECORD_PAGE = "PatientRecord";	
	String PRESCRIPTION_REQUESTS_PAGE = "PrescriptionRequests";
	String QUESTIONNAIRES_PAGE = "Questionnaires";
	String REMOVE_ADDITIONAL_USER_PAGE = "RemoveAdditionalUser";
	String REQUEST_MEDICATION_PAGE = "RequestMedication";
	String REQUEST_MEDICATION_CONFIRMATION_PAGE = "RequestMedicationConfirmation";
	String REQUEST_PRESCRIPTIONS_PAGE = "RequestPrescriptions";
	String RESET_PASSWORD_PAGE = "ResetPassword";
	String SELF_REGISTRATION_PAGE = "SelfRegistration";
	String VIEW_TEST_RESULTS_PAGE = "ViewTestResults";
	String VIEW_APPOINTMENT_DETAILS_PAGE = "ViewAppointmentDetails";
	String VIEW_FUTURE_APPOINTMENTS_PAGE = "ViewFutureAppointments";
	String VIEW_PAST_APPOINTMENTS_PAGE = "ViewPastAppointments";
	String VIEW_DETAILED_TEST_RESULT_PAGE = "ViewDetailedTestResult";
	String INTERNATIONAL_REFERRAL_TIMELINE_PAGE = "InternationalReferralTimeline";
	String PATIENT_OVERVIEW_PAGE = "PatientOverview";
	String LIST_REPEAT_MEDICATION_PAGE = "ListRepeatMedication";
	String AMEND_PRESCRIPTION_REQUEST_PAGE = "AmendPrescriptionRequest";
	String ONLINE_USAGE_AUDIT_PAGE = "OnlineUsageAudit";
	/**
	 * SIGN_UP_PAGE "SignUp" differs from OPEN_REG_SIGN_UP "OpenRegSignUp". A contains test for
	 * "SignUp" would match both.
	 */
	String SIGN_UP_PAGE = "SignUp";
	
	String COMPLETE_QUESTIONNAIRE_PAGE = "CompleteQuestionnaire";
	
	String LINK_ACCOUNT_PAGE = "LinkAccount";
	
	String SERVICE_ACCESSES_PAGE = "ServiceAccesses";
	String REQUEST_SERVICE_ACCESS_PAGE = "RequestServiceAccess";
	
	String RESET_ONLINE_ACCOUNT_PAGE = "ResetOnlineAccount";
	String REQUEST_ACCOUNT_INFORMATION_PAGE = "RequestAccountInformation";
	
	String VERIFY_CONFIRM_PAGE = "VerifyConfirm";
	
	String REQUEST_ONLINE_SERVICE_ACCESS_PAGE = "RequestOnlineServiceAccess";
	
	String MEDICATION_PAGE = "Medication";
	
	/**
	 * WEB_SERVER_TEST_PAGE equals WEB_SERVER_TEST. The reply field for that name ends in
	 * "Response", not "Reply".
	 */
	String WEB_SERVER_TEST_PAGE = "WebServerTest";
	
	String RESET_THIRD_PARTY_LINKED_ACCOUNT_PAGE = "ResetThirdPartyLinkedAccount";
	String RE_ISSUE_PASSPHRASE_PAGE = "ReIssuePassphrase";
	String SWITCH_PATIENT_PAGE = "SwitchPatient";
	String ANDROID_DOWNLOAD_PAGE = "AndroidDownload";
	
	String SHARING_REQUESTS_PAGE = "SharingRequests";
	String ACTION_SHARING_REQUEST_PAGE = "ActionSharingRequest";

	String MANAGE_SHARE_IN_RULES_PAGE = "ManageShareInRules";
	String ADD_SHARE_IN_RULE_ITEM_PAGE = "AddShareInRuleItem";
	String VIEW_SHARING_CONSENTS_PAGE = "ViewSharingConsents";
	
	String STAFF_LIST_PAGE = "StaffList";
	String GET_STAFF_MEMBER_DETAILS_PAGE = "GetStaffMemberDetails";
	String GET_STAFF_MEMBER_IMAGE_PAGE = "GetStaffMemberImage";
	String GET_STAFF_SLOTS_PAGE = "GetStaffSlots";
	String RESERVE_APPOINTMENT_PAGE = "ReserveAppointment";
	String CONFIRM_APPOINTMENT_PAGE = "ConfirmAppointment";
	String REGISTER_PAGE = "Register";
	
	String HOME_PAGE = "Home";
	String GET_PRACTICE_IMAGE_PAGE = "GetPracticeImage";
	String USER_PROFILE_PAGE = "UserProfile";
	String SPECIALTY_LIST_PAGE = "SpecialtyList";
	String PRACTICE_PROFILE_PAGE = "PracticeProfile";
	String GET_PRACTICE_ADDITIONAL_IMAGE_PAGE = "GetPracticeAdditionalImage";
	
	String WECHAT_PAYMENT_NOTIFICATION_PAGE = "WeChatPaymentNotification";
	String WECHAT_PAYMENT_POLL_PAGE = "WeChatPaymentPoll";
	String PAYMENT_STATUS_PAGE = "PaymentStatus";
	
	String UNIT_SELECTOR_PAGE = "UnitSelector";
	String APP_LOGIN_PAGE = "AppLogin";
	String PROBLEM_DETAILS_PAGE = "ProblemDetails";
	
	String MEMORABLE_INFORMATION_PAGE = "MemorableInformation";
	String PRIVACY_POLICY_PAGE = "PrivacyPolicy";
	String PATIENT_DEVICE_NUMERICS_DATA_UPLOAD_PAGE = "PatientDeviceNumericsDataUpload";	
	String PATIENT_DEVICE_API_DATA_UPLOAD_PAGE = "PatientDeviceApiDataUpload";
	String RECORD_SUMMARY_PAGE = "RecordSummary";
	
	String MY_ACCOUNTS_PAGE = "MyAccounts";
	String GROUP_MEMBERS_PAGE = "GroupMembers";
	String GET_GROUP_IMAGE_PAGE = "GetGroupImage";
	
	/**
	 * JOIN_ROOM_PAGE "JoinRoom" differs from the status JOINED_ROOM "JoinedRoom". The two do not
	 * match under equals or startsWith.
	 */
	String JOIN_ROOM_PAGE = "JoinRoom";	
	String AUTHENTICATE_PAGE = "Authenticate";	
	String SEND_LOGS_PAGE = "SendLogs";	
	String VIDEO_CONSULTATION_PAGE = "VideoConsultation";	
	
	String ALIPAY_DISPLAY_AUTH_CODE_PAGE = "AlipayDisplayAuthCode";
	String GET_CERTIFICATE_PAGE = "GetCertificate";
	String CHECK_CERTIFICATE_PAGE = "CheckCertificate";
	
	String BOOK_PAGE = "Book";
	String BOOK_APPOINTMENT_LIST_SLOTS_PAGE = "BookAppointmentListSlots";
	String BOOK_APPOINTMENT_VIEW_APPOINTMENTS_PAGE = "BookAppointmentViewAppointments";
	String BOOK_APPOINTMENT_CONFIRM_APPOINTMENT_PAGE = "BookAppointmentConfirmAppointment";
	
	/**
	 * LINK_PAGE is a prefix of LINK_ACCOUNT_PAGE, so startsWith(LINK_PAGE) also matches
	 * "LinkAccount". Exact equality is needed to tell them apart.
	 */
	String LINK_PAGE = "Link";
	String PATIENT_URL_REPLY_PAGE = "PatientUrlReply";
	String PATIENT_URL_MEDIA_PAGE = "PatientUrlMedia";
	String PATIENT_URL_VIEW_MEDIA_PAGE = "PatientUrlViewMedia";
	String PATIENT_URL_VIEW_MEDIA_PAGES_PAGE = "PatientUrlViewMediaPages";
	String PATIENT_URL_QUESTIONNAIRE_PAGE = "PatientUrlQuestionnaire";
	
	String OPEN_ID_LOGOUT_PAGE = "OpenIdLogout";
	
	/**
	 * ONLINE_CONSULTATION_PAGE is a prefix of each of the following online consultation page names
	 * and of ONLINE_CONSULTATIONS_NHS_APP_ADMIN_PAGE. startsWith(ONLINE_CONSULTATION_PAGE)
	 * therefore matches all of them, not just this page.
	 */
	String ONLINE_CONSULTATION_PAGE = "OnlineConsultation";
	String ONLINE_CONSULTATION_REQUEST_REGISTRATION_PAGE = "OnlineConsultationRequestRegistration";
	String ONLINE_CONSULTATION_ATTACH_FILES_PAGE = "OnlineConsultationAttachFiles";
	String ONLINE_CONSULTATION_INFORMATION_PAGE = "OnlineConsultationInformation";
	String ONLINE_CONSULTATION_QUESTIONNAIRE_PAGE = "OnlineConsultationQuestionnaire";
	String ONLINE_CONSULTATION_SELECT_QUESTIONNAIRE_PAGE = "OnlineConsultationSelectQuestionnaire";
	String ONLINE_CONSULTATION_DEMOGRAPHICS_PAGE = "OnlineConsultationDemographics";
	String ONLINE_CONSULTATION_GET_ORGANISATION_IMAGE_PAGE = "OnlineConsultationGetOrganisationImage";
	/**
	 * SESSION_REFRESH_PAGE "SessionRefresh" and REFRESH_SESSION "RefreshSession" use the same
	 * words in opposite order and are not equal.
	 */
	String SESSION_REFRESH_PAGE = "SessionRefresh";
	String ONLINE_CONSULTATION_LOGOUT_PAGE = "OnlineConsultationLogout";
	String ONLINE_CONSULTATION_LOGGED_OUT_PAGE = "OnlineConsultationLoggedOut";
	
	String BOOK_APPOINTMENT_DETAILS_PAGE = "BookAppointmentDetails";
	String CSP_REPORT_PAGE = "CspReport";
	
	/**
	 * These two page names end with the words held by ADMIN_ROLE and CLINICAL_ROLE.
	 * endsWith(ADMIN_ROLE) is true for the first.
	 */
	String ONLINE_CONSULTATIONS_NHS_APP_ADMIN_PAGE = "OnlineConsultationsNhsAppAdmin";
	String ONLINE_CONSULTATIONS_NHS_APP_CLINICAL_PAGE = "OnlineConsultationsNhsAppClinical";

	/**
	 * MFA_SEND_CODE_PAGE equals MFA_SEND_CODE_TYPE. MFA_SEND_CODE_PARAM is "mfaSendCode" and
	 * differs in the first letter, so it is a separate key.
	 */
	String MFA_SEND_CODE_PAGE = "MfaSendCode";
	String MFA_PREFERENCE_PAGE = "MfaPreference";

	String NHS_NOTIFY_CALLBACK_PAGE = "NhsNotifyCallback";
	
	/**
	 * UUID_PARAM is upper case "UUID". Under case-sensitive matching it is a different key from
	 * UUID_KEY and UUID_PARAM_ALT, which are "uuid".
	 */
	String UUID_PARAM = "UUID";
	String SESSION_MANAGER = "SessionManager";
	String RESPONSE_TYPE = "ResponseType";
	String LANGUAGE = "Language";	
	String FORCE_PASSWORD_CHANGE = "ForcePasswordChange";
	String VERIFY_ID = "VerifyId";
	String SYSTMONE_SESSION_ID = "SystmOneSessionId";
	String SYSTMONE_PRACTICE_ID = "SystmOnePracticeId";
	String SYSTMONE_USER_NAME = "SystmOneUserName";
	String UNIQUE_ID = "UniqueId";
	String IP_ADDRESS = "IP";
	String CHOOSING_LOGIN_USER_INFO = "ChoosingLoginUserInfo";
	String CAPTCHA_VALUE = "CapchaValue";
	String USER_INFO_LOGGED_IN_AS = "UserInfoLoggedInAs";
	String INVALIDATE_SESSION_MESSAGE = "InvalidateSessionMessage";
	String PATIENT_DEMOGRAPHICS = "PatientDemographics";
	String REQ_RECORD_ACCESS = "ReqRecordAccess";
	String REPEAT_DRUGS = "RepeatDrugs";
	String CONSULTATIONS = "Consultations";
	String AUDIT_PATIENTS = "AuditPatients";
	String AUDIT_PATIENT_DATE_RANGES = "AuditPatientDateRanges";
	/**
	 * CHILDHOOD_VACCINATIONS_CACHE equals CHILDHOOD_VACCINATIONS_PAGE. If both were used as keys
	 * in one map, they would address the same entry.
	 */
	String CHILDHOOD_VACCINATIONS_CACHE = "ChildhoodVaccinations";
	String BLOB_ID_STRINGS_HASH_SET = "BlobIdStringsHashSet";
	String RECENT_LOGON_INFO = "RecentLogonInfo";	
	String DT_CUT_OFF = "DtCutOff";
	String PATIENT_DEMOGRAPHICS_LOGGED_IN = "PatientDemographicsLoggedIn";
	String ONLINE_MESSAGES =  "OnlineMessages";
	String ONLINE_MESSAGE_DATETIME_CACHED = "OnlineMessageDatetimeCached";
	String ONLINE_MESSAGE_RECIPIENTS = "OnlineMessageRecipients";
	String ONLINE_MESSAGE_UNIT_RECIPIENTS = "OnlineMessageUnitRecipients";
	String ONLINE_MESSAGE_IDS = "OnlineMessageIDs";
	String TEST_RESULT_IDS = "TestResultIDs";
	String TEST_RESULTS = "TestResults";
	String TEST_RESULTS_DT_EARLIEST_CACHED = "TestResultsDtEarliestCached";
	String SUMMARY_ITEM_HASHMAP = "SummaryItemHashmap";
	String PHARMACY_VECTOR = "PharmacyVector";
	String NOMINATED_PHARMACY = "NominatedPharmacy";
	String PICK_CREDS = "PickCreds";
	String PICK_UNIT = "PickUnit";
	String PICK_PAT = "PickPat";
	String AVAILABLE_SESSIONS = "AvailableSessions";
	String USER_DETAILS = "UserDetails";
	String CURRENT_REGISTRATION = "CurrentRegistration";
	String CURRENT_PATIENT = "CurrentPatient";	
	String MHS_SESSION_ID = "MHSSessionId";
	String PATIENT_RECORD_EVENTS = "PatientRecordEvents";
	String PATIENT_RECORD_TYPE = "PatientRecordType";
	String BINARY_DATA = "BinaryData";
	String TEST_RESULTS_DT_RANGE_CACHED = "TestResultsDtRangeCached";
	String PRESCRIPTION_REQUEST_HEADERS = "PrescriptionRequestHeaeders";	
	String ACUTE_DRUGS = "AcuteDrugs";	
	String AUDIT_ONLINE_USAGES = "AuditOnlineUsages";	
	String AUDIT_ONLINE_USAGE_DATE_RANGES = "AuditOnlineUsageDateRanges";	
	String ONLINE_MESSAGES_DATE_RANGE_CACHED = "OnlineMessagesDateRangeCached";	
	String PICKABLE_REGISTRATIONS = "PickableRegistrations";	
	String PICKABLE_PATIENTS = "PickablePatients";	
	/**
	 * These two keys start with a lower case letter, unlike their capitalised neighbours.
	 * CANCEL_PRESCRIPTION_REQUEST is therefore not equal to "CancelPrescriptionRequest".
	 */
	String CANCEL_PRESCRIPTION_REQUEST = "cancelPrescriptionRequest";	
	String PATIENT_DETAILS = "patientDetails";
	String ONLINE_MESSAGE_GROUP_RECIPIENTS = "OnlineMessageGroupRecipients";
	String APPOINTMENTS = "Appointments";
	
	String SWITCH_PATIENTS_AVAILABLE = "SwitchPatientsAvailable";

	String REQUEST_COUNTER = "RequestCounter";
	String REQUEST_COUNTER_SYNC_OBJ = "RequestCounterSynchObj";
	
	String FORM_UNIQUE_IDS = "FormUniqueIds";
	String SHARE_IN_RULE = "ShareInRule";
	String SHARE_IN_RULE_ITEM_VECTOR = "ShareInRuleItemVector";
	String SHARE_IN_RULE_LIST_TO_ADD_TO = "ShareInRuleListToAddTo";
	String SEARCH_RESULTS = "SearchResults";
	String SEARCH_TEXT = "SearchText";
	
	/**
	 * SERVICE_ACCESSES equals SERVICE_ACCESSES_PAGE. In a shared map, the two would overwrite each
	 * other's entry.
	 */
	String SERVICE_ACCESSES = "ServiceAccesses";
	
	/**
	 * SHARE_IN_RULE_GP_DEFAULT equals SHARE_IN_RULE_GP_DEFAULT_TYPE, and SHARE_IN_RULE above
	 * equals SHARE_IN_RULE_TYPE.
	 */
	String SHARE_IN_RULE_GP_DEFAULT = "ShareInRuleGpDefault";
	
	String SLOT_TO_BOOK = "SlotToBook";
	
	String REDIRECT_AFTER_LOGIN = "RedirectAfterLogin";
	
	String WECHAT_OPEN_ID = "WeChatOpenId";
	String WECHAT_ORDER_NUMBER = "WeChatOrderNumber";

	String PATIENT_ID = "PatientId";
	String HAS_PASSWORD_EXPIRED = "HasPasswordExpired";
	String MEMORABLE_INFO = "MemorableInfo";	
	String SUCCESS_MSG = "SuccessMsg";
	String DANGER_MSG = "DangerMsg";
	String WARNING_MSG = "WarningMsg";	
	String MEMORABLE_INFO_FLAG = "MemorableInfoFlag";	
	/**
	 * ACCOUNT_DETAILS and ACCOUNT_DETAILS_ALT hold the same text.
	 */
	String ACCOUNT_DETAILS = "AccountDetails";	
	String GROUP_ID = "GroupId";	
	String ONLINE_MESSAGE_TEAM_RECIPIENTS = "OnlineMessageTeamRecipients";	
	String PATIENT_NAME = "PatientName";	
	String PATIENT_DATE_OF_BIRTH = "PatientDateOfBirth";	
	/**
	 * CODE_NOT_REQUIRED "CodeNotRequired" and CODE_NOT_REQUIRED_PARAM "codeNotRequired" differ
	 * only in the first letter and do not match.
	 */
	String CODE_NOT_REQUIRED = "CodeNotRequired";
	String HAS_AUTHENTICATED = "HasAuthenticated";	
	String APPT_URL_ID = "ApptUrlId";
	String APPT_URL_PRACTICE_ID = "ApptUrlPracticeId";

	String MAN_CITIZEN_ID = "ManCitizenId";

	String ON_CON_ORG_ID = "OnConOrgId";
	String ON_CON_ORG_WRAPPER = "OnConOrgWrapper";
	String ON_CON_NHS_LOGIN_NONCE = "OnConNhsLoginNonce";
	String ON_CON_NHS_LOGIN_STATE = "OnConNhsLoginState";
	String ON_CON_NHS_LOGIN = "OnConNhsLogin";
	String REQUEST_HISTORY = "RequestHistory";

	String ON_CON_REQ_SESSION_DATA = "OnConReqSessionData";

	String ON_CON_RED_ID = "OnConRedId";

	String ON_CON_NHS_APP_JUMP_OFF = "OnConNhsAppJumpOff";

	/**
	 * ADMIN_ROLE and ADMIN_ROLE_ALT are both "Admin" and are one interned string.
	 */
	String ADMIN_ROLE = "Admin";

	String CLINICAL_ROLE = "Clinical";
	
	String PAT_REPLY_ORG_WRAPPER = "PatReplyOrgWrapper";

	String PAT_REPLY_QUESTIONNAIRE_PAGE_CACHE = "PatReplyQuestionnairePageCache";
	
	/**
	 * APPT_ID "ApptId" differs in case from APPT_ID_KEY "apptId". The flags that follow also
	 * differ from ALLOW_APPT_CANCEL and ALLOW_APPT_REBOOK, which put the words in another order.
	 */
	String APPT_ID = "ApptId";
	String APPT_ALLOW_CANCEL = "ApptAllowCanel";
	String APPT_ALLOW_REBOOK = "ApptAllowRebook";
	String APPT_ADDRESS = "ApptAddress";
	String APPT_SITE_NAME = "ApptSiteName";
	String APPT_STAFF = "ApptStaff";
	String APPT_SLOT_TYPE = "ApptSlotType";
	String APPT_START_DT = "ApptStartDt";
	String APPT_END_DT = "ApptEndDt";

	String ADMIN_ROLE_ALT = "Admin";

	String LOGIN_REDIRECT_BUILDER = "LoginRedirectBuilder";

	String MFA_HAVE_SENT_CODE = "MfaHaveSentCode";
	String MFA_REDACTED_VERIFIED_EMAIL = "MfaRedactedVerifiedEmail";
	String MFA_HAVE_VERIFIED = "MfaHaveVerified";
	
	String FROM_NHS_APP = "FromNhsApp";

	/**
	 * DEVICE_TYPE "DeviceType" is distinct from DEVICE_TYPE_KEY and DEVICE_TYPE_PARAM, which are
	 * "deviceType".
	 */
	String DEVICE_TYPE = "DeviceType";
	
	String ORG_ID = "OrgId";
	/**
	 * These two keys begin in lower case among capitalised neighbours. Each must be matched letter
	 * for letter.
	 */
	String SCOID = "scoid";
	String ASSERTED_LOGIN_IDENTITY = "assertedLoginIdentity";

	/**
	 * Several values here equal fields further down: ACCOUNT_ID and ACCOUNT_ID_TYPE, NAME and
	 * NAME_TYPE, PASSWORD and PASSWORD_TYPE, PERSON and PERSON_TYPE, UNIT_ID and UNIT_ID_TYPE.
	 * STATUS "Status" does not equal STATUS_KEY "status".
	 */
	String ACCOUNT_ID = "AccountId";
	String NAME = "Name";
	String TYPE_DESC = "TypeDesc";
	String PASSWORD = "Password";
	String STATUS = "Status";
	String UNIT_UNIQUE_ID = "UnitUniqueId";
	String PATIENT_UNIQUE_ID = "PatientUniqueId";
	String SELF = "Self";
	String ALLOW_ADD_PROXY = "AllowAddProxy";
	String UNIT_ID = "UnitId";
	String CREDENTIALS = "Credentials";
	String UNIT = "Unit";
	String PERSON = "Person";
	/**
	 * SESSION_ID ends with a capital "D", so it matches neither SESSION_ID_KEY nor
	 * SESSION_ID_PARAM.
	 */
	String SESSION_ID = "SessionID";
		
	String CHOOSE_USERNAME = "ChooseUsername";
	String CHOOSE_UNIT = "ChooseUnit";	
	String CACHE_OTHER_LOGIN = "CacheOtherLogin";	
	/**
	 * PATIENT_TYPE equals PATIENT and the patient literal used elsewhere in this interface.
	 */
	String PATIENT_TYPE = "Patient";	
	
	/**
	 * NUMERIC is a prefix of NUMERIC_GROUP, so startsWith(NUMERIC) matches both.
	 * NUMERIC_READING_TYPE is a separate word.
	 */
	String NUMERIC = "Numeric";	
	String NUMERIC_GROUP = "NumericGroup";	

	String ACCOUNT_DETAILS_ALT = "AccountDetails";
	
	int INT_CODE_1_ALT2 = 1;
	
	String CLIENT_ID_ONE = "<systmonline-client-id>";
	String SYSTMONLINE_NAME = "SystmOnline";
	
	String CLIENT_ID_TWO = "<test-harness-client-id>";
	String TEST_HARNESS_NAME = "Contactlog Patient API Test Harness";
	/**
	 * A single CamelCase value with no separators. Its only counterpart in this interface is
	 * itself.
	 */
	String PATIENT_APP_WEB = "PatientAppWeb";
	
	// web server operation parameters
	
	String API_VERSION_PARAM = "apiVersion";
	/**
	 * Parameter names mostly repeat the earlier lower camel case keys with identical text, such as
	 * UNIT_ID_PARAM and UNIT_ID_KEY. Where both exist, either finds the same entry.
	 */
	String UNIT_ID_PARAM = "unitId";
	String UUID_PARAM_ALT = "uuid";
	String ACCOUNT_ID_PARAM = "accountId";
	String ACCOUNT_NAME_PARAM = "accountName";
	String PASSWORD_PARAM = "password";
	String NAME_PARAM = "name";
	String DISTANCE_PARAM = "distance";
	String ODS_CODE_PARAM = "odsCode";
	String NOMINATED_PARAM = "nominated";
	String VERSION_PARAM = "version";
	String DEVICE_ID_PARAM = "deviceId";
	String PROVIDER_ID_PARAM = "providerId";
	String DEVICE_TYPE_PARAM = "deviceType";
	String PATIENT_ID_PARAM = "patientId";
	String ONLINE_USER_ID_PARAM = "onlineUserId";
	String FUTURE_APPOINTMENTS_PARAM = "futureAppointments";	
	/**
	 * These three names each hold a distinct key. USER_FRIENDLY_MESSAGE and TECHNICAL_MESSAGE both
	 * end in "Message", so endsWith cannot tell them apart.
	 */
	String ERROR_CODE = "errorCode";
	String USER_FRIENDLY_MESSAGE = "userFriendlyMessage";
	String TECHNICAL_MESSAGE = "technicalMessage";	
	String ENABLED = "enabled";	
	String DATE_OF_BIRTH_PARAM = "dateOfBirth";	
	String PLACE_OF_BIRTH_PARAM = "placeOfBirth";	
	String GENDER_PARAM = "gender";	
	/**
	 * SEX "sex" and GENDER_PARAM "gender" are two distinct keys. A value under one is not found
	 * under the other.
	 */
	String SEX = "sex";	
	String NHS_NUMBER_PARAM = "nhsNumber";	
	String NATIONAL_ID_PARAM = "nationalId";	
	String TITLE_PARAM = "title";	
	String FIRST_NAME_PARAM = "firstName";
	String MIDDLE_NAMES_PARAM = "middleNames";
	String LAST_NAME_PARAM = "lastName";	
	String FORMER_SURNAME_PARAM = "formerSurname";
	String UNIT_NAME_PARAM = "unitName";
	String UNIT_NAME_ALTERNATIVE_PARAM = "unitNameAlternative";		
	/**
	 * The access flag names share the prefix "access". A startsWith("access") test matches every
	 * one of them, including ACCESS_QUESTIONNAIRES and the others declared further on.
	 */
	String ACCESS_APPOINTMENTS = "accessAppointments";
	String ACCESS_MEDICATION = "accessMedication";
	String ACCESS_PATIENT_CLINICIAN_COMMUNICATIONS = "accessPatientClinicianCommunications";	
	String ACCESS_PATIENT_RECORD = "accessPatientRecord";	
	String ACCESS_CODED_RECORD = "accessCodedRecord";
	String MEDICATION_ORDERING_WINDOW_DAYS_PARAM = "medicationOrderingWindowDays";
	String APPT_ID_PARAM = "apptId";
	String START_DATE_PARAM = "startDate";
	String END_DATE_PARAM = "endDate";
	String STAFF_NAME_PARAM = "staffName";
	String STATUS_PARAM = "status";
	String SLOT_TYPE_PARAM = "slotType";
	String REMINDER_PARAM = "reminder";
	String SESSION_TYPE_PARAM = "sessionType";
	String CAN_BE_CANCELLED_PARAM = "canBeCancelled";
	String ACCESS_QUESTIONNAIRES = "accessQuestionnaires";
	String ACCESS_SUMMARY_RECORD = "accessSummaryRecord";
	String ACCESS_TEST_RESULTS = "accessTestResults";
	String RELATIONSHIP_PARAM = "relationship";
	String TYPE_PARAM_ALT = "type";
	String UNVERIFIED = "unverified";
	String TEST_RESULT_ID_PARAM = "testResultId";
	String DATE_PARAM = "date";
	String BATTERY_HEADERS_PARAM = "batteryHeaders";
	/**
	 * RESULT_GIVEN and RESULT_PARAM share the word "result" but differ in text. A prefix test on
	 * "result" also matches RESULT_INDICATOR_PARAM.
	 */
	String RESULT_GIVEN = "resultGiven";
	String RESULT_INDICATOR_PARAM = "resultIndicator";
	String FOLLOW_UP_ACTION_PARAM = "followUpAction";
	String COMMENTS_PARAM = "comments";
	String RESULT_PARAM = "result";
	String URL_PARAM = "url";
	/**
	 * DESCRIPTION_PARAM is "description", which differs from DESC_KEY "desc".
	 */
	String DESCRIPTION_PARAM = "description";
	String INFO_PARAM = "info";
	String DOSE_PARAM = "dose";
	String ISSUED_PARAM = "issued";
	String QUANTITY_PARAM = "quantity";
	String MESSAGE_ID_PARAM = "messageId";
	String TELEPHONE_NUMBER_PARAM = "telephoneNumber";
	String HOME_TELEPHONE_PARAM = "homeTelephone";
	String MOBILE_TELEPHONE_PARAM = "mobileTelephone";
	String WORK_TELEPHONE_PARAM = "workTelephone";
	String PERMIT_RECORD_ACCESS_REQUEST_PARAM = "permitRecordAccessRequest";
	String DRUG_ID_PARAM = "drugId";
	String DRUG_PARAM = "drug";
	String DOSE_PARAM_ALT = "dose";
	String QUANTITY_PARAM_ALT = "quantity";
	String AUTHORISED_PARAM = "authorised";
	String EXPECTED_ISSUE_PARAM = "expectedIssue";
	String REVIEW_PARAM = "review";
	String REQUESTED_PARAM = "requested";
	String REQUEST_STATUS_PARAM = "requestStatus";
	String MAX_ISSUES_PARAM = "maxIssues";
	String ISSUE_COUNT_PARAM = "issueCount";
	String ALLOWED_ONE_REFILL_PARAM = "allowedOneRefill";
	String SENT_PARAM = "sent";
	String REGISTERED_GP_PARAM = "registeredGp";
	String INCOMING_PARAM = "incoming";
	String MESSAGE_TEXT_PARAM = "messageText";
	String READ_PARAM = "read";
	String DELETED_PARAM = "deleted";
	String BINARY_DATA_ID_PARAM = "binaryDataId";
	String WORD_DOCUMENT_PARAM = "wordDocument";
	String PASSWORD_NEEDS_CHANGING_PARAM = "passwordNeedsChanging";
	String LAST_AUTHENTICATED_PARAM = "lastAuthenticated";
	String LAST_PRODUCT_PARAM = "lastProduct";
	String NOTES_PARAM = "notes";
	String MESSAGE_PARAM = "message";
	String NEW_PASSWORD_PARAM = "newPassword";
	String DONE_BY_PARAM = "doneBy";
	String LOCATION_PARAM = "location";
	String ALLERGY_PARAM = "allergy";
	String PAGE_COUNT_PARAM = "pageCount";
	String FILE_TYPE_PARAM = "fileType";
	String PAGE_NUMBER_PARAM = "pageNumber";
	String DEMOGRAPHICS_TYPE_PARAM = "demographicsType";
	String DETAILS_PARAM = "details";
	String OUTCOME_PARAM = "outcome";
	String REQUEST_DATE_PARAM = "requestDate";
	String PRESCRIPTION_REQUEST_ID_PARAM = "prescriptionRequestId";
	/**
	 * NOTES_PARAM, NOTES_PARAM_ALT, NOTES_PARAM_ALT2 and NOTES_KEY are all "notes". NOTES is
	 * capitalised and differs from them.
	 */
	String NOTES_PARAM_ALT = "notes";
	String NOTES_PARAM_ALT2 = "notes";
	String INCLUDE_ACTIONED_REQUESTS = "includeActionedRequests";	
	String COLLECTION_STATUS = "collectionStatus";	
	/**
	 * EMAIL_ADDRESS "emailAddress" differs from EMAIL_ADDRESS_TYPE and EMAIL_ADDRESS_ACTION, which
	 * are both "EmailAddress".
	 */
	String EMAIL_ADDRESS = "emailAddress";	
	String MOBILE_NO = "mobileNo";	
	String PERSON_NAME = "personName";	
	String APPOINTMENTS_TELEPHONE_PARAM = "appointmentsTelephone";
	String PRESCRIPTION_TELEPHONE_PARAM = "prescriptionTelephone";
	String GENERAL_TELEPHONE_1_PARAM = "generalTelephone1";
	String GENERAL_TELEPHONE_2_PARAM = "generalTelephone2";
	String EMERGENCY_TELEPHONE_PARAM = "emergencyTelephone";
	String RECIPIENT_ID = "recipientId";
	String UNIT_RECIPIENT_ID = "unitRecipientId";
	String FILE_NAME_PARAM = "fileName";
	String COUNT_PARAM = "count";
	String MARITAL_STATUS_PARAM = "maritalStatus";
	String ETHNICITY_PARAM = "ethnicity";	
	String PRIMARY_LANGUAGE_PARAM = "primaryLanguage";
	String ENGLISH_SPEAKER_PARAM = "englishSpeaker";	
	/**
	 * OPT_OUT_OF_SMS_PARAM is "optOutOfSms", which is not equal to OPT_OUT_OF_SMS_KEY
	 * "optOutOfSMS".
	 */
	String OPT_OUT_OF_SMS_PARAM = "optOutOfSms";
	String GOT_GMS1_PARAM = "gotGms1";	
	String PRESCRIPTION_REQUEST_HEADER_ID_PARAM = "prescriptionRequestHeaderId";	
	String IS_ACUTE_PARAM = "isAcute";	
	String ACUTE_REQUESTING_WINDOW_PARAM = "acuteRequestingWindow";	
	String BINARY_DATA_VALUE = "binaryDataValue";
	String MESSAGE_TYPE_DESC_PARAM = "messageTypeDesc";
	String SESSION_ID_PARAM = "sessionId";
	String USE_GMS1_FORM_PARAM = "useGms1Form";
	String ADDRESS_CURRENT_PARAM = "addressCurrent";
	String ADDRESS_PREVIOUS_PARAM = "addressPrevious";
	String ADDRESS_CORRESPONDENCE_PARAM = "addressCorrespondence";
	String CURRENT_ADDRESS_OCCUPATION_DATE_PARAM = "currentAddressOccupationDate";
	String PREVIOUS_ADDRESS_OCCUPATION_DATE_PARAM = "previousAddressOccupationDate";
	String PREFERRED_CONTACT_METHOD_PARAM = "preferredContactMethod";
	String PASSPHRASE_PARAM = "passphrase";
	/**
	 * KEY_CARER_STR "keyCarerStr" and KEY_CARER "KeyCarer" are separate keys. The first is not the
	 * second plus a suffix, because the first letter's case differs.
	 */
	String KEY_CARER_STR = "keyCarerStr";
	String CARER_ID_PARAM = "carerId";
	String CONVERSATION_ID_PARAM = "conversationId";
	/**
	 * Questionnaire keys. QUESTION_ID and QUESTION_NUMBER share the prefix "question", and
	 * ANSWER_TEXT, ANSWER_NUMBER and ANSWER_UNIQUE_ID share "answer".
	 */
	String QUESTIONNAIRE_ID = "questionnaireId";
	String APPLICABLE_TO_MALES = "applicableToMales";
	String APPLICABLE_TO_FEMALES = "applicableToFemales";
	String DT_LAST_COMPLETED = "dtLastCompleted";
	String NUMBER = "number";
	String QUESTION_ID = "questionId";
	String QUESTION_NUMBER = "questionNumber";
	String MANDATORY = "mandatory";
	String ANSWER_TEXT = "answerText";
	String ANSWER_NUMBER = "answerNumber";
	String ANSWER_UNIQUE_ID = "answerUniqueId";
	String SHORT_ANSWER = "shortAnswer";
	String CANCELLED = "cancelled";	
	String SENDER_PARAM = "sender";	
	String RECIPIENT_PARAM = "recipient";
	String DEMOGRAPHICS_TYPE_PARAM_ALT = "demographicsType";
	String USERNAME_PARAM = "username";
	String REQUESTABLE = "requestable";
	String ANSWER_VALUE = "answerValue";
	/**
	 * CREATE_LOGIN_PARAM "createLogin" is not equal to CREATE_LOGIN "CreateLogin".
	 */
	String CREATE_LOGIN_PARAM = "createLogin";	
	String ORGANISATION_CODE = "organisationCode";
	/**
	 * PART and GIVEN_ON are capitalised among lower case parameter names, so they must be matched
	 * in exactly that case.
	 */
	String PART = "Part";
	String GIVEN_ON = "GivenOn";
	String BOOKABLE_DAYS = "bookableDays";
	String CONFIRM = "confirm";
	String ID = "id";
	String ADDITIONAL_DEMOGRAPHICS = "additionalDemographics";
	String COMMUNICATION_METHOD_VERIFICATION_CODE_PARAM = "communicationMethodVerificationCode";
	String TELECOM_VALUE_TO_VERIFY_PARAM = "telecomValueToVerify";
	String REJECT_PARAM = "reject";
	String GROUP_RECIPIENT_ID = "groupRecipientId";
	String ORG_DESCRIPTION = "orgDescription";
	String PRACTICE_ID = "practiceId";
	String STAFF_OR_GROUP_OR_TEAM_NAME = "staffOrGroupOrTeamName";
	/**
	 * ROSU_NAME "rosuName" differs from ROSU_NAME_TYPE "RosuName". The same split holds for
	 * ROSU_DOB and ROSU_NHS_NO against their _TYPE fields.
	 */
	String ROSU_NAME = "rosuName";
	String ROSU_DOB = "rosuDob";
	String ROSU_NHS_NO = "rosuNhsNo";
	String REQUEST_FOR_OTHER = "requestForOther";
	String OTHER_NAME = "otherName";
	String OTHER_DOB = "otherDob";
	String REQUEST_NOTES = "requestNotes";	
	String OTHER_NHS_NO = "otherNhsNo";	
	String ADDRESS = "address";	
	String SITE_NAME = "siteName";	
	String STAFF_DETAILS = "staffDetails";	
	String SURNAME = "surname";	
	String RESET_PASSPHRASE = "resetPassphrase";	
	String NUMBER_OF_DAYS = "numberOfDays";	
	String CATEGORY = "category";	
	String SCORE = "score";	
	String SHOW_SCORE = "showScore";	
	String UNITS = "units";	
	String MIN_VALUE = "minValue";	
	String MAX_VALUE = "maxValue";	
	String READ_ONLY = "readOnly";	
	String STATUS_DESC = "statusDesc";	
	String PRECISION = "precision";	
	String UNREAD_MESSAGES_ONLY = "unreadMessagesOnly";	
	String READ_CODE = "readCode";	
	String VALUE = "value";	
	String DT_RECORDED = "dtRecorded";	
	String SEVERITY = "severity";	
	String COMPARATOR_DESC = "comparatorDesc";

	/**
	 * Address lookup keys. POSTCODE here is all lower case and differs from POST_CODE_KEY
	 * "postCode".
	 */
	String HOUSE_NAME_OR_NUMBER = "houseNameOrNumber";	
	String POSTCODE = "postcode";
	String REFERENCE_ADDRESS = "referenceAddress";	
	String ADDRESS_UNIQUE_ID = "addressUniqueId";
	String VALIDATION_ERROR = "validationError";
	
	String SHARING_REQUEST_STATUS = "sharingRequestStatus";
	String SHARING_REQUEST_UNIQUE_ID = "sharingRequestUniqueId";
	
	String PATIENT_USES_SHARING_REQUESTS = "patientUsesSharingRequests";
	String SHARE_IN_RULE_SETTING = "shareInRuleSetting";
	String SHARE_IN_RULE_ALWAYS_SEND_MESSAGE = "shareInRuleAlwaysSendMessage";
	String KEY_PRUNIT = "keyPrunit";
	String SHARE_IN_RULE_ITEM_SETTING = "shareInRuleItemSetting";
	String SEARCH_TEXT_PARAM = "searchText";
	String LIVE = "live";
	/**
	 * PREVENT_OVERRIDE is capitalised among lower camel case parameters.
	 */
	String PREVENT_OVERRIDE = "PreventOverride";
	String CONSENT_SETTING = "consentSetting";
	String CONSENT_TYPE_PARAM = "consentType";
	String CONSENT_D_START = "consentDStart";
	String CONSENT_D_END = "consentDEnd";
	String CONSENT_UNIT_NAME = "consentUnitName";
	String SERVICE_IDENTIFIER = "serviceIdentifier";
	String USUAL_GP = "usualGp";
	String RULE_ITEM_DETAILS = "ruleItemDetails";
	String RULE_ITEM_KEY = "ruleItemKey";
	String RULE_TARGET_KEY_ENTITY = "ruleTargetKeyEntity";
	String RULE_TARGET_ENTITY_ID = "ruleTargetEntityId";
	String DELETED_PARAM_ALT = "deleted";
	String PRUNIT_TYPE = "prunitType";
	String ID_PARAM = "id";
	String NAME_PARAM_ALT = "name";
	String BIOGRAPHY = "biography";
	String FILE_NAME_PARAM_ALT = "fileName";
	String DATA = "data";
	String ROLE = "role";
	String MAIN_SPECIALTY = "mainSpecialty";
	String TOTAL_CHARGE = "totalCharge";
	String APPOINTMENT_STATUS = "appointmentStatus";	
	String ROTA_TYPE = "rotaType";	
	String SPECIAL_INSTRUCTIONS = "specialInstructions";	
	String CONSULTANT_SPECIALTY = "consultantSpecialty";
	String CONFIGURED_LIST_OPTION_ID = "configuredListOptionId";
	String CONFIGURED_LIST_OPTION_NAME = "configuredListOptionName";
	String CONFIGURED_LIST_OPTION_ICON_NAME = "configuredListOptionIconName";
	String CONSULTANT_SPECIALTY_SPECIALTY_TYPE = "consultantSpecialtySpecialtyType";
	String WECHAT_AUTH_CODE = "weChatAuthCode";	
	String WECHAT_OPEN_ID_PARAM = "weChatOpenId";
	String WECHAT_AUTHORISATION_URL = "weChatAuthorisationUrl";	
	String PRACTICE_BIO = "practiceBio";	
	String ADDITIONAL_FILE_NAME = "additionalFileName";	
	String ADDITIONAL_BINARY_DATA = "additionalBinaryData";	
	String REFUND_REQUESTED = "refundRequested";
	String HAS_IMAGE = "hasImage";
	String REQUEST_FULL_ROTAS = "requestFullRotas";	
	String SEND_MULTIPLE_BANNER_IMAGES = "sendMultipleBannerImages";
	String PATIENT_DEVICE_USER = "patientDeviceUser";
	String PATIENT_DEVICE_TYPE = "patientDeviceType";
	String PATIENT_DEVICE_ID = "patientDeviceId";
	String PATIENT_DEVICE_NUMERIC_1 = "patientDeviceNumeric1";
	String PATIENT_DEVICE_NUMERIC_2 = "patientDeviceNumeric2";
	String PATIENT_DEVICE_NUMERIC_3 = "patientDeviceNumeric3";
	String PATIENT_DEVICE_DATE_TIME_YYMMDDHHMM = "patientDeviceDateTimeYYMMDDHHMM";
	String PROVIDER_ID_PARAM_ALT = "providerId";
	String USER_ID = "userId";
	String UNIT_ID_PARAM_ALT = "unitId";
	String DATE_TIME = "dateTime";
	String CODING_SYSTEM = "codingSystem";
	String CODE = "code";
	String UPPER_BOUND = "upperBound";
	String LOWER_BOUND = "lowerBound";
	String NUMERIC_READING = "numericReading";
	String UNITS_PARAM = "units";
	String PRUNIT_CHOICE_TYPE = "prunitChoiceType";
	String PRUNIT_PREFERENCE = "prunitPreference";
	String KEY_PC = "keyPc";
	String MEETS_S42_CRIT = "meetsS42Crit";
	String HIDDEN_DATA = "hiddenData";
	String VISIBLE_DATA = "visibleData";
	String ACCOUNT = "account";
	String ACCOUNT_DESC = "accountDesc";
	String END_DATE_STR = "endDateStr";
	String BALANCE_DESC = "balanceDesc";
	String BALANCE = "balance";
	String CURRENCY_TYPE = "currencyType";
	String DISCOUNTS = "discounts";
	String GROUP_INFO = "groupInfo";
	String GROUP_DESC = "groupDesc";
	String GROUP_TYPE = "groupType";
	String ASSOCIATED_ACCOUNT_DESC = "associatedAccountDesc";
	String GROUP_MEMBERS = "groupMembers";
	String RETRIEVE_ACCOUNT_DETAILS = "retrieveAccountDetails";
	String TEXTUAL = "textual";
	String IS_SELF_ACCESS = "isSelfAccess";
	String PREF = "pref";	
	String SETTING = "setting";	
	String KEY_PRUNIT_GROUP = "keyPrunitGroup";
	String SEND_PROFILE_IMAGE = "sendProfileImage";
	String PROFILE_IMAGE_FILE_NAME = "profileImageFileName";
	String PROFILE_IMAGE_DATA = "profileImageData";	
	String VIDEO_CONSULTATION_ID = "videoConsultationId";	
	String VIDEO_CONSULTATION_PERSON_ID = "videoConsultationPersonId";	
	String JOIN_ROOM_REQUEST_STATUS = "joinRoomRequestStatus";
	String ICE_CANDIDATE_JSON_STR = "iceCandidateJsonStr";
	String SESSION_DESC_JSON_STR = "sessionDescJsonStr";
	String OTHER_CLIENT_DETAILS_STATUS = "otherClientDetailsStatus";
	String SEMICOLON_DELIMITER = "semicolonDelimiter";
	String VIDEO_CONSULTATION_CODE = "videoConsultationCode";
	String VIDEO_CONSULTATION_LOGS = "videoConsultationLogs";
	String VC_ICE_SERVER_CREDENTIALS = "vcIceServerCredentials";
	String TEAM_RECIPIENT_ID = "teamRecipientId";
	String VIDEO_CONSULTATION_CONNECTION_TYPE = "videoConsultationConnectionType";
	String VIDEO_CONSULTATION_RECONNECT = "videoConsultationReconnect";
	String SOURCE = "source";
	/**
	 * These three are lower case with underscores, unlike the camel case around them.
	 * "redirect_uri" is the parameter name used in the OAuth 2.0 authorisation flow.
	 */
	String APP_ID = "app_id";
	String APP_AUTH_CODE = "app_auth_code";
	String REDIRECT_URI = "redirect_uri";
	String CONNECTION_ID_REQUESTED = "connectionIdRequested";
	String PARTICIPANTS = "participants";
	String USE_NEW_HANDLING = "useNewHandling";
	String CONNECTION_IDS = "connectionIds";
	String CODE_NOT_REQUIRED_PARAM = "codeNotRequired";
	String LOG_NO = "logNo";
	String METHOD = "method";
	String FINISHED_GATHERING = "finishedGathering";
	String OTHER_CONNECTIONS_FINISHED_GATHERING = "otherConnectionsFinishedGathering";
	String CLOSE_ROOM = "closeRoom";
	String IS_CLINICIAN = "isClinician";	
	String HEARTBEAT_RESPONSE = "heartbeatResponse";
	String IS_ENDED = "isEnded";
	String CERT_ID = "certId";
	String FUNCTION_ID = "fucntionId";
	String APPT_URL_ID_PARAM = "apptUrlId";
	
	String APPT_URL_INVITE_TYPE_DESC = "apptUrlInviteTypeDesc";
	String PAT_URL_REPLY_TEXT = "patUrlReplyText";
	String PAT_URL_REPLY_SUCCESS = "patUrlReplySuccess";
	String PAT_URL_REPLY_ORIG_MSG = "patUrlReplyOrigMsg";
	String PAT_URL_REPLY_ALLOW_REPLY = "patUrlReplyAllowReply";
	String RETRIEVE_ONLY = "retrieveOnly";
	String MAN_CITIZEN_ID_PARAM = "manCitizenId";		
	String HTML_SUMMARY = "htmlSummary";	
	String EMAIL_FOR_CASE = "emailForCase";	
	String EMAIL_SUCCESS = "emailSuccess";
	String PAT_URL_ID = "patUrlId";
	String SPECIALTY = "specialty";
	String URL_USES_ACCESS_CODE = "urlUsesAccessCode";
	String URL_ACCESS_CODE = "urlAccessCode";
	String BACK_CHANNEL_MSG = "backChannelMsg";
	String BACK_CHANNEL_MSG_REPLY_SUCCESS = "backChannelMsgReplySuccess";
	String OPEN_ID_PUBLIC_KEYS = "openIdPublicKeys";
	
	/**
	 * NHS_LOGIN_NONCE "nhsLoginNonce" differs from ON_CON_NHS_LOGIN_NONCE "OnConNhsLoginNonce".
	 * The two name separate entries.
	 */
	String NHS_LOGIN_PROVIDER = "nhsLoginProvider";	
	String NHS_LOGIN_AUTH_CODE = "nhsLoginAuthCode";	
	String NHS_LOGIN_NONCE = "nhsLoginNonce";	
	String NHS_LOGIN_ID_TOKEN = "nhsLoginIdToken";	
	String NHS_LOGIN_USER_INFO = "nhsLoginUserInfo";	
	String NHS_LOGIN_CLIENT_ID = "nhsLoginClientId";	
	String NHS_LOGIN_AUTH_URL = "nhsLoginAuthUrl";	
	String NHS_LOGIN_REDIR_URL = "nhsLoginRedirUrl";
	String NHS_LOGIN_SETTINGS_URL = "nhsLoginSettingsUrl";
	String NHS_LOGIN_VTR = "nhsLoginVtr";
	String SUCCESS = "success";	
	String PRIMARY_PAS_ID = "primaryPasId";
	
	/**
	 * The three notify keys share the prefix "nhsNotifyCallback". Only an exact comparison
	 * separates them.
	 */
	String NHS_NOTIFY_CALLBACK_MSG = "nhsNotifyCallbackMsg";
	String NHS_NOTIFY_CALLBACK_HEADERS = "nhsNotifyCallbackHeaders";
	String NHS_NOTIFY_CALLBACK_REPLY_STATUS = "nhsNotifyCallbackReplyStatus";

	/**
	 * The proxy keys start lower case, while their _ACTION counterparts start upper case.
	 * PROXY_NHS_NUMBER "proxyNhsNumber" does not equal PROXY_NHS_NUMBER_ACTION "ProxyNhsNumber".
	 */
	String PROXY_NHS_NUMBER = "proxyNhsNumber";
	String PROXY_DATE_OF_BIRTH = "proxyDateOfBirth";
	String PROXY_GENDER = "proxyGender";
	String PROXY_ADDRESS = "proxyAddress";
	String PROXY_TELEPHONE = "proxyTelephone";
	String PROXY_EMAIL = "proxyEmail";
	String PROXY_PREF_CONT_METHOD = "proxyPrefContMethod";
	String PROXY_REL = "proxyRel";
	/**
	 * MODE equals MODE_KEY "mode". MODE_ACTION "Mode" differs from both.
	 */
	String MODE = "mode";
	String HC_PROF_JOB = "hcProfJob";
	String HC_PROF_TELEPHONE = "hcProfTelephone";
	String HC_PROF_EMAIL = "hcProfEmail";
	String HC_PROF_PAT_LOC = "hcProfPatLoc";
	String HC_PROF_REPLY_PAT = "hcProfReplyPat";
	String HC_PROF_PAT_AWARE = "hcProfPatAware";
	String HC_PROF_PREF_CONT_METHOD = "hcProfPrefContMethod";
	String NHS_LOGIN_ID_PROOF_LEVEL = "nhsLoginIdProofLevel";

	/**
	 * ALLOW_APPT_CANCEL "allowApptCancel" is not the same text as APPT_ALLOW_CANCEL. The two are
	 * independent keys.
	 */
	String ALLOW_APPT_CANCEL = "allowApptCancel";
	String ALLOW_APPT_REBOOK = "allowApptRebook";
	String APPT_DETAILS = "apptDetails";	
	String IS_FOR_REBOOK = "isForRebook";	
	String ALLOW_NHS_APP_NOTIF = "allowNhsAppNotif";
	
	String ALLOW_ATTACHMENTS = "allowAttachments";
	
	String EVENT_LINK_ID = "eventLinkId";
	String EVENT_LINK_TYPE = "eventLinkType";
	
	/**
	 * MFA_RESEND_CODE "mfaResendCode" differs from MFA_RESEND_CODE_ACTION "MfaResendCode" only in
	 * the first letter.
	 */
	String MFA_SEND_CODE_PARAM = "mfaSendCode";
	String MFA_RESEND_CODE = "mfaResendCode";
	String MFA_PREFERENCE_PARAM = "mfaPreference";
	String MFA_CODE_VERIFIED = "mfaCodeVerified";
	String MFA_CODE_SENT = "mfaCodeSent";
	String MFA_REDACTED_EMAIL = "mfaRedactedEmail";
	
	String ETP_UID = "etpUid";

	/**
	 * LOGIN_TYPE equals LOGIN_PAGE and LOGIN. Here LOGIN_REPLY follows the request-plus-"Reply"
	 * pattern.
	 */
	String LOGIN_TYPE = "Login";
	String APPLICATION = "Application";
	String PATIENT_SELECTED = "PatientSelected";
	String PATIENT_SELECTED_REPLY = "PatientSelectedReply";
	String VIEW_APPOINTMENTS = "ViewAppointments";
	String VIEW_APPOINTMENTS_REPLY = "ViewAppointmentsReply";
	String ERROR = "Error";
	String LOGIN_REPLY = "LoginReply";

	/**
	 * These repeat PRUNIT_ENABLED_FOR_REGISTRATION and its reply with identical text. Both names
	 * are one interned string.
	 */
	String PRUNIT_ENABLED_FOR_REGISTRATION_TYPE = "PrunitEnabledForRegistration";
	String PRUNIT_ENABLED_FOR_REGISTRATION_REPLY_TYPE = "PrunitEnabledForRegistrationReply";

	String USER = "User";
	String PERSON_NAME_TYPE = "PersonName";
	String PERSON_NAME_ALIAS = "PersonNameAlias";
	String PATIENT_ACCESS = "PatientAccess";
	String SITE = "Site";
	String APPOINTMENT = "Appointment";
	String TEST_RESULTS_VIEW = "TestResultsView";
	String TEST_RESULTS_VIEW_REPLY = "TestResultsViewReply";
	String REGISTRATION = "Registration";
	String PERSON_TYPE = "Person";
	String NATIONAL_ID = "NationalId";
	String REFERENCE = "Reference";
	String TEST_RESULT = "TestResult";
	/**
	 * These follow the pairing pattern: MESSAGE_MARK_AS_READ + "Reply" equals
	 * MESSAGE_MARK_AS_READ_REPLY, and MESSAGES_VIEW + "Reply" equals MESSAGES_VIEW_REPLY.
	 */
	String MESSAGE_MARK_AS_READ = "MessageMarkAsRead";
	String MESSAGE_MARK_AS_READ_REPLY = "MessageMarkAsReadReply";
	String MESSAGES_VIEW = "MessagesView";
	String MESSAGES_VIEW_REPLY = "MessagesViewReply";
	String RECORD_ACCESS_AUDIT = "RecordAccessAudit";
	String LIST_RECORD_ACCESSES = "ListRecordAccesses";
	String LIST_RECORD_ACCESSES_REPLY = "ListRecordAccessesReply";
	String VIEW_PATIENT_OVERVIEW = "ViewPatientOverview";
	String ALLERGIES = "Allergies";
	String DRUG_SENSITIVITIES = "DrugSensitivities";
	String CURRENT_REPEATS = "CurrentRepeats";
	String PAST_REPEATS = "PastRepeats";
	String DRUGS = "Drugs";
	String ITEM = "Item";
	String LIST_REPEAT_MEDICATION_TYPE = "ListRepeatMedication";
	String LIST_REPEAT_MEDICATION_REPLY = "ListRepeatMedicationReply";
	String MESSAGE = "Message";
	String REQUEST_CHILDHOOD_VACCS = "RequestChildhoodVaccs";
	String REQUEST_CHILDHOOD_VACCS_REPLY = "RequestChildhoodVaccsReply";
	String REQUEST_COMMUNITY_PHARMACY = "RequestCommunityPharmacy";
	String REQUEST_COMMUNITY_PHARMACY_REPLY = "RequestCommunityPharmacyReply";
	String UPDATE_COMMUNITY_PHARMACY = "UpdateCommunityPharmacy";
	String UPDATE_COMMUNITY_PHARMACY_REPLY = "UpdateCommunityPharmacyReply";
	String REQUEST_MEDICATION_TYPE = "RequestMedication";
	String REQUEST_MEDICATION_REPLY = "RequestMedicationReply";
	String CHANGE_PASSWORD_TYPE = "ChangePassword";
	String CHANGE_PASSWORD_REPLY = "ChangePasswordReply";
	String TEST_RESULT_DETAILS = "TestResultDetails";
	String REQUEST_PATIENT_RECORD = "RequestPatientRecord";
	String EVENT = "Event";
	String REQUEST_BINARY_DATA = "RequestBinaryData";
	String REQUEST_PATIENT_RECORD_REPLY = "RequestPatientRecordReply";
	String REQUEST_BINARY_DATA_REPLY = "RequestBinaryDataReply";
	String BINARY_DATA_TYPE = "BinaryData";
	String BINARY_DATA_PAGE = "BinaryDataPage";
	String VIEW_PATIENT_OVERVIEW_REPLY = "ViewPatientOverviewReply";
	/**
	 * The pairing pattern does not hold here. MESSAGE_DELETE + "Reply" gives "MessageDeleteReply",
	 * but the reply field is "DeleteMessageReply", which is DELETE_MESSAGE_PAGE + "Reply". A reply
	 * name therefore cannot be derived by appending to every request name.
	 */
	String MESSAGE_DELETE = "MessageDelete";
	String DELETE_MESSAGE_REPLY = "DeleteMessageReply";
	String CHANGE_DEMOGRAPHICS = "ChangeDemographics";
	String CHANGE_DEMOGRAPHICS_REPLY = "ChangeDemographicsReply";
	String RETRIEVE_DEMOGRAPHICS = "RetrieveDemographics";
	String EMAIL_ADDRESS_TYPE = "EmailAddress";
	String USER_ADDRESS_DETAILS_TYPE = "UserAddressDetails";
	String PATIENT_ADDRESS_DETAILS_TYPE = "PatientAddressDetails";
	String SITE_DETAILS_TYPE = "SiteDetails";
	String ASSIGNED_DOCTOR_TYPE = "AssignedDoctor";
	String ASSIGNED_DOCTOR_ALTERNATIVE_TYPE = "AssignedDoctorAlternative";
	String MEMBERSHIPS = "Memberships";
	String MESSAGE_CREATE_TYPE = "MessageCreate";
	String MESSAGE_CREATE_REPLY = "MessageCreateReply";
	String MESSAGE_RECIPIENTS = "MessageRecipients";
	String MESSAGE_RECIPIENTS_REPLY = "MessageRecipientsReply";
	String UNIT_RECIPIENT = "UnitRecipient";
	String RECIPIENT = "Recipient";
	String LIST_ACUTE_MEDICATION_TYPE = "ListAcuteMedication";
	String LIST_ACUTE_MEDICATION_REPLY = "ListAcuteMedicationReply";
	String MEDICATION_TYPE = "Medication";
	String UNREAD_MESSAGE_COUNT = "UnreadMessageCount";
	String UNREAD_MESSAGE_COUNT_REPLY = "UnreadMessageCountReply";
	String PARENT_PROBLEM_TYPE = "ParentProblem";
	String GET_PRESCRIPTION_REQUESTS = "GetPrescriptionRequests";
	String GET_PRESCRIPTION_REQUESTS_REPLY = "GetPrescriptionRequestsReply";
	String PRESCRIPTION_REQUEST = "PrescriptionRequest";
	String PRESCRIPTION_REQUEST_HEADER = "PrescriptionRequestHeader";
	String AMEND_PRESCRIPTION_REQUEST_TYPE = "AmendPrescriptionRequest";
	String AMEND_PRESCRIPTION_REQUEST_REPLY = "AmendPrescriptionRequestReply";
	String ACTIONED_PRESCRIPTION_REQUESTS = "ActionedPrescriptionRequests";
	String INTERNATIONAL_REFERRAL_TIMELINE_TYPE = "InternationalReferralTimeline";
	String INTERNATIONAL_REFERRAL_TIMELINE_REPLY = "InternationalReferralTimelineReply";
	String TIMELINE = "Timeline";
	String PATIENT_ACCESS_KEY = "PatientAccessKey";
	String ONLINE_USAGE_AUDIT_TYPE = "OnlineUsageAudit";
	String AUDIT_ONLINE_USAGE = "AuditOnlineUsage";
	String AUDIT_ONLINE_USAGE_REPLY = "AuditOnlineUsageReply";
	String SELF_REGISTRATION_TYPE = "SelfRegistration";
	String SELF_REGISTRATION_REPLY = "SelfRegistrationReply";
	String VIEW_ADDITIONAL_USERS_TYPE = "ViewAdditionalUsers";
	String VIEW_ADDITIONAL_USERS_REPLY = "ViewAdditionalUsersReply";	
	String REMOVE_ADDITIONAL_USER_TYPE = "RemoveAdditionalUser";
	String REMOVE_ADDITIONAL_USER_REPLY = "RemoveAdditionalUserReply";	
	String CANCEL_APPOINTMENT_REPLY_TYPE = "CancelAppointmentReply";
	String BOOK_APPOINTMENT_REPLY_TYPE = "BookAppointmentReply";
	String CANCEL_APPOINTMENT_TYPE = "CancelAppointment";	
	String GET_QUESTIONNAIRES_REPLY = "GetQuestionnairesReply";
	String QUESTIONNAIRE = "Questionnaire";
	/**
	 * Answer names do not all follow "Answer" + element name. "Answer" + DATE equals ANSWER_DATE,
	 * and "Answer" + NUMERIC_READING_TYPE equals ANSWER_NUMERIC_READING. But "Answer" + CHECKBOX
	 * gives "AnswerCheckbox", not ANSWER_CHECK_BOX "AnswerCheckBox", and "Answer" + RADIO gives
	 * "AnswerRadio", not "AnswerRadioButton".
	 */
	String TITLE = "Title";
	String CHECKBOX = "Checkbox";
	String RADIO = "Radio";	
	String DATE = "Date";
	String DATE_TIME_TYPE = "DateTime";
	String INFO = "Info";
	String TEXT = "Text";
	String NUMERIC_READING_TYPE = "NumericReading";
	String SECTION = "Section";
	String QUESTION_STRING = "QuestionString";
	String ANSWER = "Answer";
	String SUBMIT_QUESTIONNAIRE_TYPE = "SubmitQuestionnaire";
	String SUBMIT_QUESTIONNAIRE_TYPE_REPLY = "SubmitQuestionnaireReply";
	String ANSWERS = "Answers";
	String PHARMACY = "Pharmacy";
	String ETP_PHARMACY = "EtpPharmacy";
	String RETRIEVE_DEMOGRAPHICS_REPLY = "RetrieveDemographicsReply";
	String RESET_PASSWORD_TYPE = "ResetPassword";
	String RESET_PASSWORD_REPLY = "ResetPasswordReply";
	/**
	 * "Answer" + TEXT gives "AnswerText", whereas ANSWER_TEXTUAL is "AnswerTextual". "Answer" +
	 * DATE_TIME_TYPE equals ANSWER_DATE_TIME.
	 */
	String ANSWER_CHECK_BOX = "AnswerCheckBox";
	String ANSWER_RADIO_BUTTON = "AnswerRadioButton";
	String ANSWER_TEXTUAL = "AnswerTextual";
	String ANSWER_DATE = "AnswerDate";
	String ANSWER_DATE_TIME = "AnswerDateTime";
	String ANSWER_NUMERIC_READING = "AnswerNumericReading";
	String LINK_ACCOUNT_TYPE = "LinkAccount";
	String LINK_ACCOUNT_REPLY = "LinkAccountReply";
	String LOGOFF = "Logoff";
	String LOGOFF_REPLY = "LogoffReply";		
	
	/**
	 * Short capitalised element names. CONSENT and CONTENT differ by one letter, so a near-miss
	 * typo would still compile and simply never match.
	 */
	String VACC = "Vacc";
	String CONTENT = "Content";
	String CONSENT = "Consent";
	String DUE_DATE = "DueDate";
	
	/**
	 * These repeat LIST_SERVICE_ACCESSES, REQUEST_ACCESS_TO_SERVICE and their replies with
	 * identical text.
	 */
	String LIST_SERVICE_ACCESSES_TYPE = "ListServiceAccesses";
	String LIST_SERVICE_ACCESSES_REPLY_TYPE = "ListServiceAccessesReply";
	String REQUEST_ACCESS_TO_SERVICE_TYPE = "RequestAccessToService";
	String REQUEST_ACCESS_TO_SERVICE_REPLY_TYPE = "RequestAccessToServiceReply";	
	
	String REQUEST_ACCOUNT_INFORMATION_TYPE = "RequestAccountInformation";
	String REQUEST_ACCOUNT_INFORMATION_REPLY = "RequestAccountInformationReply";	
	
	String RESET_ONLINE_ACCOUNT_TYPE = "ResetOnlineAccount";
	String RESET_ONLINE_ACCOUNT_REPLY = "ResetOnlineAccountReply";	
	
	String LIST_SLOTS_TYPE = "ListSlots";
	String LIST_SLOTS_REPLY = "ListSlotsReply";	
	
	String SLOT = "Slot";
	
	String VERIFY_COMMUNICATION_METHOD = "VerifyCommunicationMethod";
	String VERIFY_COMMUNICATION_METHOD_REPLY = "VerifyCommunicationMethodReply";
	
	String GROUP_RECIPIENT = "GroupRecipient";
	
	String REQUEST_ONLINE_SERVICE_ACCESS_TYPE = "RequestOnlineServiceAccess";
	String REQUEST_ONLINE_SERVICE_ACCESS_REPLY = "RequestOnlineServiceAccessReply";
	
	/**
	 * WEB_SERVER_TEST + "Response" equals WEB_SERVER_TEST_RESPONSE. This pair uses "Response"
	 * where most pairs use "Reply".
	 */
	String WEB_SERVER_TEST = "WebServerTest";
	String WEB_SERVER_TEST_RESPONSE = "WebServerTestResponse";
	
	String RESET_THIRD_PARTY_LINKED_ACCOUNT_TYPE = "ResetThirdPartyLinkedAccount";
	String RESET_THIRD_PARTY_LINKED_ACCOUNT_REPLY = "ResetThirdPartyLinkedAccountReply";
	String RE_ISSUE_PASSPHRASE_TYPE = "ReIssuePassphrase";
	String RE_ISSUE_PASSPHRASE_REPLY = "ReIssuePassphraseReply";

	String REQUEST_WELCOME_MESSAGE = "RequestWelcomeMessage";
	String REQUEST_WELCOME_MESSAGE_REPLY = "RequestWelcomeMessageReply";
	
	String LOG_OUT_AND_BACK_IN = "LogOutAndBackIn";
	
	String SERVICE_ACCESS = "ServiceAccess";
	
	String REQUEST_NUMERICS = "RequestNumerics";
	String REQUEST_NUMERICS_REPLY = "RequestNumericsReply";	
	
	String GET_REFERENCE_ADDRESS = "GetReferenceAddress";
	String GET_REFERENCE_ADDRESS_REPLY = "GetReferenceAddressReply";
	String REFERENCE_ADDRESS_TYPE = "ReferenceAddress";
	String REFERENCE_ADDRESSES = "ReferenceAddresses";
	
	String RECORD_ACCESS_AUDIT_EXTERNAL = "RecordAccessAuditExternal";
	
	String GET_SHARING_REQUESTS = "GetSharingRequests";
	String GET_SHARING_REQUESTS_REPLY = "GetSharingRequestsReply";
	String SHARING_REQUEST = "SharingRequest";
	
	String ACTION_SHARING_REQUEST_TYPE = "ActionSharingRequest";
	String ACTION_SHARING_REQUEST_REPLY = "ActionSharingRequestReply";
	
	String GET_SHARE_IN_RULES = "GetShareInRules";
	String GET_SHARE_IN_RULES_REPLY = "GetShareInRulesReply";
	String SHARE_IN_RULE_TYPE = "ShareInRule";
	String SHARE_IN_RULE_ITEMS = "ShareInRuleItems";
	
	String UPDATE_SHARE_IN_RULES = "UpdateShareInRules";
	String UPDATE_SHARE_IN_RULES_REPLY = "UpdateShareInRulesReply";
	
	String PRUNIT = "Prunit";
	String PRUNIT_SEARCH = "PrunitSearch";
	String PRUNIT_SEARCH_REPLY = "PrunitSearchReply";
	String CURRENT_CONSENT_SETTINGS = "CurrentConsentSettings";
	String CURRENT_CONSENT_SETTINGS_REPLY = "CurrentConsentSettingsReply";
	String UNIT_PATIENT_CONSENTS = "UnitPatientConsents";
	String PATIENT_CONSENT = "PatientConsent";
	String PATIENT_CONSENT_UNIT = "PatientConsentUnit";
	String PATIENT_CONSENT_IN = "PatientConsentIn";
	String PATIENT_CONSENTS_OUT = "PatientConsentsOut";
	String SHARE_IN_RULE_GP_DEFAULT_TYPE = "ShareInRuleGpDefault";
	String STAFF_LIST_TYPE = "StaffList";
	String STAFF_LIST_REPLY = "StaffListReply";
	String GET_STAFF_MEMBER_DETAILS_TYPE = "GetStaffMemberDetails";
	String GET_STAFF_MEMBER_DETAILS_REPLY = "GetStaffMemberDetailsReply";
	/**
	 * LIST_STAFF_SLOTS "ListStaffSlots" and GET_STAFF_SLOTS_PAGE "GetStaffSlots" are different
	 * strings. UNIT_DETAILS + "Reply" is not REQUEST_UNIT_DETAILS_REPLY.
	 */
	String LIST_STAFF_SLOTS = "ListStaffSlots";
	String UNIT_DETAILS = "UnitDetails";
	String REQUEST_UNIT_DETAILS_REPLY = "RequestUnitDetailsReply";
	String SKILL_SET = "SkillSet";
	String GET_STAFF_MEMBER_IMAGE_TYPE = "GetStaffMemberImage";
	String GET_STAFF_MEMBER_IMAGE_REPLY = "GetStaffMemberImageReply";
	String CHARGE = "Charge";
	String OTHER_SPECIALTY = "OtherSpecialty";
	String CONFIRM_APPOINTMENT_TYPE = "ConfirmAppointment";
	String CONFIRM_APPOINTMENT_REPLY = "ConfirmAppointmentReply";
	String REGISTER_NEW_PATIENT = "RegisterNewPatient";
	String REGISTER_NEW_PATIENT_REPLY = "RegisterNewPatientReply";
	String GET_CONSULTANT_SPECIALTIES = "GetConsultantSpecialties";
	String GET_CONSULTANT_SPECIALTIES_REPLY = "GetConsultantSpecialtiesReply";
	String CONSULTANT_SPECIALTY_TYPE = "ConsultantSpecialty";
	String WECHAT_JS_PARMS = "WeChatJsParms";
	String WECHAT_LOGIN = "WeChatLogin";
	String WECHAT_LOGIN_REPLY = "WeChatLoginReply";
	String WECHAT_AUTHORISATION_URL_TYPE = "WeChatAuthorisationUrl";
	String WECHAT_AUTHORISATION_URL_REPLY = "WeChatAuthorisationUrlReply";
	String FORWARD_WECHAT_PAYMENT_NOTIFICATION = "ForwardWeChatPaymentNotification";
	String FORWARD_WECHAT_PAYMENT_NOTIFICATION_REPLY = "ForwardWeChatPaymentNotificationReply";
	String WECHAT_ORDER_NUMBER_TYPE = "WeChatOrderNumber";
	String WECHAT_PAYMENT_POLL_TYPE = "WeChatPaymentPoll";
	String WECHAT_PAYMENT_POLL_REPLY = "WeChatPaymentPollReply";
	String WECHAT_INVOICE_STATUS = "WeChatInvoiceStatus";
	String WECHAT_CLOSE_ORDER = "WeChatCloseOrder";
	String WECHAT_CLOSE_ORDER_REPLY = "WeChatCloseOrderReply";
	String UNIT_LIST_REMOTE_BOOKING = "UnitListRemoteBooking";
	String PAYMENT_NOT_REQUIRED = "PaymentNotRequired";	
	String UNIT_LIST_REMOTE_BOOKING_REPLY = "UnitListRemoteBookingReply";
	String UNAVAILABLE_ROTA = "UnavailableRota";
	String BANNER_IMAGE = "BannerImage";
	String PATIENT_DEVICE_NUMERICS_UPLOAD = "PatientDeviceNumericsUpload";
	String PATIENT_DEVICE_NUMERICS_UPLOAD_REPLY = "PatientDeviceNumericsUploadReply";	
	String PATIENT_DEVICE_API_DATA_UPLOAD = "PatientDeviceApiDataUpload";
	String PATIENT_DEVICE_API_DATA_UPLOAD_REPLY = "PatientDeviceApiDataUploadReply";
	String PRUNIT_CHOICES = "PrunitChoices";
	String PRUNIT_CHOICES_REPLY = "PrunitChoicesReply";
	String OP = "Op";
	String SAVE_SAFEGUARDING_INFO = "SaveSafeguardingInfo";
	String SAVE_SAFEGUARDING_INFO_REPLY = "SaveSafeguardingInfoReply";
	/**
	 * SAFEGUARDING_CASE_ID starts lower case among capitalised type names.
	 */
	String SAFEGUARDING_CASE_ID = "safeguardingCaseId";
	String PREFERENCE = "Preference";
	String PREFERENCE_REPLY = "PreferenceReply";
	String REQUEST_SYSTMONLINE_MESSAGES = "RequestSystmOnlineMessages";
	String REQUEST_SYSTMONLINE_MESSAGES_REPLY = "RequestSystmOnlineMessagesReply";
	String WELCOME_MESSAGE = "WelcomeMessage";
	/**
	 * FUTURE_APPOINTMENTS "FutureAppointments" differs in case from FUTURE_APPOINTMENTS_KEY and
	 * FUTURE_APPOINTMENTS_PARAM, which are "futureAppointments".
	 */
	String PAST_APPOINTMENTS = "PastAppointments";
	String FUTURE_APPOINTMENTS = "FutureAppointments";
	String BOOK_APPOINTMENTS = "BookAppointments";
	String VIEW_AVAILABLE_SLOTS_TYPE = "ViewAvailableSlots";
	String CONFIRM_APPOINTMENT_BOOKING_TYPE = "ConfirmAppointmentBooking";
	String REQUEST_MEDICATION_CONFIRMATION_TYPE = "RequestMedicationConfirmation";
	String CHANGE_PATIENT_DEMOGRAPHICS_TYPE = "ChangePatientDemographics";
	String CONFIG_FOR_PRUNIT = "ConfigForPrunit";
	String CONFIG_FOR_PRUNIT_REPLY = "ConfigForPrunitReply";
	String PREFERENCES = "Preferences";
	String PRUNIT_GROUP = "PrunitGroup";
	String PRUNIT_GROUP_DETAILS = "PrunitGroupDetails";
	String PRUNIT_GROUP_DETAILS_REPLY = "PrunitGroupDetailsReply";
	/**
	 * VIDEO_CONSULTATION_PAGE "VideoConsultation" is a prefix of each of these type names and of
	 * VIDEO_CONSULTATION_INI. It is not a prefix of the lower case VIDEO_CONSULTATION_ID, because
	 * the comparison is case-sensitive.
	 */
	String VIDEO_CONSULTATION_JOIN_ROOM_REQUEST = "VideoConsultationJoinRoomRequest";
	String VIDEO_CONSULTATION_PROVIDE_CLIENT_DETAILS = "VideoConsultationProvideClientDetails";
	String VIDEO_CONSULTATION_GET_OTHER_PEER_DETAILS = "VideoConsultationGetOtherPeerDetails";
	String VIDEO_CONSULTATION_AUTHENTICATE_CODE = "VideoConsultationAuthenticateCode";
	String VIDEO_CONSULTATION_SEND_LOGS = "VideoConsultationSendLogs";
	String VIDEO_CONSULTATION_ICE_CANDIDATE = "VideoConsultationIceCandidate";
	String TEAM_RECIPIENT = "TeamRecipient";
	String VIDEO_CONSULTATION_AUDIT_CONNECTION = "VideoConsultationAuditConnection";
	String VIDEO_CONSULTATION_HANG_UP = "VideoConsultationHangUp";
	String VIDEO_CONSULTATION_HEARTBEAT = "VideoConsultationHeartbeat";
	String VIDEO_CONSULTATION_NOTIFY_CONNECTIONS_RESET = "VideoConsultationNotifyConnectionsReset";
	String VIDEO_CONSULTATION_REQUEST_RECONNECT = "VideoConsultationRequestReconnect";
	String VIDEO_CONSULTATION_UPDATE_ICE_GATHERING_STATE = "VideoConsultationUpdateIceGatheringState";
	String MASS_VACCS_FUNCTION = "MassVaccsFunction";
	String FUNCTION_PARAMS = "functionParams";
	String FUNCTION_RESULTS = "functionResults";
	/**
	 * BOOK_APPOINTMENT_LIST_SLOTS_TYPE equals BOOK_APPOINTMENT_LIST_SLOTS_PAGE. Each request and
	 * reply pair here follows the "Reply" suffix.
	 */
	String BOOK_APPOINTMENT_LOGIN = "BookAppointmentLogin";
	String BOOK_APPOINTMENT_LOGIN_REPLY = "BookAppointmentLoginReply";
	String BOOK_APPOINTMENT_LIST_SLOTS_TYPE = "BookAppointmentListSlots";
	String BOOK_APPOINTMENT_LIST_SLOTS_REPLY = "BookAppointmentListSlotsReply";
	String BOOK_APPOINTMENT_BOOK = "BookAppointmentBook";
	String BOOK_APPOINTMENT_BOOK_REPLY = "BookAppointmentBookReply";
	String BOOK_APPOINTMENT_GET_LOGIN_PAGE_DETAILS = "BookAppointmentGetLoginPageDetails";
	String BOOK_APPOINTMENT_GET_LOGIN_PAGE_DETAILS_REPLY = "BookAppointmentGetLoginPageDetailsReply";
	String BOOK_APPOINTMENT_CANCEL = "BookAppointmentCancel";
	String BOOK_APPOINTMENT_CANCEL_REPLY = "BookAppointmentCancelReply";
	String PATIENT_URL_REPLY_TYPE = "PatientUrlReply";
	String PATIENT_URL_REPLY_START_PAGE = "PatientUrlReplyStartPage";
	String REQUEST_BINARY_DATA_VIEW_MEDIA = "RequestBinaryDataViewMedia";
	String REQUEST_BINARY_DATA_VIEW_MEDIA_REPLY = "RequestBinaryDataViewMediaReply";
	String PATIENT_URL_VIEW_MEDIA_GET_BINARY_DATA_ID = "PatientUrlViewMediaGetBinaryDataId";
	String PATIENT_URL_VIEW_MEDIA_GET_BINARY_DATA_ID_REPLY = "PatientUrlViewMediaGetBinaryDataIdReply";
	String PATIENT_URL_COMPLETE_QUESTIONNAIRE_PAGE = "PatientUrlCompleteQuestionnairePage";
	String CHARGE_INVOICE = "ChargeInvoice";
	String CHARGED_ITEM = "ChargedItem";
	String COMPLETE_INVOICE = "CompleteInvoice";
	String BACK_CHANNEL_LOGOUT = "BackChannelLogout";
	String BACK_CHANNEL_LOGOUT_REPLY = "BackChannelLogoutReply";
	String OPEN_ID_PUBLIC_KEYS_TYPE = "OpenIdPublicKeys";
	String OPEN_ID_PUBLIC_KEYS_REPLY = "OpenIdPublicKeysReply";
	/**
	 * The online consultation type names share the prefix "OnCon". ON_CON_ORGANISATION is a
	 * suffix-free prefix match for none of the others, so equals and startsWith agree for it.
	 */
	String ON_CON_CACHE_ORGANISATION = "OnConCacheOrganisation";
	String ON_CON_ORGANISATION = "OnConOrganisation";
	String ON_CON_START_CON = "OnConStartCon";
	String ON_CON_SUBMIT_CON = "OnConSubmitCon";
	String ON_CON_RETRIEVE_QU = "OnConRetrieveQu";
	String ON_CON_REGISTER = "OnConRegister";
	String NHS_LOGIN_GET_TOKENS = "NhsLoginGetTokens";
	String ON_CON_DEMOGRAPHIC = "OnConDemographic";
	String PROXY_NAME = "ProxyName";
	String NHS_LOGIN_GET_CONFIG = "NhsLoginGetConfig";
	String HC_PROF_NAME = "HcProfName";
	String ON_CON_GET_US_IMG = "OnConGetUsImg";
	String FILE_DESC = "FileDesc";
	/**
	 * ONS_ENABLED_FOR_REG "OnConsEnabledForReg" and ENABLED_FOR_ON_CONS "EnabledForOnCons" are
	 * unrelated strings despite the shared words.
	 */
	String ONS_ENABLED_FOR_REG = "OnConsEnabledForReg";
	String REFRESH_SESSION = "RefreshSession";
	String MFA_SEND_CODE_TYPE = "MfaSendCode";
	String MFA_SET_PREFERENCE = "MfaSetPreference";
	String NHS_NOTIFY_CALLBACK_TYPE = "NhsNotifyCallback";
	String NHS_NOTIFY_CALLBACK_REPLY_TYPE = "NhsNotifyCallbackReply";
	
	// field names
	
	String DATE_FROM = "DateFrom";
	/**
	 * Field names are capitalised CamelCase. DATE_FROM and DATE_TO share the prefix "Date", as do
	 * DATE_ACTION and DATE_AND_TIME.
	 */
	String DATE_TO = "DateTo";
	String STAFF_MEMBER = "StaffMember";
	String DATA_TYPE = "DataType";
	String BINARY_DATA_ID_TYPE = "BinaryDataId";
	String TEXT_SEARCH = "TextSearch";	
	String ACCOUNT_ID_TYPE = "AccountId";
	String PASSPHRASE_TYPE = "Passphrase";
	String UNIT_ID_TYPE = "UnitId";
	String SURNAME_TYPE = "Surname";
	String DATE_OF_BIRTH_TYPE = "DateOfBirth";	
	String ROTA_ID = "RotaId";
	String STAFF_ID = "StaffId";
	String APPOINTMENT_ID = "AppointmentId";	
	String LOGIN = "Login";
	String USERNAME = "Username";
	String PASSWORD_TYPE = "Password";
	String EMAIL = "Email";	
	String LINK_ACCOUNT = "LinkAccount";	
	String SERVICE = "Service";	
	String SERVICE_STATUS = "ServiceStatus";	
	String INCLUDE_UNKNOWN_DATES = "IncludeUnknownDates";		
	String LOGIN_PAGE_REGISTRATION_LINK = "LoginPageRegistrationLink";
	String REQUEST_ONLINE_SERVICE_ACCESS_ACTION = "RequestOnlineServiceAccess";
	String ORG_NAME = "OrgName";
	String ROSU_NAME_TYPE = "RosuName";
	String OTHER_ACCESS = "OtherAccess";
	String PATIENT_NAME_TYPE = "PatientName";
	String PATIENT_DOB = "PatientDob";
	String PATIENT_NHS = "PatientNhs";
	String ROSU_DOB_TYPE = "RosuDob";
	String ROSU_NHS_NO_TYPE = "RosuNhsNo";
	String APP_SERV = "AppServ";
	String DRUG_SERV = "DrugServ";
	String QUESTION_SERV = "QuestionServ";
	String SR_SERV = "SrServ";
	String REQUEST_NOTES_TYPE = "RequestNotes";
	String DRUG = "Drug";
	String NOTES = "Notes";
	String DRUG_NOTES = "DrugNotes";
	String MED_REQUEST_TYPE = "MedRequestType";
	String CANCEL_APPOINTMENT_ACTION = "CancelAppointment";
	String SOURCE_TYPE = "Source";
	String KEY_CARER = "KeyCarer";
	String PERSON_NAME_ACTION = "PersonName";
	String CONFIRM_ACTION = "Confirm";
	String MED_REQUEST_FORM = "MedRequestForm";
	String FORM_UID = "FormUid";
	String NAME_TYPE = "Name";
	String EMAIL_ADDRESS_ACTION = "EmailAddress";	
	String GP_PRACTICE = "GpPractice";	
	String GP_CONTACT_DETAILS = "GpContactDetails";	
	String ISSUE = "Issue";	
	String DATE_AND_TIME = "DateAndTime";	
	String DIFFERENT_PC = "DifferentPc";	
	String SPOKEN_TO_GP = "SpokenToGp";	
	String CAPCHA = "Capcha";	
	/**
	 * BUTTON_ID_FIND_ADDRESS starts lower case among capitalised field names.
	 * SHARING_REQUEST_UNIQUE_ID_PARAM equals SHARING_REQUEST_UNIQUE_ID.
	 */
	String BUTTON_ID_FIND_ADDRESS = "buttonIdFindAddress";
	String SHARING_REQUEST_UNIQUE_ID_PARAM = "sharingRequestUniqueId";
	String SHARING_REQUEST_ACTION = "sharingRequestAction";
	String REGISTER = "Register";
	String CONFIRM_PASSWORD = "ConfirmPassword";
	String VIEW_APPOINTMENTS_ACTION = "ViewAppointments";
	String MOBILE_NUMBER = "MobileNumber";
	String GENDER = "Gender";
	/**
	 * Single-letter gender values. GENDER_UNKNOWN equals CODE_U.
	 */
	String GENDER_MALE = "M";
	String GENDER_FEMALE = "F";
	String GENDER_UNKNOWN = "U";
	String EXISTING_PASSWORD = "ExistingPassword";
	String LOCATION = "Location";
	String DATE_ACTION = "Date";
	String MODIFY_NAME = "ModifyName";
	String CERTIFICATE_ID = "CertificateId";
	String GENERIC_BUTTON = "GenericButton";
	String APPT_URL_ID_ACTION = "ApptUrlId";
	String MESSAGE_REPLY_TEXT = "MessageReplyText";
	String MESSAGE_REPLY_FILE = "MessageReplyFile";
	String PATIENT_URL_ACCESS_CODE = "PatientUrlAccessCode";
	String TITLE_ACTION = "Title";
	String FORENAME = "Forename";
	String FORMER_SURNAME_ACTION = "FormerSurname";
	String PLACE_OF_BIRTH_ACTION = "PlaceOfBirth";
	/**
	 * Address field names are built as a prefix plus a base name. "Prev" + HOUSE_NUMBER equals
	 * PREV_HOUSE_NUMBER, "Corr" + ROAD equals CORR_ROAD, and "Proxy" + ROAD equals PROXY_ROAD.
	 */
	String HOUSE_NUMBER = "HouseNumber";
	String HOUSE_NAME = "HouseName";
	String ROAD = "Road";
	String TOWN = "Town";
	String POSTCODE_ACTION = "Postcode";
	String ADDRESS_DATE = "AddressDate";
	String PREV_HOUSE_NUMBER = "PrevHouseNumber";
	String PREV_HOUSE_NAME = "PrevHouseName";
	String PREV_ROAD = "PrevRoad";
	String PREV_TOWN = "PrevTown";
	String PREV_POSTCODE = "PrevPostcode";
	String PREV_ADDRESS_DATE = "PrevAddressDate";
	String HOME_TELEPHONE_ACTION = "HomeTelephone";
	String MOBILE_TELEPHONE_ACTION = "MobileTelephone";
	String WORK_TELEPHONE_ACTION = "WorkTelephone";
	String CORR_HOUSE_NUMBER = "CorrHouseNumber";
	String CORR_HOUSE_NAME = "CorrHouseName";
	String CORR_ROAD = "CorrRoad";
	String CORR_TOWN = "CorrTown";
	String CORR_POSTCODE = "CorrPostcode";
	String MARITAL_STATUS_ACTION = "MaritalStatus";
	String ETHNICITY_ACTION = "Ethnicity";
	String LANGUAGE_ACTION = "Language";
	String ENGLISH_SPEAKER_ACTION = "EnglishSpeaker";
	/**
	 * Choice values are the field name, an underscore and a word. ENGLISH_SPEAKER_ACTION +
	 * UNDERSCORE + "Yes" equals ENGLISH_SPEAKER_YES, SMS + "_No" equals SMS_NO, and GMS1_ACTION +
	 * "_Yes" equals GMS1_YES.
	 */
	String ENGLISH_SPEAKER_YES = "EnglishSpeaker_Yes";
	String ENGLISH_SPEAKER_NO = "EnglishSpeaker_No";
	String SMS = "SMS";
	String SMS_YES = "SMS_Yes";
	String SMS_NO = "SMS_No";
	String GMS1_ACTION = "GMS1";
	String GMS1_YES = "GMS1_Yes";
	String GMS1_NO = "GMS1_No";
	String MESSAGE_ATTACHMENT = "MessageAttachment";
	String PROXY_FORENAME = "ProxyForename";
	String PROXY_SURNAME = "ProxySurname";
	String PROXY_DATE_OF_BIRTH_ACTION = "ProxyDateOfBirth";
	String PROXY_GENDER_ACTION = "ProxyGender";
	String PROXY_NHS_NUMBER_ACTION = "ProxyNhsNumber";
	String PROXY_HOUSE_NUMBER = "ProxyHouseNumber";
	String PROXY_HOUSE_NAME = "ProxyHouseName";
	String PROXY_ROAD = "ProxyRoad";
	String PROXY_TOWN = "ProxyTown";
	String PROXY_POSTCODE = "ProxyPostcode";
	String PROXY_TELEPHONE_ACTION = "ProxyTelephone";
	String PROXY_EMAIL_ACTION = "ProxyEmail";
	String PROXY_PREF_CONT_METH = "ProxyPrefContMeth";
	String PROXY_PREF_CONT_METH_REST = "ProxyPrefContMethRest";
	String PROXY_REL_ACTION = "ProxyRel";
	String MODE_ACTION = "Mode";
	/**
	 * The same pattern applies here: MODE_ACTION + "_Pat" equals MODE_PAT, and MODE_ACTION +
	 * "_HcProf" equals MODE_HC_PROF.
	 */
	String MODE_PAT = "Mode_Pat";
	String MODE_HC_PROF = "Mode_HcProf";
	String MODE_OTHER = "Mode_Other";	
	String HC_PROF_FORENAME = "HcProfForename";
	String HC_PROF_SURNAME = "HcProfSurname";
	String HC_PROF_JOB_ACTION = "HcProfJob";
	String HC_PROF_TELEPHONE_ACTION = "HcProfTelephone";
	String HC_PROF_EMAIL_ACTION = "HcProfEmail";
	String HC_PROF_PREF_CONT_METH = "HcProfPrefContMeth";
	String HC_PROF_PAT_LOCATION = "HcProfPatLocation";
	String HC_PROF_REPLY_PAT_ACTION = "HcProfReplyPat";
	String HC_PROF_REPLY_PAT_PAT = "HcProfReplyPat_Pat";
	String HC_PROF_REPLY_PAT_ME = "HcProfReplyPat_Me";
	String HC_PROF_PAT_AWARE_ACTION = "HcProfPatAware";
	String HC_PROF_PAT_AWARE_YES = "HcProfPatAware_Yes";
	String HC_PROF_PAT_AWARE_NO = "HcProfPatAware_No";	
	String PREF_CONT_METH = "PrefContMeth";
	String ON_CON_ORG_ID_ACTION = "OnConOrgId";	
	String REBOOK_APPOINTMENT = "RebookAppointment";	
	String CONFIRM_CANCEL_APPOINTMENT_ACTION = "ConfirmCancelAppointment";	
	String CONFIRM_REBOOK_APPOINTMENT = "ConfirmRebookAppointment";
	String MAX_FILE_INDEX = "MaxFileIndex";
	String FILE_ATTACHMENT = "FileAttachment";	
	String MFA_CODE = "MfaCode";
	String MFA_PREFERENCE_ACTION = "MfaPreference";
	String MFA_RESEND_CODE_ACTION = "MfaResendCode";
	
	/**
	 * ROLE_ACTION + "Victim" equals ROLE_VICTIM, and ROLE_ACTION + "Org" equals ROLE_ORG. ROLE_MOP
	 * ends in a capital "P".
	 */
	String ROLE_ACTION = "Role";
	String ROLE_VICTIM = "RoleVictim";
	String ROLE_MOP = "RoleMoP";
	String ROLE_ORG = "RoleOrg";
	
	/**
	 * Form ids are lower case with underscores, unlike the CamelCase field names around them.
	 */
	String VICTIM_FORM = "victim_form";
	String PUBLIC_FORM = "public_form";
	String ORG_FORM = "org_form";
	
	/**
	 * Victim field names share the prefix "Victim". VICTIM_DOB is "VictimDoB" with a capital "B",
	 * unlike PATIENT_DOB "PatientDob".
	 */
	String UNIT_TEXT = "unitText";
	String VICTIM_TITLE = "VictimTitle";
	String VICTIM_FIRST_NAME = "VictimFirstName";
	String VICTIM_MIDDLE_NAMES = "VictimMiddleNames";
	String VICTIM_SURNAME = "VictimSurname";
	String VICTIM_TEL = "VictimTel";
	String VICTIM_ADDRESS = "VictimAddress";
	String VICTIM_DOB = "VictimDoB";
	String VICTIM_GENDER = "VictimGender";
	String VICTIM_ETHN = "VictimEthn";
	String VICTIM_SEXUALITY = "VictimSexuality";
	String VICTIM_RELIGION = "VictimReligion";
	String VICTIM_NHS_NO = "VictimNhsNo";
	String VICTIM_KNOWN_TO_CMHT = "VictimKnownToCMHT";
	String VICTIM_CAN_CONTACT_ADDRESS = "VictimCanContactAddress";
	String VICTIM_CAN_VIA_TEL = "VictimCanViaTel";
	String VICTIM_S42_CRIT = "VictimS42Crit";
	String VICTIM_COMMUNICATION_NEEDS = "VictimCommunicationNeeds";
	String VICTIM_FUNDING_AUTHORITY = "VictimFundingAuthority";
	String VICTIM_MENTAL_CAPACITY = "VictimMentalCapacity";
	String VICTIM_AWARE = "VictimAware";
	String VICTIM_CONSENTS = "VictimConsents";
	String VICTIM_PUBLIC_INTEREST = "VictimPublicInterest";
	String VICTIM_RISK_PREVENTION = "VictimRiskPrevention";
	String VICTIM_COERCION = "VictimCoercion";
	String VICTIM_CAPACITY_ASSESSED = "VictimCapacityAssessed";
	String VICTIM_OUTCOMES = "VictimOutcomes";
	String VICTIM_HOW_TO_GAIN_ACCESS = "VictimHowToGainAccess";
	String VICTIM_POTENTIAL_RISKS = "VictimPotentialRisks";
	String VICTIM_SERVICE_USER_GROUP = "VictimServiceUserGroup";
	String VICTIM_MEMBERS_OF_HOUSEHOLD = "VictimMembersOfHousehold";
	String VICTIM_CONSENTS_COMMENTS = "VictimConsentsComments";
	String VICTIM_MENTAL_CAPACITY_COMMENTS = "VictimMentalCapacityComments";
	String VICTIM_CAPACITY_ASSESSED_COMMENTS = "VictimCapacityAssessedComments";
	
	/**
	 * Abuse field names share the prefix "Abuse". ABUSE_LOCATION is a prefix of
	 * ABUSE_LOCATION_TYPE, so startsWith matches both.
	 */
	String ABUSE_DESCRIPTION = "AbuseDescription";
	String ABUSE_IMPACT = "AbuseImpact";
	String ABUSE_AAR_COMMENTS = "AbuseAARComments";
	String ABUSE_CAME_TO_LIGHT = "AbuseCameToLight";
	String ABUSE_DATE = "AbuseDate";
	String ABUSE_LOCATION = "AbuseLocation";
	String ABUSE_LOCATION_TYPE = "AbuseLocationType";
	String ABUSE_TYPE = "AbuseType";
	String ABUSE_WITNESS = "AbuseWitness";
	String ABUSE_OTHER_VULNERABLE_ADULTS = "AbuseOtherVulnerableAdults";
	String ABUSE_CHILDREN_AT_RISK = "AbuseChildrenAtRisk";
	String ABUSE_CHILD_SERVICES_INFORMED = "AbuseChildServicesInformed";
	String ABUSE_POLICE_INFORMED = "AbusePoliceInformed";
	
	/**
	 * Reporter field names start with "Reporter". REPORTER_FIELDS is lower case "reporterFields"
	 * and so does not share that prefix.
	 */
	String REPORTER_ANONYMOUS = "ReporterAnonymous";
	String REPORTER_TITLE = "ReporterTitle";
	String REPORTER_FIRST_NAME = "ReporterFirstName";
	String REPORTER_MIDDLE_NAMES = "ReporterMiddleNames";
	String REPORTER_SURNAME = "ReporterSurname";
	String REPORTER_JOB_TITLE = "ReporterJobTitle";
	String REPORTER_TEL = "ReporterTel";
	String REPORTER_EMAIL = "ReporterEmail";
	String REPORTER_ADDRESS = "ReporterAddress";
	String REPORTER_VICTIM_RELATIONSHIP = "ReporterVictimRelationship";
	String REPORTER_HOUSE_NAME = "ReporterHouseName";
	String REPORTER_HOUSE_NUMBER = "ReporterHouseNumber";
	String REPORTER_ROAD_NAME = "ReporterRoadName";
	String REPORTER_LOCALITY = "ReporterLocality";
	String REPORTER_TOWN = "ReporterTown";
	String REPORTER_COUNTY = "ReporterCounty";
	String REPORTER_POSTCODE = "ReporterPostcode";
	String REPORTER_CONCERNS_MANAGER_STATUS = "ReporterConcernsManagerStatus";
	String REPORTER_SAME_MANAGER = "ReporterSameManager";
	String REPORTER_DIFFERENT_MANAGER = "ReporterDifferentManager";
	String REPORTER_FIELDS = "reporterFields";
	String DIFF_MANAGER_FIELDS = "diffManagerFields";
	String REPORTER_TEAM = "ReporterTeam";
	String REPORTER_TEAM_ORGANISATION = "ReporterTeamOrganisation";
	String REPORTER_TEAM_HOUSE_NUMBER = "ReporterTeamHouseNumber";
	String REPORTER_TEAM_ROAD_NAME = "ReporterTeamRoadName";
	String REPORTER_TEAM_LOCALITY = "ReporterTeamLocality";
	String REPORTER_TEAM_TOWN = "ReporterTeamTown";
	String REPORTER_TEAM_COUNTY = "ReporterTeamCounty";
	String REPORTER_TEAM_POSTCODE = "ReporterTeamPostcode";
	String REPORTER_TEAM_EMAIL = "ReporterTeamEmail";
	String REPORTER_TEAM_SELECTED_EMAIL = "ReporterTeamSelectedEmail";
	
	/**
	 * These mirror the reporter names with "ConcernsManager" in place of "Reporter". For example,
	 * "ConcernsManager" + "HouseName" equals CONCERNS_MANAGER_HOUSE_NAME.
	 */
	String CONCERNS_MANAGER_TITLE = "ConcernsManagerTitle";
	String CONCERNS_MANAGER_FIRST_NAME = "ConcernsManagerFirstName";
	String CONCERNS_MANAGER_MIDDLE_NAMES = "ConcernsManagerMiddleNames";
	String CONCERNS_MANAGER_SURNAME = "ConcernsManagerSurname";
	String CONCERNS_MANAGER_JOB_TITLE = "ConcernsManagerJobTitle";
	String CONCERNS_MANAGER_TEL = "ConcernsManagerTel";
	String CONCERNS_MANAGER_EMAIL = "ConcernsManagerEmail";
	String CONCERNS_MANAGER_ADDRESS = "ConcernsManagerAddress";
	String CONCERNS_MANAGER_VICTIM_RELATIONSHIP = "ConcernsManagerVictimRelationship";
	String CONCERNS_MANAGER_HOUSE_NAME = "ConcernsManagerHouseName";
	String CONCERNS_MANAGER_HOUSE_NUMBER = "ConcernsManagerHouseNumber";
	String CONCERNS_MANAGER_ROAD_NAME = "ConcernsManagerRoadName";
	String CONCERNS_MANAGER_LOCALITY = "ConcernsManagerLocality";
	String CONCERNS_MANAGER_TOWN = "ConcernsManagerTown";
	String CONCERNS_MANAGER_COUNTY = "ConcernsManagerCounty";
	String CONCERNS_MANAGER_POSTCODE = "ConcernsManagerPostcode";
	
	/**
	 * Alleged field names start with "Alleged", and ALLEGED itself is that prefix. ADD_ALLEGED and
	 * REMOVE_ALLEGED end with it instead.
	 */
	String ALLEGED_TITLE = "AllegedTitle";
	String ALLEGED_FIRST_NAME = "AllegedFirstName";
	String ALLEGED_MIDDLE_NAMES = "AllegedMiddleNames";
	String ALLEGED_SURNAME = "AllegedSurname";
	String ALLEGED_DOB = "AllegedDoB";
	String ALLEGED_SEX = "AllegedSex";
	String ALLEGED_ETHN = "AllegedEthn";
	String ALLEGED_RELATIONSHIP_TO_AAR = "AllegedRelationshipToAAR";
	String ALLEGED_JOB_ROLE = "AllegedJobRole";
	String ALLEGED_HARM_THROUGH_BUDGET = "AllegedHarmThroughBudget";
	String ALLEGED_EMPLOYING_ORG = "AllegedEmployingOrg";
	String ALLEGED_LIVES_WITH_AAR = "AllegedLivesWithAAR";
	String ALLEGED_MAIN_CARER = "AllegedMainCarer";
	String ALLEGED_OTHERS_AT_RISK = "AllegedOthersAtRisk";
	String ALLEGED_OTHERS_AT_RISK_DETAILS = "AllegedOthersAtRiskDetails";
	String ALLEGED = "Alleged";
	String ADD_ALLEGED = "AddAlleged";
	String REMOVE_ALLEGED = "RemoveAlleged";
	String ALLEGED_MEMBER_OF_STAFF = "AllegedMemberOfStaff";
	String ALLEGED_ADDRESS = "AllegedAddress";
	String ALLEGED_HOUSE_NAME = "AllegedHouseName";
	String ALLEGED_HOUSE_NUMBER = "AllegedHouseNumber";
	String ALLEGED_ROAD_NAME = "AllegedRoadName";
	String ALLEGED_LOCALITY = "AllegedLocality";
	String ALLEGED_TOWN = "AllegedTown";
	String ALLEGED_COUNTY = "AllegedCounty";
	String ALLEGED_POSTCODE = "AllegedPostcode";
	String ALLEGED_VULNERABLE = "AllegedVulnerable";
	String ALLEGED_AWARE_OF_CONCERN = "AllegedAwareOfConcern";
	
	/**
	 * Immediate safety measure names share one long prefix. IMMEDIATE_SAFETY_MEASURES_DETAILS
	 * differs from the rest only after that prefix.
	 */
	String IMMEDIATE_SAFETY_MEASURES_DETAILS = "ImmediateSafetyMeasuresDetails";
	String IMMEDIATE_SAFETY_MEASURES_REPORTED_TO_POLICE = "ImmediateSafetyMeasuresReportedToPolice";
	String IMMEDIATE_SAFETY_MEASURES_OTHER_EMERGENCY_SERVICES = "ImmediateSafetyMeasuresOtherEmergencyServices";
	String IMMEDIATE_SAFETY_MEASURES_REGULATORY_BODY = "ImmediateSafetyMeasuresRegulatoryBody";
	String IMMEDIATE_SAFETY_MEASURES_CQC_REFERENCE_NUMBER = "ImmediateSafetyMeasuresCqcReferenceNumber";
	String IMMEDIATE_SAFETY_MEASURES_DATE_OF_ACTIONS = "ImmediateSafetyMeasuresDateOfActions";
	String IMMEDIATE_SAFETY_MEASURES_WHO = "ImmediateSafetyMeasuresWho";
	/**
	 * The _A and _B texts here are character-for-character equal. As constant strings they are one
	 * interned instance, so even == holds between them.
	 */
	String QUESTION_IMMEDIATE_PLANS_A = "What are the details of any immediate plans that have been put in place to safeguard the adult at risk from further harm?";
	String QUESTION_IMMEDIATE_PLANS_B = "What are the details of any immediate plans that have been put in place to safeguard the adult at risk from further harm?";
	String QUESTION_CRIME_NUMBER_A = "What is the crime number if a report has been made to the police?";
	String QUESTION_CRIME_NUMBER_B = "What is the crime number if a report has been made to the police?";
	String QUESTION_EMERGENCY_SERVICES_DETAILED = "Were emergency services contacted? If so, which? What action was taken?";
	String QUESTION_EMERGENCY_SERVICES = "Were emergency services contacted?";
	String QUESTION_CQC_REPORTED_A = "Has this concern been reported to the CQC or another regulatory body?";
	String QUESTION_CQC_REPORTED_B = "Has this concern been reported to the CQC or another regulatory body?";
	/**
	 * These two labels end with a colon, unlike most labels below. A caller that adds its own
	 * colon would show two.
	 */
	String LABEL_CQC_REFERENCE_A = "CQC reference number:";
	String LABEL_CQC_REFERENCE_B = "CQC reference number:";
	String LABEL_DATE_OF_ACTIONS = "Date of actions:";
	String QUESTION_WHO_PUT_MEASURES = "Who put these measures in place?";
	String LABEL_ALLEGED_ABUSE_LOCATION = "Alleged abuse location";
	String QUESTION_POLICE_INFORMED = "Have the police been informed?";
	String LABEL_ALLEGED_ABUSE_DATE = "Alleged abuse date";
	/**
	 * This text holds an apostrophe. If passed through MessageFormat, a single quote starts a
	 * quoted section and is dropped, so "children's" would become "childrens".
	 */
	String QUESTION_CHILDREN_SERVICES_AWARE = "Are the children's services aware if there are concerns to a child?";
	
	String LABEL_RELATIONSHIP_TO_ADULT_AT_RISK = "Relationship to Adult at Risk";
	String QUESTION_MAIN_CARER = "Are they the main carer of the adult at risk?";
	String QUESTION_LIVING_WITH_ADULT = "Are they living with the adult at risk?";
	String LABEL_CATEGORIES_OF_ABUSE = "Categories of alleged abuse";
	String QUESTION_EMPLOYING_ORG = "Which organisation are they employed by?";
	String QUESTION_EMPLOYED_THROUGH_BUDGET = "Are they employed through a personal budget?";
	String QUESTION_JOB_ROLE = "If so, what is their job role?";
	String QUESTION_MEMBER_OF_STAFF = "Are they a member of staff, paid carer, or volunteer?";
	String LABEL_RISK_TO_OTHERS = "Details of risk to others";
	
	String QUESTION_OTHERS_AT_RISK = "Are there other people at risk from the person causing the harm?";
	String QUESTION_AWARE_OF_CONCERN = "Are they aware of the concern?";
	String QUESTION_ALLEGED_VULNERABLE = "Is the person alleged also a vulnerable adult?";
	String LABEL_ETHNICITY = "Ethnicity";
	String LABEL_DATE_OF_BIRTH = "Date of birth";
	String LABEL_SEX = "Sex";
	String LABEL_ADDRESS = "Address";
	/**
	 * LABEL_NAME_A to LABEL_NAME_D all hold "Name" and equal NAME and NAME_TYPE. LABEL_ETHNICITY
	 * equals ETHNICITY_ACTION.
	 */
	String LABEL_NAME_A = "Name";
	String LABEL_ALLEGED_ABUSE_LOCATION_TYPE = "Alleged abuse location type";
	String LABEL_NAME_B = "Name";
	String LABEL_TELEPHONE_NUMBER = "Telephone number";
	String LABEL_ETHNICITY_B = "Ethnicity";
	String LABEL_DATE_OF_BIRTH_B = "Date of birth";
	String LABEL_SEX_B = "Sex";	
	String LABEL_ADDRESS_B = "Address";
	String LABEL_FUNDING_AUTHORITY = "Funding authority if relevant";
	String QUESTION_CARE_NEEDS = "What are your care needs, any disability or illness?";	
	String QUESTION_COMMUNICATION_AIDS = "Does the Adult at Risk require any communication aids?";
	String QUESTION_S42_CRITERIA = "Does the Adult at Risk meet the S42 criteria?";	
	String QUESTION_KNOWN_TO_MENTAL_HEALTH = "Is the Adult at Risk known to Mental Health Services?";
	String LABEL_HOW_TO_GAIN_ACCESS = "Details of how to gain access to the person and who can be contacted if there are difficulties.";
	String QUESTION_CONTACT_VIA_ADDRESS = "Can the Adult at Risk be contacted via the address provided?";	
	String LABEL_NHS_NUMBER = "NHS number";
	String QUESTION_CONTACT_VIA_TELEPHONE = "Can the Adult at Risk be contacted via the telephone number provided?";	
	String QUESTION_ADULT_AWARE_OF_CONCERN = "Is the Adult at Risk aware of the alleged safeguarding concern raised on their behalf?";
	/**
	 * This question contains "person's". The apostrophe note above applies if it is formatted with
	 * MessageFormat. QUESTION_CAPACITY_ASSESSED and LABEL_ADULT_VIEWS also contain apostrophes.
	 */
	String QUESTION_MENTAL_CAPACITY_QUESTIONED = "Has the person's mental capacity to consent to the safeguarding concern been questioned by you or anyone else? If so, provide details.";
	String QUESTION_ASSESSMENT_OUTCOME = "If so, who performed the assessment? What was the outcome?";
	String LABEL_HOUSEHOLD_MEMBERS = "Details of any other members of the household including children.";
	String LABEL_ADULT_VIEWS = "The Adult at Risk's views about the abuse or neglect, what they want done about it and what their desired outcomes are (if known).";
	String QUESTION_POTENTIAL_RISK_VISITORS = "Is there any potential risk that you know of to anyone visiting the Adult at Risk to find out what is happening?";
	String QUESTION_UNDUE_INFLUENCE = "Is there any information which you have that suggests that the Adult at Risk cannot consent to the safeguarding concern because of any of the following: Undue influence, coercion and/or control of a third party?";
	String QUESTION_SERIOUS_RISK_OF_HARM = "Is there evidence to suggest that there is a serious risk of harm to the Adult at Risk which would prevent them from consenting to the safeguarding concern being raised?";
	String QUESTION_PUBLIC_INTEREST = "If No, is reporting the safeguarding concern in the public interest?";
	String LABEL_RELIGION = "Religion";
	String LABEL_SEXUALITY = "Sexuality";
	String QUESTION_ADULT_CONSENTED = "Has the Adult at Risk consented to the safeguarding concern being raised?";
	String QUESTION_CAPACITY_ASSESSED = "Has the person's capacity to make the decision been assessed?";
	String QUESTION_GROUNDS_FOR_DECISION = "If not, on what grounds was the decision made?";
	String LABEL_NAME_C = "Name";
	String LABEL_JOB_TITLE = "Job title";
	String LABEL_EMAIL = "Email";
	String LABEL_TELEPHONE = "Telephone";
	String LABEL_RELATIONSHIP_B = "Relationship to Adult at Risk";
	/**
	 * This note contains parentheses and a full stop inside them. It holds no braces or quotes, so
	 * MessageFormat would pass it through unchanged.
	 */
	String LABEL_ANONYMOUS_NOTE = "These details should remain anonymous to the Adult at Risk. (A professional or person in a position of trust should not choose to remain anonymous unless it would pose a risk to their job).";
	String LABEL_NAME_D = "Name";
	String LABEL_JOB_TITLE_B = "Job title";
	String LABEL_EMAIL_B = "Email";
	String LABEL_TELEPHONE_B = "Telephone";

	/**
	 * Lower camel case flag names, distinct from the capitalised field names above.
	 */
	String MEDICATION_REQUEST_TYPE_CHANGED = "medicationRequestTypeChanged";
	String FIND_ANY_CHILD_FOR_NAME = "findAnyChildForName";
	String UPDATE_HOME_ADDRESS = "updateHomeAddress";

	/**
	 * Headings mix spaced text ("Logging in", "Childhood Vaccs") with CamelCase ("LinkAccount").
	 * LINK_ACCOUNT_HEADING equals LINK_ACCOUNT_PAGE, and MFA_CODE_HEADING equals MFA_CODE.
	 */
	String APPOINTMENTS_HEADING = "Appointments";
	String PRESCRIPTIONS_HEADING = "Prescriptions";
	String REGISTRATION_USING_SYSTMONLINE = "RegistrationUsingSystmOnline";
	String PASSWORD_HEADING = "Password";
	String LOGGING_IN_HEADING = "Logging in";
	String QUESTIONNAIRES_HEADING = "Questionnaires";
	String LINK_ACCOUNT_HEADING = "LinkAccount";
	String AMENDING_SERVICE_ACCESS_HEADING = "Amending Service Access";
	String ACCOUNT_INFO_HEADING = "AccountInfo";
	String RESET_ONLINE_ACCOUNT_HEADING = "ResetOnlineAccount";
	String CHILDHOOD_VACCS_HEADING = "Childhood Vaccs";
	String PATIENT_RECORD_HEADING = "Patient Record";
	String THIRD_PARTY_LINKS_HEADING = "ThirdPartyLinks";
	String AUDIT_HEADING = "Audit";
	String CONTACT_DETAILS_HEADING = "Contact Details";
	String SHARING_REQUESTS_HEADING = "SharingRequests";
	String SHARE_IN_RULES_HEADING = "ShareInRules";
	String ADD_SHARE_IN_RULE_HEADING = "AddShareInRule";
	String MFA_CODE_HEADING = "MfaCode";
	String MFA_PREFERENCE_HEADING = "MfaPreference";

	/**
	 * CHANGE_PREFIX is seven characters long. CHANGE_PREFIX + "X" gives "CHANGE_X", and
	 * substring(CHANGE_PREFIX.length()) on that result returns "X".
	 */
	String UNDERSCORE_ALT = "_";
	String CHANGE_PREFIX = "CHANGE_";

	/**
	 * ACUTE and REPEAT are capitalised. IS_ACUTE_KEY "isAcute" is a separate key, not ACUTE with a
	 * prefix under case-sensitive matching.
	 */
	String PHARMACY_ACTION = "PharmacyAction";
	String ACUTE = "Acute";
	String REPEAT = "Repeat";
	
	/**
	 * LONG_CODE_0 and LONG_CODE_0_ALT are both 0. The values 1 to 4 repeat those declared earlier
	 * as longs.
	 */
	long LONG_CODE_0 = 0;
	long LONG_CODE_1_ALT = 1;
	long LONG_CODE_2_ALT = 2;
	long LONG_CODE_3_ALT = 3;
	long LONG_CODE_4_ALT = 4;
	long LONG_CODE_0_ALT = 0;
	
	String SHARE_IN_RULE_ACTION = "ShareInRuleAction";
	
	/**
	 * The run of long values goes 1 to 10, then 12 to 20, then 22 to 83, so no field here holds 11
	 * or 21. A loop over 1..83 would meet values with no named field here.
	 */
	long LONG_CODE_1_ALT2 = 1;
	long LONG_CODE_2_ALT2 = 2;
	long LONG_CODE_3_ALT2 = 3;
	long LONG_CODE_4_ALT2 = 4;
	long LONG_CODE_5 = 5;
	long LONG_CODE_6 = 6;
	long LONG_CODE_7 = 7;
	long LONG_CODE_8 = 8;
	long LONG_CODE_9 = 9;
	long LONG_CODE_10_ALT = 10;
	long LONG_CODE_12 = 12;
	long LONG_CODE_13 = 13;
	long LONG_CODE_14 = 14;
	long LONG_CODE_15 = 15;
	long LONG_CODE_16 = 16;
	long LONG_CODE_17 = 17;
	long LONG_CODE_18 = 18;
	long LONG_CODE_19 = 19;
	long LONG_CODE_20 = 20;
	long LONG_CODE_22 = 22;
	long LONG_CODE_23 = 23;
	long LONG_CODE_24 = 24;
	long LONG_CODE_25 = 25;
	long LONG_CODE_26 = 26;
	long LONG_CODE_27 = 27;
	long LONG_CODE_28 = 28;
	long LONG_CODE_29 = 29;
	long LONG_CODE_30_ALT = 30;
	long LONG_CODE_31 = 31;
	long LONG_CODE_32 = 32;
	long LONG_CODE_33 = 33;
	long LONG_CODE_34 = 34;
	long LONG_CODE_35 = 35;
	long LONG_CODE_36 = 36;
	long LONG_CODE_37 = 37;
	long LONG_CODE_38 = 38;
	long LONG_CODE_39 = 39;
	long LONG_CODE_40 = 40;
	long LONG_CODE_41 = 41;
	long LONG_CODE_42 = 42;	
	long LONG_CODE_43 = 43;
	long LONG_CODE_44 = 44;
	long LONG_CODE_45 = 45;
	long LONG_CODE_46 = 46;
	long LONG_CODE_47 = 47;
	long LONG_CODE_48 = 48;
	long LONG_CODE_49 = 49;
	long LONG_CODE_50 = 50;
	long LONG_CODE_51 = 51;
	long LONG_CODE_52 = 52;
	long LONG_CODE_53 = 53;
	long LONG_CODE_54 = 54;
	long LONG_CODE_55 = 55;
	long LONG_CODE_56 = 56;
	long LONG_CODE_57 = 57;
	long LONG_CODE_58 = 58;
	long LONG_CODE_59 = 59;
	long LONG_CODE_60_ALT2 = 60;
	long LONG_CODE_61 = 61;
	long LONG_CODE_62 = 62;
	long LONG_CODE_63 = 63;
	long LONG_CODE_64 = 64;
	long LONG_CODE_65 = 65;
	long LONG_CODE_66 = 66;
	long LONG_CODE_67 = 67;
	long LONG_CODE_68 = 68;
	long LONG_CODE_69 = 69;
	long LONG_CODE_70 = 70;
	long LONG_CODE_71 = 71;
	long LONG_CODE_72 = 72;
	long LONG_CODE_73 = 73;
	long LONG_CODE_74 = 74;
	long LONG_CODE_75 = 75;
	long LONG_CODE_76 = 76;
	long LONG_CODE_77 = 77;
	long LONG_CODE_78 = 78;
	long LONG_CODE_79 = 79;
	long LONG_CODE_80 = 80;
	long LONG_CODE_81 = 81;
	long LONG_CODE_82 = 82;
	long LONG_CODE_83 = 83;
	
	/**
	 * This run goes 500 to 505, then 508 to 518, then 521 to 582. The values between those ranges
	 * have no field here.
	 */
	long LONG_CODE_500 = 500;
	long LONG_CODE_501 = 501;
	long LONG_CODE_502 = 502;
	long LONG_CODE_503 = 503;
	long LONG_CODE_504 = 504;
	long LONG_CODE_505 = 505;
	long LONG_CODE_508 = 508;
	long LONG_CODE_509 = 509;
	long LONG_CODE_510 = 510;
	long LONG_CODE_511 = 511;
	long LONG_CODE_512 = 512;
	long LONG_CODE_513 = 513;
	long LONG_CODE_514 = 514;
	long LONG_CODE_515 = 515;
	long LONG_CODE_516 = 516;
	long LONG_CODE_517 = 517;
	long LONG_CODE_518 = 518;
	long LONG_CODE_521 = 521;
	long LONG_CODE_522 = 522;
	long LONG_CODE_523 = 523;
	long LONG_CODE_524 = 524;
	long LONG_CODE_525 = 525;
	long LONG_CODE_526 = 526;
	long LONG_CODE_527 = 527;
	long LONG_CODE_528 = 528;
	long LONG_CODE_529 = 529;
	long LONG_CODE_530 = 530;
	long LONG_CODE_531 = 531;
	long LONG_CODE_532 = 532;
	long LONG_CODE_533 = 533;
	long LONG_CODE_534 = 534;
	long LONG_CODE_535 = 535;
	long LONG_CODE_536 = 536;
	long LONG_CODE_537 = 537;
	long LONG_CODE_538 = 538;
	long LONG_CODE_539 = 539;
	long LONG_CODE_540 = 540;
	long LONG_CODE_541 = 541;
	long LONG_CODE_542 = 542;
	long LONG_CODE_543 = 543;
	long LONG_CODE_544 = 544;
	long LONG_CODE_545 = 545;
	long LONG_CODE_546 = 546;
	long LONG_CODE_547 = 547;
	long LONG_CODE_548 = 548;
	long LONG_CODE_549 = 549;
	long LONG_CODE_550 = 550;
	long LONG_CODE_551 = 551;
	long LONG_CODE_552 = 552;
	long LONG_CODE_553 = 553;
	long LONG_CODE_554 = 554;
	long LONG_CODE_555 = 555;
	long LONG_CODE_556 = 556;
	long LONG_CODE_557 = 557;
	long LONG_CODE_558 = 558;
	long LONG_CODE_559 = 559;
	long LONG_CODE_560 = 560;
	long LONG_CODE_561 = 561;
	long LONG_CODE_562 = 562;
	long LONG_CODE_563 = 563;
	long LONG_CODE_564 = 564;
	long LONG_CODE_565 = 565;
	long LONG_CODE_566 = 566;
	long LONG_CODE_567 = 567;	
	long LONG_CODE_568 = 568;
	long LONG_CODE_569 = 569;	
	long LONG_CODE_570 = 570;
	long LONG_CODE_571 = 571;
	long LONG_CODE_572 = 572;
	long LONG_CODE_573 = 573;	
	long LONG_CODE_574 = 574;
	long LONG_CODE_575 = 575;	
	long LONG_CODE_576 = 576;
	long LONG_CODE_577 = 577;
	long LONG_CODE_578 = 578;
	long LONG_CODE_579 = 579;	
	long LONG_CODE_580 = 580;
	long LONG_CODE_581 = 581;	
	long LONG_CODE_582 = 582;	
	
	/**
	 * LONG_CODE_1000 is the long counterpart of INT_CODE_1000.
	 */
	long LONG_CODE_1000 = 1000;

	/**
	 * These repeat the int values 0, 1 and 2 under _ALT names. They stay equal to the earlier
	 * fields only as long as neither is edited.
	 */
	int INT_CODE_0_ALT = 0;
	int INT_CODE_1_ALT3 = 1;
	int INT_CODE_2_ALT2 = 2;
	
	/**
	 * FULL is a prefix of FULL_CLINICAL_RECORD, so startsWith(FULL) matches that label too. CODED
	 * is not a prefix of DETAILED_CODED_RECORD.
	 */
	String TEST_RESULT_DATA = "testResultData";
	String FULL = "Full";
	String CODED = "Coded";
	
	/**
	 * INT_CODE_500_ALT2 is the third int field equal to 500.
	 */
	int INT_CODE_500_ALT2 = 500;
	int INT_CODE_600 = 600;
	int INT_CODE_20 = 20;
	
	/**
	 * Record item labels are sentence case with spaces. MEDICATION_ITEM_TYPE_LABEL is a prefix of
	 * MEDICATION_TEMPLATE_LABEL, and VACCINATION_LABEL of VACCINATION_CONSENT_LABEL.
	 */
	String MEDICATION_ITEM_TYPE_LABEL = "Medication";
	String MEDICATION_TEMPLATE_LABEL = "Medication template";
	String RECALL_LABEL = "Recall";
	String CARE_PLAN_LABEL = "Care plan";
	String COMMUNICATION_LABEL = "Communication";
	String CODED_ENTRY_LABEL = "Coded entry";
	String DRUG_SENSITIVITY_LABEL = "Drug sensitivity";
	String TEST_RESULT_LABEL = "Test result";
	String TEST_REQUEST_LABEL = "Test request";
	String NOTE_LABEL = "Note";
	String PROBLEM_LABEL = "Problem";
	String REFERRAL_IN_LABEL = "Referral in";
	String REFERRAL_OUT_LABEL = "Referral out";
	String VACCINATION_LABEL = "Vaccination";
	String VACCINATION_CONSENT_LABEL = "Vaccination consent";
	String LETTER_LABEL = "Letter";
	String BLOOD_PRESSURE_LABEL = "Blood pressure";
	String ATTACHMENT_LABEL = "Attachment";
	
	/**
	 * EMAIL_TASK is a prefix of EMAIL_TASK_IF_FAILS. TASK ends EMAIL_TASK but not
	 * EMAIL_TASK_IF_FAILS, which contains it in the middle.
	 */
	String EMAIL_TASK = "EmailTask";
	String EMAIL_TASK_IF_FAILS = "EmailTaskIfFails";
	String TASK = "Task";
		
	/**
	 * Bare file names with no directory. Passed to new File(name), each resolves against the
	 * working directory named by the user.dir system property.
	 */
	String SYSTMONLINE_INI = "SystmOnline.ini";
	String SYSTMONLINE_MK2_INI = "SystmOnlineMk2.ini";
	String DISEASE_MONITORING_INI = "DiseaseMonitoring.ini";
	String CLINICAL_INTERFACE_INI = "ClinicalInterface.ini";
	String PATIENT_INTERFACE_INI = "PatientInterface.ini";
	String REMOTE_BOOKING_INI = "RemoteBooking.ini";
	String SAFEGUARDING_INI = "Safeguarding.ini";
	String VIDEO_CONSULTATION_INI = "VideoConsultation.ini";
	String NHS_CONNECT_DIRECT_INI = "NhsConnectDirect.ini";
	String MASS_VACCINATIONS_INI = "MassVaccinations.ini";
	String WEBSERVER_DEFAULTS_INI = "WebserverDefaults.ini";

	// statuses for prescription requests
	
	String NEW_REQUEST_STATUS = "New request";
	/**
	 * Both approval statuses start with "Approved ", so startsWith("Approved") accepts either.
	 * UNKNOWN_STATUS is the word "Unknown", not the single letter in GENDER_UNKNOWN.
	 */
	String APPROVED_WITH_VERIFICATION_CODE = "Approved with verification code";
	String APPROVED_ON_SYSTMONLINE = "Approved on SystmOnline";
	String REJECTED = "Rejected";
	String EXPIRED = "Expired";
	String UNKNOWN_STATUS = "Unknown";
	
	/**
	 * Lower case action words. REJECT_ACTION equals REJECT_KEY and REJECT_PARAM.
	 */
	String REJECT_ACTION = "reject";
	String APPROVE_ACTION = "approve";
	
	/**
	 * Status words are capitalised CamelCase. CALL_ENDED and IS_ENDED are different keys; the
	 * latter is lower case.
	 */
	String FAILED = "Failed";	
	String CREATED_ROOM = "CreatedRoom";
	String JOINED_ROOM = "JoinedRoom";
	String ICE_SET = "IceSet";
	String SESSION_DESC_SET = "SessionDescSet";
	String CALL_ENDED = "CallEnded";

	/**
	 * INT_CODE_MINUS_1 and INT_CODE_MINUS_1_ALT are both -1. The values that follow repeat 1 to 4
	 * under _ALT names.
	 */
	int INT_CODE_MINUS_1 = -1;
	int INT_CODE_1_ALT4 = 1;
	int INT_CODE_2_ALT3 = 2;
	int INT_CODE_3_ALT = 3;
	int INT_CODE_4_ALT = 4;
	
	int INT_CODE_99 = 99;

	String PROBLEMS_KEY = "problems";
	String IMAGE_ID_KEY = "imageId";

	// profile image
	String PROFILE_IMAGE_SUFFIX = "_profileImg";
	
	String PATIENT_RECORD_FILTER = "patientRecordFilter";
	String ON_CON_FROM_NHS_APP = "onConFromNhsApp";
	/**
	 * PROBLEM_ID_PREFIX is eleven characters long. "problem-id-" + 42 gives "problem-id-42", and
	 * substring(PROBLEM_ID_PREFIX.length()) on that returns "42".
	 */
	String PROBLEM_ID_PREFIX = "problem-id-";
	int INT_CODE_8 = 8;
	
	/**
	 * These codes are not in numeric order; 1194 follows 3015, and 1441 follows 3028. Code that
	 * searches them by value cannot rely on their position.
	 */
	int INT_CODE_2929 = 2929;
	int INT_CODE_3015 = 3015;
	int INT_CODE_1194 = 1194;
	int INT_CODE_2363 = 2363;
	int INT_CODE_3028 = 3028;
	int INT_CODE_1441 = 1441;
	int INT_CODE_3029 = 3029;
	int INT_CODE_3125 = 3125;
	int INT_CODE_3142 = 3142;
	int INT_CODE_3143 = 3143;
	int INT_CODE_3144 = 3144;
	int INT_CODE_3204 = 3204;
	int INT_CODE_3205 = 3205;
	int INT_CODE_3328 = 3328;

	int INT_CODE_1_ALT5 = 1;
	int INT_CODE_2_ALT4 = 2;
	
	// video consultation
	
	String VIDEO_CONSULTATION_BROWSER_MESSAGE = "We recommend using the latest version of one of the following browsers to join a video consultation:\n"
			+ "Google Chrome\n"
			+ "Safari\n"
			+ "Firefox\n"
			+ "Microsoft Edge\n"
			+ "Samsung Internet\n\n"
			+ "You should ensure that your device is fully updated before joining the video consultation.";
	
	// open registration
	
	String OPEN_REG_REQUEST_VERIFICATION_CODE = "OpenRegRequestVerificationCode";
	/**
	 * EMAIL_PARAM equals EMAIL_FIELD, and MOBILE_PARAM equals MOBILE_FIELD. SENT_SMS is
	 * capitalised and distinct from both.
	 */
	String EMAIL_PARAM = "email";
	String MOBILE_PARAM = "mobile";
	String SENT_SMS = "SentSms";
	
	String OPEN_REG_SIGN_UP = "OpenRegSignUp";
	String NATIONAL_ID_FIELD = "nationalId";
	String NAME_FIELD = "name";
	String DATE_OF_BIRTH_FIELD = "dateOfBirth";
	String GENDER_FIELD = "gender";
	String EMAIL_FIELD = "email";
	String MOBILE_FIELD = "mobile";
	String VERIFICATION_CODE = "verificationCode";
	String DRY_RUN = "dryRun";
	
	/**
	 * ACCOUNT_ID_FIELD, PASSPHRASE_FIELD and FIRST_NAME_FIELD equal the earlier _KEY and _PARAM
	 * fields of the same stem. PRIMARY_PAS_ID_FIELD equals PRIMARY_PAS_ID.
	 */
	String ACCOUNT_ID_FIELD = "accountId";
	String PASSPHRASE_FIELD = "passphrase";
	String MATCHED_TO_EXISTING_RECORD = "matchedToExistingRecord";
	String PRIMARY_PAS_ID_FIELD = "primaryPasId";
	String FIRST_NAME_FIELD = "firstName";
	String MIDDLE_NAMES_FIELD = "middleNames";
	String LAST_NAME_FIELD = "lastName";
	
	// e-payment
	
	String CHARGE_INVOICE_ID = "chargeInvoiceId";
	/**
	 * Lower camel case keys. CHARGE_INVOICE_ID differs from CHARGE_INVOICE "ChargeInvoice", and
	 * CHARGED_ITEM_ID from CHARGED_ITEM.
	 */
	String STRATEGIC_REPORTING_ID = "strategicReportingId";
	String INVOICE_TOTAL = "invoiceTotal";
	String CHARGED_ITEM_ID = "chargedItemId";
	String CHARGE_NAME = "chargeName";
	String PRICE_PER_ITEM = "pricePerItem";
	String EVENT_DATE_TIME = "eventDateTime";
	String TOTAL_AMOUNT = "totalAmount";	
	String REQUIRES_PAYMENT_WHEN_BOOKING = "requiresPaymentWhenBooking";	
	String CHARGE_INVOICE_PROVIDER_REFERENCE = "chargeInvoiceProviderReference";
	
	/**
	 * The three payment card keys share the prefix "payment". PAYMENT_AMOUNT is a separate key
	 * from TOTAL_AMOUNT.
	 */
	String PAYMENT_CARD_PROVIDER = "paymentCardProvider";
	String PAYMENT_CARD_LAST_FOUR_DIGITS = "paymentCardLastFourDigits";
	String PAYMENT_AMOUNT = "paymentAmount";
	
	int INT_CODE_0_ALT2 = 0;
	int INT_CODE_1_ALT6 = 1;
	int INT_CODE_2_ALT5 = 2;
	
	// online consultations

	String VALID_ORG = "ValidOrg";
	/**
	 * ON_CON_CATEGORY, ON_CON_CATEGORY_ALT and ON_CON_CATEGORY_ALT2 all hold "OnConCategory".
	 * ON_CON_SUB_CAT_ID equals ON_CON_SUB_CAT_ID_ALT. In a shared map, each group addresses one
	 * entry.
	 */
	String ENABLED_FOR_ON_CONS = "EnabledForOnCons";
	String ON_CON_REQUEST_ID = "OnConRequestId";
	String ON_CON_CATEGORY = "OnConCategory";
	String ON_CON_START_MSG = "OnConStartMsg";
	String ON_CON_SUBMIT_MSG = "OnConSubmitMsg";
	String ON_CON_UNAVAILABLE_MSG = "OnConUnavailableMsg";
	String ON_CON_AVAILABLE = "OnConAvailable";
	String ON_CON_CATEGORY_ALT = "OnConCategory";
	String ON_CON_SUB_CAT_ID = "OnConSubCatId";
	String ON_CON_CATEGORY_ALT2 = "OnConCategory";
	String ON_CON_DEMOGRAPHICS = "OnConDemographics";
	String ON_CON_FILE_ATTACH = "OnConFileAttach";
	String ON_CON_FILE_ATTACH_NAME = "OnConFileAttachName";	
	String ON_CON_FILE_ATTACH_BASE64 = "OnConFileAttachBase64";
	String LOGO_IMAGE = "LogoImage";	
	String ON_CON_SUB_CAT = "OnConSubCat";	
	String ON_CON_SUB_CAT_NAME = "OnConSubCatName";	
	String ON_CON_SUB_CAT_ID_ALT = "OnConSubCatId";	
	String LOGO_US_IM_ID = "LogoUsImId";
	String US_IMG_ID = "UsImgId";
	String ON_CON_SOURCE_NHS_APP = "OnConSourceNhsApp";
	String ONLINE_CONSULTATION_IMAGE_CACHE = "OnlineConsultationImageCache";
	
	// response header
	
	String X_CONTENT_TYPE_OPTIONS_HEADER = "X-Content-Type-Options";
	/**
	 * Suffixes are appended to a field name. "AddressDate" + DAY_SUFFIX gives "AddressDate_Day".
	 * TIME_SUFFIX is upper case "_TIME", so matching it needs that exact case.
	 */
	String DAY_SUFFIX = "_Day";
	String MONTH_SUFFIX = "_Month";
	String YEAR_SUFFIX = "_Year";
	String TIME_SUFFIX = "_TIME";
	String CSP_NONCE = "CspNonce";

	/**
	 * Another run of -1 to 3 under _ALT names. Each is equal to but independent of the earlier
	 * fields with these values.
	 */
	int INT_CODE_MINUS_1_ALT = -1;
	int INT_CODE_0_ALT3 = 0;
	int INT_CODE_1_ALT7 = 1;	
	int INT_CODE_2_ALT6 = 2;	
	int INT_CODE_3_ALT2 = 3;
	
}
