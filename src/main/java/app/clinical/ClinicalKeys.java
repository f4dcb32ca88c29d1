/*
 * Collects string keys that name coding schemes and coded clinical concepts, from vital signs and
 * tooth positions to charge categories and waiting list removal reasons, with no methods and no
 * mutable state. Interface fields are implicitly public, static and final, and each value here is
 * a compile-time constant, so the compiler copies the text into each class that reads it; changing
 * a value means rebuilding those classes, or they keep the old text. Many values equal their
 * constant's name, but others add a prefix such as KEY_PC_, ID_KEY_PC_ or PRUNIT_CHOICE_, or word
 * the concept differently, so comparisons go by the value, not the name.
 */
package app.clinical;

/**
 * Classes reach these keys by static import, by qualified name, or by implementing the interface,
 * which brings each key into the implementing class's scope, where a field of the same name
 * declared in that class hides the key.
 */
public interface ClinicalKeys {

	/********************		Coding related keys			********************/

	// strings for Code terminology
	public static final String DEFAULT = "Default",
			READ_SCHEME = "Read",
			LOCAL_SCHEME = "Local",
			SNOMED_SCHEME = "SNOMED";

	/**
	 * Mixed-case value, like the scheme names above and unlike the upper-case concept keys below;
	 * String.equals is case-sensitive, so "KeyTable" and "KEYTABLE" do not match.
	 */
	public static final String KEY_TABLE = "KeyTable";
	/**
	 * Held as a one-character String rather than a char, so it joins directly in concatenation; if
	 * passed to String.split it is read as a regular expression, where a colon has no special
	 * meaning, so it still splits on each colon.
	 */
	public static final String KEY_SEPARATOR = ":";

	/********************		Specific coded clinical concepts	********************/

	// blood pressure observations
	public static final String
			BLOOD_PRESSURE_SYSTOLIC = "BLOOD_PRESSURE_SYSTOLIC",
			BLOOD_PRESSURE_DIASTOLIC = "BLOOD_PRESSURE_DIASTOLIC",
			SITTING_BLOOD_PRESSURE_SYSTOLIC = "SITTING_BLOOD_PRESSURE_SYSTOLIC",
			SITTING_BLOOD_PRESSURE_DIASTOLIC = "SITTING_BLOOD_PRESSURE_DIASTOLIC",
			STANDING_BLOOD_PRESSURE_SYSTOLIC = "STANDING_BLOOD_PRESSURE_SYSTOLIC",
			STANDING_BLOOD_PRESSURE_DIASTOLIC = "STANDING_BLOOD_PRESSURE_DIASTOLIC",
			LYING_BLOOD_PRESSURE_SYSTOLIC = "LYING_BLOOD_PRESSURE_SYSTOLIC",
			LYING_BLOOD_PRESSURE_DIASTOLIC = "LYING_BLOOD_PRESSURE_DIASTOLIC",
			AVERAGE_24HR_BLOOD_PRESSURE_SYSTOLIC = "AVERAGE_24HR_BLOOD_PRESSURE_SYSTOLIC",
			AVERAGE_24HR_BLOOD_PRESSURE_DIASTOLIC = "AVERAGE_24HR_BLOOD_PRESSURE_DIASTOLIC",
			AVERAGE_HOME_BLOOD_PRESSURE_SYSTOLIC = "AVERAGE_HOME_BLOOD_PRESSURE_SYSTOLIC",
			AVERAGE_HOME_BLOOD_PRESSURE_DIASTOLIC = "AVERAGE_HOME_BLOOD_PRESSURE_DIASTOLIC",
			AVERAGE_DAY_INTERVAL_BLOOD_PRESSURE_SYSTOLIC = "AVERAGE_DAY_INTERVAL_BLOOD_PRESSURE_SYSTOLIC",
			AVERAGE_DAY_INTERVAL_BLOOD_PRESSURE_DIASTOLIC = "AVERAGE_DAY_INTERVAL_BLOOD_PRESSURE_DIASTOLIC",
			AVERAGE_NIGHT_INTERVAL_BLOOD_PRESSURE_SYSTOLIC = "AVERAGE_NIGHT_INTERVAL_BLOOD_PRESSURE_SYSTOLIC",
			AVERAGE_NIGHT_INTERVAL_BLOOD_PRESSURE_DIASTOLIC = "AVERAGE_NIGHT_INTERVAL_BLOOD_PRESSURE_DIASTOLIC",
			AMBULATORY_BLOOD_PRESSURE_SYSTOLIC = "AMBULATORY_BLOOD_PRESSURE_SYSTOLIC",
			AMBULATORY_BLOOD_PRESSURE_DIASTOLIC = "AMBULATORY_BLOOD_PRESSURE_DIASTOLIC";

	// patient occupation keys
	public static final String
			OCCUPATION_ROOT_CODES = "OCCUPATION_ROOT_CODES",
			OCCUPATION_TEXTUAL_CODE = "OCCUPATION_TEXTUAL_CODE",
			OCCUPATION_UNKNOWN = "OCCUPATION_UNKNOWN";

	// laterality keys
	public static final String
			LATERALITY_SIDE = "LATERALITY_SIDE",
			LATERALITY_LEFT = "LATERALITY_LEFT",
			LATERALITY_RIGHT = "LATERALITY_RIGHT";

	/**
	 * One comma-separated declaration in which each name gets its own value and the inline
	 * comments sit between declarators; LOW_DENSITY_LIPID_CHOLESTEROL and
	 * HIGH_DENSITY_LIPID_CHOLESTEROL hold values containing PROTEIN, and WAIST_CIRCUMFERENCE holds
	 * one starting FAT_AROUND_ABDOMEN, so matching stored text must use those values, not the
	 * names.
	 */
	public static final String
			// used for religion parent code
			RELIGION_PARENT_CODE = "RELIGION_PARENT_CODE",
			// used for ethnic group parent code
			ETHNICITY_PARENT_CODE = "ETHNICITY_PARENT_CODE",
			// used for marital status parent code
			MARITAL_STATUS_PARENT_CODE = "MARITAL_STATUS_PARENT_CODE",
			// address category
			ADDRESS_CATEGORY = "ADDRESS_CATEGORY",
			// height on examination
			HEIGHT_ON_EXAM = "HEIGHT_ON_EXAM",
			// weight on examination
			WEIGHT_ON_EXAM = "WEIGHT_ON_EXAM",
			// BMI observation
			BMI_OBSERVATION = "BMI_OBSERVATION",
			// used for record no known allergies entry
			NO_KNOWN_ALLERGY = "NO_KNOWN_ALLERGY",
			// allergy
			ALLERGY = "ALLERGY",
			// place of death
			PLACE_OF_DEATH = "PLACE_OF_DEATH",
			TOTAL_CHOLESTEROL = "TOTAL_CHOLESTEROL",
			LOW_DENSITY_LIPID_CHOLESTEROL = "LOW_DENSITY_LIPID_PROTEIN_CHOLESTEROL",
			HIGH_DENSITY_LIPID_CHOLESTEROL = "HIGH_DENSITY_LIPID_PROTEIN_CHOLESTEROL",
			WAIST_CIRCUMFERENCE = "FAT_AROUND_ABDOMEN_WAIST_CIRCUMFERENCE",
			BODY_MASS_INDEX = "BODY_MASS_INDEX",
			ELDERLY_LIVING_SKILLS = "ELDERLY_LIVING_SKILLS",
			// risk status
			HIGH_RISK = "HIGH_RISK",
			SUSPECTED_HIGH_RISK = "SUSPECTED_HIGH_RISK",
			// dissent from secondary use of GP patient data
			DISSENT_SECONDARY_USE = "DISSENT_SECONDARY_USE_GP_PATIENT_DATA",
			DISSENT_WITHDRAWN_SECONDARY_USE = "DISSENT_WITHDRAWN_SECONDARY_USE_GP_PATIENT_DATA",
			// the common disease type
			COMMON_DISEASE_TYPE = "COMMON_DISEASE_TYPE",
			HEALTH_STATUS = "HEALTH_STATUS",
			ABNORMAL_RECORD = "ABNORMAL_RECORD",
			EXISTING_CASES = "EXISTING_CASES",
			PHYSICAL_CHECK = "PHYSICAL_CHECK",
			SCREENING_CONDITIONS = "SCREENING_CONDITIONS",
			VERIFICATION_STATUS_FAILED = "VERIFICATION_STATUS_FAILED",
			VERIFICATION_STATUS_COMPLETED = "VERIFICATION_STATUS_COMPLETED",
			UNSEALED_CONTACT_WITH_PATIENT = "UNSEALED_CONTACT_WITH_PATIENT",
			SEALED_DECEASED = "SEALED_DECEASED",
			SEALED_EMIGRATED = "SEALED_EMIGRATED",
			SEALED_PARENT = "SEALED_PARENT",
			SEALED_OTHER = "SEALED_OTHER";

	/**
	 * Each key from here down to SEXUAL_ORIENTATION has a value equal to its name, so renaming one
	 * of these constants while leaving its value alone keeps existing stored text matching.
	 */
	public static final String ADD_ON_PUBLIC_HEALTH_REGISTRATION = "ADD_ON_PUBLIC_HEALTH_REGISTRATION";
	/**
	 * Separate from BMI_OBSERVATION and BODY_MASS_INDEX above; the three values differ, so a
	 * comparison against one never matches the others.
	 */
	public static final String CALCULATED_TARGET_BMI = "CALCULATED_TARGET_BMI";
	// used for adding vaccination immunisation
	public static final String VACCINATION_ADDED = "VACCINATION_ADDED";
	/**
	 * Parent-code keys do not share one suffix: most of those after this line end in _PARENT_CODE,
	 * but SEXUAL_ORIENTATION_PARENT, PREGNANCY_PARENT and LACTATION_PARENT end in _PARENT, so an
	 * endsWith("_PARENT_CODE") test skips those three.
	 */
	public static final String DRUG_PARENT_CODE = "DRUG_PARENT_CODE";
	public static final String DISORDER_SYMPTOM_PARENT_CODE = "DISORDER_SYMPTOM_PARENT_CODE";
	public static final String DISEASE_PARENT_CODE = "DISEASE_PARENT_CODE";
	public static final String OBSERVABLE_ENTITY = "OBSERVABLE_ENTITY";
	/**
	 * TARGET_WEIGHT, WEIGHT_ON_EXAM and WEIGHT_ON_EXAM_SNOMED further down hold three different
	 * values, so none of them matches another under equals.
	 */
	public static final String TARGET_WEIGHT = "TARGET_WEIGHT";
	/**
	 * FASTING_BLOOD_GLUCOSE does not start with BLOOD_GLUCOSE, so startsWith("BLOOD_GLUCOSE_")
	 * catches BLOOD_GLUCOSE_AFTER_EATING and BLOOD_GLUCOSE_LEVEL but not this key.
	 */
	public static final String FASTING_BLOOD_GLUCOSE = "FASTING_BLOOD_GLUCOSE";
	public static final String BLOOD_GLUCOSE_AFTER_EATING = "BLOOD_GLUCOSE_AFTER_EATING";
	/**
	 * TEMPERATURE is a prefix of TEMPERATURE_ORAL, TEMPERATURE_RECTAL, TEMPERATURE_ARMPIT and
	 * TEMPERATURE_AFTER_INTERVENTION further down, so startsWith on this value matches all five
	 * keys while equals matches only this one.
	 */
	public static final String TEMPERATURE = "TEMPERATURE";
	/**
	 * PULSE and HEART_RATE below hold different values, so treating them as one reading takes an
	 * explicit check for both.
	 */
	public static final String PULSE = "PULSE";
	public static final String CONTRACT_ADDED = "CONTRACT_ADDED";
	public static final String EDUCATION_LEVEL = "EDUCATION_LEVEL";
	/**
	 * Unrelated to ONLINE_REGISTRATION_DELETED_PATIENT_MERGE further down, whose value carries a
	 * KEY_PC_ prefix and ends DELETED_DUE_TO_PATIENT_MERGE; the two never compare equal.
	 */
	public static final String PATIENT_MERGE_CODE = "PATIENT_MERGE_CODE";
	/**
	 * SEXUAL_ORIENTATION below is a prefix of this value, so startsWith("SEXUAL_ORIENTATION")
	 * matches both keys while equals tells them apart.
	 */
	public static final String SEXUAL_ORIENTATION_PARENT = "SEXUAL_ORIENTATION_PARENT";
	public static final String HEART_RATE = "HEART_RATE";
	public static final String BODY_FAT = "BODY_FAT";
	public static final String RESPIRATORY_RATE = "RESPIRATORY_RATE";
	public static final String BLOOD_GLUCOSE_LEVEL = "BLOOD_GLUCOSE_LEVEL";
	public static final String DAILY_STEP_COUNT = "DAILY_STEP_COUNT";
	public static final String PARENT_PRESENT = "PARENT_PRESENT";
	public static final String PATIENT_RECORD_SUMMARY = "PATIENT_RECORD_SUMMARY";
	public static final String SEXUAL_ORIENTATION = "SEXUAL_ORIENTATION";

	/* Patient app related keys */
	public static final String PATIENT_APP_DOCUMENT_TYPE = "PRUNIT_CHOICE_PATIENT_APP_DOCUMENT_TYPE";
	/**
	 * Like PATIENT_APP_DOCUMENT_TYPE just above, the value carries a PRUNIT_CHOICE_ prefix that
	 * the constant name drops, the same pattern the waiting list removal reasons follow.
	 */
	public static final String HOSPITAL_TREATMENT_FUNCTION_OBSTETRICS = "PRUNIT_CHOICE_HOSPITAL_TREATMENT_FUNCTION_OBSTETRICS";
	public static final String AUTOMATIC_CONSULTATION_METHOD = "PRUNIT_CHOICE_AUTOMATIC_CONSULTATION_METHOD";
	/**
	 * The value inserts RECORD_ between APP_ and SHARED_ACCESS, text the constant name leaves out.
	 */
	public static final String STAFF_ROLE_PATIENT_APP_SHARED_ACCESS = "STAFF_ROLE_PATIENT_APP_RECORD_SHARED_ACCESS";
	/**
	 * Ends in ROOT with no _CODES suffix, unlike OCCUPATION_ROOT_CODES, and is a separate value
	 * from NO_PROCEDURES_TO_RECORD below.
	 */
	public static final String PROCEDURE_ROOT = "PROCEDURE_ROOT";
	/**
	 * LANGUAGE_PARENT_CODE and NATIONALITY_PARENT_CODE are distinct from NATIONALITY_DEFAULT_CODE
	 * further down; the parent and default nationality keys share only the NATIONALITY_ prefix.
	 */
	public static final String LANGUAGE_PARENT_CODE = "LANGUAGE_PARENT_CODE";
	public static final String NATIONALITY_PARENT_CODE = "NATIONALITY_PARENT_CODE";
	public static final String PREGNANCY_PARENT = "PREGNANCY_PARENT";
	public static final String LACTATION_PARENT = "LACTATION_PARENT";
	// markers for nothing to record
	public static final String NO_CONDITIONS_TO_RECORD = "NO_CONDITIONS_TO_RECORD";
	/**
	 * Each nothing-to-record marker has its own value, one each for conditions, medication,
	 * vaccinations, procedures and documents, so a check for one area never matches another;
	 * NOT_ON_MEDICATION also breaks the NO_..._TO_RECORD pattern, so a prefix test on NO_ misses
	 * it.
	 */
	public static final String NOT_ON_MEDICATION = "NOT_ON_MEDICATION";
	public static final String NO_VACCINATIONS_TO_RECORD = "NO_VACCINATIONS_TO_RECORD";
	public static final String NO_PROCEDURES_TO_RECORD = "NO_PROCEDURES_TO_RECORD";
	public static final String NO_DOCUMENTS_TO_RECORD = "NO_DOCUMENTS_TO_RECORD";
	// word letter referral code

	public static final String WORD_LETTER_REFERRAL_CODE = "WORD_LETTER_REFERRAL_CODE";
	// template code for patient app summary
	public static final String PATIENT_APP_SUMMARY_TEMPLATE = "PATIENT_APP_SUMMARY_TEMPLATE";
	// tooth positions

	public static final String UPPER_RIGHT_SECOND_MOLAR = "UPPER_RIGHT_SECOND_MOLAR";
	/**
	 * Counting UPPER_RIGHT_SECOND_MOLAR above, ten upper keys run in right-left pairs from second
	 * molar to central incisor, each value equal to its name, so startsWith("UPPER_") picks out
	 * exactly these ten among the tooth keys.
	 */
	public static final String UPPER_LEFT_SECOND_MOLAR = "UPPER_LEFT_SECOND_MOLAR";
	public static final String UPPER_RIGHT_FIRST_MOLAR = "UPPER_RIGHT_FIRST_MOLAR";
	public static final String UPPER_LEFT_FIRST_MOLAR = "UPPER_LEFT_FIRST_MOLAR";
	public static final String UPPER_RIGHT_CANINE = "UPPER_RIGHT_CANINE";
	public static final String UPPER_LEFT_CANINE = "UPPER_LEFT_CANINE";
	public static final String UPPER_RIGHT_LATERAL_INCISOR = "UPPER_RIGHT_LATERAL_INCISOR";
	public static final String UPPER_LEFT_LATERAL_INCISOR = "UPPER_LEFT_LATERAL_INCISOR";
	public static final String UPPER_RIGHT_CENTRAL_INCISOR = "UPPER_RIGHT_CENTRAL_INCISOR";
	public static final String UPPER_LEFT_CENTRAL_INCISOR = "UPPER_LEFT_CENTRAL_INCISOR";
	/**
	 * The ten lower keys mirror the upper ten in the same order and pairing, giving twenty
	 * tooth-position keys split by the UPPER_ and LOWER_ prefixes.
	 */
	public static final String LOWER_RIGHT_SECOND_MOLAR = "LOWER_RIGHT_SECOND_MOLAR";
	public static final String LOWER_LEFT_SECOND_MOLAR = "LOWER_LEFT_SECOND_MOLAR";
	public static final String LOWER_RIGHT_FIRST_MOLAR = "LOWER_RIGHT_FIRST_MOLAR";
	public static final String LOWER_LEFT_FIRST_MOLAR = "LOWER_LEFT_FIRST_MOLAR";
	public static final String LOWER_RIGHT_CANINE = "LOWER_RIGHT_CANINE";
	public static final String LOWER_LEFT_CANINE = "LOWER_LEFT_CANINE";
	public static final String LOWER_RIGHT_LATERAL_INCISOR = "LOWER_RIGHT_LATERAL_INCISOR";
	public static final String LOWER_LEFT_LATERAL_INCISOR = "LOWER_LEFT_LATERAL_INCISOR";
	public static final String LOWER_RIGHT_CENTRAL_INCISOR = "LOWER_RIGHT_CENTRAL_INCISOR";
	public static final String LOWER_LEFT_CENTRAL_INCISOR = "LOWER_LEFT_CENTRAL_INCISOR";

	// length of gestation
	public static final String LENGTH_OF_GESTATION = "LENGTH_OF_GESTATION";

	// used for waiting list management Appointment outcome recorded

	public static final String WAITING_LIST_REMOVAL_APPOINTMENT_OUTCOME_RECORDED =
			"PRUNIT_CHOICE_WAITING_LIST_ENTRY_REMOVAL_REASON_APPOINTMENT_OUTCOME_RECORDED";
	// used for waiting list management cancelled via ADT
	public static final String WAITING_LIST_REMOVAL_CANCELLED_VIA_ADT =
			"PRUNIT_CHOICE_WAITING_LIST_ENTRY_REMOVAL_REASON_CANCELLED_VIA_ADT";
	// used for removal of patient from waiting list
	public static final String WAITING_LIST_REMOVAL_OTHER_REASONS =
			"PRUNIT_CHOICE_WAITING_LIST_ENTRY_REMOVAL_REASON_PATIENT_REMOVED_FOR_OTHER_REASONS";
	/**
	 * With the three above, these make seven removal-reason keys whose values start with
	 * PRUNIT_CHOICE_WAITING_LIST_ENTRY_REMOVAL_REASON_, a prefix the constant names shorten to
	 * WAITING_LIST_REMOVAL_.
	 */
	public static final String WAITING_LIST_REMOVAL_ADMITTED_ELECTIVELY =
			"PRUNIT_CHOICE_WAITING_LIST_ENTRY_REMOVAL_REASON_PATIENT_ADMITTED_ELECTIVELY";
	public static final String WAITING_LIST_REMOVAL_MARKED_IN_ERROR =
			"PRUNIT_CHOICE_WAITING_LIST_ENTRY_REMOVAL_REASON_MARKED_IN_ERROR";
	public static final String WAITING_LIST_REMOVAL_PATIENT_DIED =
			"PRUNIT_CHOICE_WAITING_LIST_ENTRY_REMOVAL_REASON_PATIENT_DIED";
	/**
	 * The value adds FOR_SAME_CONDITION after ADMITTED_AS_EMERGENCY, text the constant name does
	 * not carry.
	 */
	public static final String WAITING_LIST_REMOVAL_ADMITTED_AS_EMERGENCY =
			"PRUNIT_CHOICE_WAITING_LIST_ENTRY_REMOVAL_REASON_ADMITTED_AS_EMERGENCY_FOR_SAME_CONDITION";

	// NHS 111 source of referral
	public static final String NHS_111_SOURCE_OF_REFERRAL = "ID_KEY_PC_NHS_111_SOURCE_OF_REFERRAL";

	// maternity mental health question answers
	public static final String MATERNITY_MENTAL_HEALTH_QUESTION_YES_KEY = "KEY_PC_MATERNITY_MENTAL_HEALTH_QUESTION_YES";
	/**
	 * Each answer has two constants: the _KEY ones hold KEY_PC_-prefixed values and the plain ones
	 * hold values equal to their names, so MATERNITY_MENTAL_HEALTH_QUESTION_YES_KEY and
	 * MATERNITY_MENTAL_HEALTH_QUESTION_YES never compare equal.
	 */
	public static final String MATERNITY_MENTAL_HEALTH_QUESTION_NO_KEY = "KEY_PC_MATERNITY_MENTAL_HEALTH_QUESTION_NO";
	public static final String MATERNITY_MENTAL_HEALTH_QUESTION_YES = "MATERNITY_MENTAL_HEALTH_QUESTION_YES";
	public static final String MATERNITY_MENTAL_HEALTH_QUESTION_NO = "MATERNITY_MENTAL_HEALTH_QUESTION_NO";

	/**
	 * Consultation method values use different word orders: this one is KEY_PC_METHOD_ then the
	 * method, ONLINE_CONSULTATION_METHOD below is KEY_PC_CONSULTATION_METHOD_ then the method, and
	 * AUTOMATIC_CONSULTATION_METHOD uses PRUNIT_CHOICE_, so no single prefix selects all three.
	 */
	public static final String TELEMEDICINE_WEBCAM_METHOD = "KEY_PC_METHOD_TELEMEDICINE_WEBCAM";
	/**
	 * KOROTKOFF_SOUND_ is a prefix of both values, so startsWith on it matches sound 4 and sound 5
	 * alike.
	 */
	public static final String KOROTKOFF_SOUND_4 = "KOROTKOFF_SOUND_4";
	public static final String KOROTKOFF_SOUND_5 = "KOROTKOFF_SOUND_5";
	/**
	 * The four cuff sizes are plain strings rather than an enum, so the compiler cannot check that
	 * a switch over them covers each size.
	 */
	public static final String CUFF_SIZE_LARGE = "CUFF_SIZE_LARGE";
	public static final String CUFF_SIZE_STANDARD = "CUFF_SIZE_STANDARD";
	public static final String CUFF_SIZE_SMALL = "CUFF_SIZE_SMALL";
	public static final String CUFF_SIZE_PAEDIATRIC = "CUFF_SIZE_PAEDIATRIC";

	/**
	 * Body location related
	 */
	public static final String LATERALITY = "LATERALITY";
	/**
	 * BP_BODY_REGION below is a prefix of this value, so startsWith on the shorter value matches
	 * both keys while equals tells them apart.
	 */
	public static final String BP_BODY_REGION_SECTION_CODE = "BP_BODY_REGION_SECTION_CODE";
	public static final String BP_BODY_REGION = "BP_BODY_REGION";

	/**
	 * Both scheduled-action values carry a KEY_PC_ prefix absent from their names, and this one
	 * reorders the words as REASON_FOR_AUTOMATIC_SCHEDULED_ACTION_UPDATE.
	 */
	public static final String AUTOMATIC_SCHEDULED_ACTION_UPDATE_REASON = "KEY_PC_REASON_FOR_AUTOMATIC_SCHEDULED_ACTION_UPDATE";
	public static final String SCHEDULED_ACTION_STOP_REASON_DISCHARGED = "KEY_PC_SCHEDULED_ACTION_STOP_REASON_DISCHARGED";
	// covid-19 pathways disposition key prefix
	public static final String COVID_19_PATHWAYS_DISPOSITION_PREFIX = "COVID_19_PATHWAYS_DISPOSITION_";
	/**
	 * The value carries KEY_PC_ before CARE_PLAN_AGREED_BY.
	 */
	public static final String CARE_PLAN_AGREED_BY = "KEY_PC_CARE_PLAN_AGREED_BY";

	/**
	 * Permanent AirMID pinned survey
	 */
	public static final String PERMANENT_AIRMID_PINNED_SURVEY_TEMPLATE = "KEY_TEMPLATE_PERMANENT_AIRMID_PINNED_SURVEY";


	public static final String PERIPHERAL_PULSE_OXIMETRY = "PERIPHERAL_PULSE_OXIMETRY";
	public static final String PEAK_EXPIRATORY_FLOW_RATE = "PEAK_EXPIRATORY_FLOW_RATE";
	public static final String GCS_EYE_OPENING_SUBSCORE = "GCS_EYE_OPENING_SUBSCORE";
	/**
	 * Both oxygen saturation values insert BLOOD_ after PERIPHERAL_, text the constant names leave
	 * out.
	 */
	public static final String PERIPHERAL_OXYGEN_SATURATION_ROOM_AIR_AT_REST = "PERIPHERAL_BLOOD_OXYGEN_SATURATION_ROOM_AIR_AT_REST";
	public static final String PERIPHERAL_OXYGEN_SATURATION_ON_OXYGEN_AT_REST = "PERIPHERAL_BLOOD_OXYGEN_SATURATION_ON_OXYGEN_AT_REST";
	/**
	 * The three creatinine clearance values start with ESTIMATED_ and write COCKCROFTGAULT as one
	 * word, unlike their names, differing only in the final weight basis: actual, ideal or
	 * adjusted.
	 */
	public static final String CREATININE_CLEARANCE_COCKCROFT_GAULT_ACTUAL_WEIGHT = "ESTIMATED_CREATININE_CLEARANCE_COCKCROFTGAULT_ACTUAL_WEIGHT";
	public static final String CREATININE_CLEARANCE_COCKCROFT_GAULT_IDEAL_WEIGHT = "ESTIMATED_CREATININE_CLEARANCE_COCKCROFTGAULT_IDEAL_WEIGHT";
	public static final String CREATININE_CLEARANCE_COCKCROFT_GAULT_ADJUSTED_WEIGHT = "ESTIMATED_CREATININE_CLEARANCE_COCKCROFTGAULT_ADJUSTED_WEIGHT";

	public static final String ONLINE_REGISTRATION_DELETED_PATIENT_MERGE = "KEY_PC_ONLINE_REGISTRATION_DELETED_DUE_TO_PATIENT_MERGE";
	public static final String MICROBIOLOGY_PARENT_CODE = "MICROBIOLOGY_PARENT_CODE";

	public static final String ONLINE_CONSULTATION_METHOD = "KEY_PC_CONSULTATION_METHOD_ONLINE_CONSULTATION";
	/**
	 * The value adds KEY_PC_REASON_ before SUGGESTED_NEXT_OBS_TIME_AMENDED.
	 */
	public static final String SUGGESTED_NEXT_OBS_TIME_AMENDED = "KEY_PC_REASON_SUGGESTED_NEXT_OBS_TIME_AMENDED";

	// for appointment
	public static final String APPOINTMENT_STATUS_CODE_PREFIX = "APPOINTMENT_STATUS_CODE_";
	/**
	 * The value is APPOINTMENT_STATUS_CODE_PREFIX followed by CHILD_WAS_NOT_BROUGHT, so a
	 * startsWith test on that prefix matches it; the constant name drops the CODE_ and WAS_ parts.
	 */
	public static final String APPOINTMENT_STATUS_CHILD_NOT_BROUGHT = "APPOINTMENT_STATUS_CODE_CHILD_WAS_NOT_BROUGHT";

	// for weight
	public static final String WEIGHT_ON_EXAM_SNOMED="WEIGHT_ON_EXAM_SNOMED";

	// for diagnosis read code
	public static final String NO_DIAGNOSIS_READ_CODE = "NO_DIAGNOSIS_READ_CODE";

	public static final String CATALOGUE_CODE_UPDATE = "ID_KEY_PC_CATALOGUE_CODE_UDPATE";
	/**
	 * STAFF_ROLE_CONSULTANT, with a KEY_STAFF_ROLE_ prefix, and ROLE_SURGERY_CONSULTANT further
	 * down, with KEY_PC_ROLE_SURGERY_, are different values, so neither stands in for the other.
	 */
	public static final String STAFF_ROLE_CONSULTANT = "KEY_STAFF_ROLE_CONSULTANT";
	public static final String LOCAL_ORGANISATION_CATALOGUE_CODE_UPDATE = "ID_KEY_PC_LOCAL_ORGANISATION_CATALOGUE_CODE_UPDATE";

	// chronic disease register code type
	public static final String CHRONIC_DISEASE_REGISTER_CODE_TYPE = "KEY_PC_DISEASE_REGISTER_CODE_TYPE_CHRONIC_DISEASE";

	/**
	 * The four insurance defaults share the ID_KEY_PC_INSURANCE_ prefix; three name a MED_TYPE for
	 * inpatient, outpatient and pharmacy, while the fourth uses PSN_SETLWAY.
	 */
	public static final String INSURANCE_MED_TYPE_INPATIENT_DEFAULT = "ID_KEY_PC_INSURANCE_MED_TYPE_INPATIENT_DEFAULT";
	public static final String INSURANCE_MED_TYPE_OUTPATIENT_DEFAULT = "ID_KEY_PC_INSURANCE_MED_TYPE_OUTPATIENT_DEFAULT";
	public static final String INSURANCE_MED_TYPE_PHARMACY_DEFAULT = "ID_KEY_PC_INSURANCE_MED_TYPE_PHARMACY_DEFAULT";
	public static final String INSURANCE_PSN_SETLWAY_DEFAULT = "ID_KEY_PC_INSURANCE_PSN_SETLWAY_DEFAULT";

	public static final String NATIONALITY_DEFAULT_CODE = "NATIONALITY_DEFAULT_CODE";

	public static final String ORDER_REQUEST_REJECTION_REASON_INCOMING_MESSAGE = "KEY_PC_ORDER_REQUEST_REJECTION_REASON_INCOMING_MESSAGE";

	/**
	 * The value has an ID_ prefix without KEY_PC_, unlike the surgery role keys that follow it.
	 */
	public static final String BIRTH_WEIGHT_CODE = "ID_BIRTH_WEIGHT_CODE";
	/**
	 * The three surgery role values start KEY_PC_ROLE_SURGERY_, while the first and second
	 * assistant keys further down start ID_KEY_PC_SURGERY_STAFF_ROLE_, so no one prefix test
	 * selects all five surgery roles.
	 */
	public static final String ROLE_SURGERY_CONSULTANT = "KEY_PC_ROLE_SURGERY_CONSULTANT";
	public static final String ROLE_SURGERY_ANAESTHETIST = "KEY_PC_ROLE_SURGERY_ANAESTHETIST";
	public static final String ROLE_SURGERY_ODP = "KEY_PC_ROLE_SURGERY_ODP";
	/**
	 * Both mother relationship values end in MOTHER_RELATIONSHIP_TYPE, so endsWith on that text
	 * matches the adopted one too, while equals separates them.
	 */
	public static final String MOTHER_RELATIONSHIP_TYPE = "KEY_MOTHER_RELATIONSHIP_TYPE";
	public static final String ADOPTED_MOTHER_RELATIONSHIP_TYPE = "KEY_ADOPTED_MOTHER_RELATIONSHIP_TYPE";

	/**
	 * The yes, no and uncertain keys share CONGENITAL_ABNORMALITY_ and end in _CODE, so only the
	 * middle word tells the answers apart.
	 */
	public static final String CONGENITAL_ABNORMALITY_YES_CODE = "CONGENITAL_ABNORMALITY_YES_CODE";
	public static final String CONGENITAL_ABNORMALITY_NO_CODE = "CONGENITAL_ABNORMALITY_NO_CODE";
	public static final String CONGENITAL_ABNORMALITY_UNCERTAIN_CODE = "CONGENITAL_ABNORMALITY_UNCERTAIN_CODE";
	/**
	 * The value puts OUTCOME_ right after ID_KEY_PC_, before
	 * MOVE_TO_PERSONALISED_OUTPATIENT_PATHWAY, while the name puts OUTCOME last.
	 */
	public static final String MOVE_TO_PERSONALISED_OUTPATIENT_PATHWAY_OUTCOME = "ID_KEY_PC_OUTCOME_MOVE_TO_PERSONALISED_OUTPATIENT_PATHWAY";

	public static final String BLOOD_TYPE="ID_BLOOD_TYPE";
	public static final String RHESUS_TYPE = "ID_RHESUS_TYPE";
	/**
	 * The value is longer than the name, reading AT_TIME_OF_PATIENTS_BIRTH where the name has
	 * AT_PATIENT_BIRTH.
	 */
	public static final String GRANDFATHERS_RESIDENCE_AT_PATIENT_BIRTH = "ID_GRANDFATHERS_RESIDENCE_AT_TIME_OF_PATIENTS_BIRTH";
	public static final String WORK_PLACE = "ID_WORK_PLACE";
	public static final String WORK_PLACE_ADDRESS = "ID_WORK_PLACE_ADDRESS";
	/**
	 * The WORK_PLACE value is a prefix of the address and postcode values, so startsWith on it
	 * matches all three keys.
	 */
	public static final String WORK_PLACE_POSTCODE = "ID_WORK_PLACE_POSTCODE";

	/**
	 * This value is a prefix of DECEASED_PATIENT_AUTOPSY_NO, so only equals separates the base key
	 * from the no answer.
	 */
	public static final String DECEASED_PATIENT_AUTOPSY = "ID_DECEASED_PATIENT_AUTOPSY";
	public static final String DECEASED_PATIENT_AUTOPSY_NO = "ID_DECEASED_PATIENT_AUTOPSY_NO";

	public static final String SURGERY_STAFF_ROLE_FIRST_ASSISTANT = "ID_KEY_PC_SURGERY_STAFF_ROLE_FIRST_ASSISTANT";
	public static final String SURGERY_STAFF_ROLE_SECOND_ASSISTANT = "ID_KEY_PC_SURGERY_STAFF_ROLE_SECOND_ASSISTANT";

	public static final String WOUND_RECOVERY_LEVEL = "ID_WOUND_RECOVERY_LEVEL";

	// charging related
	public static final String CHARGE_CATEGORY_GENERAL_MEDICAL_FEE = "ID_KEY_PC_CHARGE_CATEGORY_GENERAL_MEDICAL_FEE";
	/**
	 * Counting CHARGE_CATEGORY_GENERAL_MEDICAL_FEE above, all twenty-eight charge-category values
	 * start with ID_KEY_PC_CHARGE_CATEGORY_, so a prefix test on that text selects exactly these
	 * keys among those in this interface.
	 */
	public static final String CHARGE_CATEGORY_GENERAL_TREATMENT_AND_OPERATIONS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_GENERAL_TREATMENT_AND_OPERATIONS_FEE";
	public static final String CHARGE_CATEGORY_NURSING_FEE = "ID_KEY_PC_CHARGE_CATEGORY_NURSING_FEE";
	public static final String CHARGE_CATEGORY_OTHER_FEE_OVERALL_MEDICAL_SERVICES = "ID_KEY_PC_CHARGE_CATEGORY_OTHER_FEE_FROM_OVERRAL_MEDICAL_SERVICES";
	public static final String CHARGE_CATEGORY_PATHOLOGY_DIAGNOSING_FEE = "ID_KEY_PC_CHARGE_CATEGORY_PATHOLOGY_DIAGNOSING_FEE";
	public static final String CHARGE_CATEGORY_LAB_DIAGNOSING_FEE = "ID_KEY_PC_CHARGE_CATEGORY_LAB_DIAGNOSING_FEE";
	public static final String CHARGE_CATEGORY_IMAGING_DIAGNOSING_FEE = "ID_KEY_PC_CHARGE_CATEGORY_IMAGING_DIAGNOSING_FEE";
	public static final String CHARGE_CATEGORY_CLINICAL_DIAGNOSING_FEE = "ID_KEY_PC_CHARGE_CATEGORY_CLINICAL_DIAGNOSING_FEE";
	public static final String CHARGE_CATEGORY_NON_SURGICAL_TREATMENT_FEE = "ID_KEY_PC_CHARGE_CATEGORY_NON_SURGICAL_TREATMENT_FEE";
	/**
	 * The value starts with CHARGE_CATEGORY_NON_SURGICAL_TREATMENT_FEE's value and adds
	 * _CLINICAL_PHYSIO_FEE, so startsWith on the line above's value matches this key too.
	 */
	public static final String CHARGE_CATEGORY_NON_SURGICAL_PHYSIO_FEE = "ID_KEY_PC_CHARGE_CATEGORY_NON_SURGICAL_TREATMENT_FEE_CLINICAL_PHYSIO_FEE";
	/**
	 * The anaesthesia and operations values both start with SURGICAL_TREATMENT_FEE_ after the
	 * category prefix, text the constant names leave out.
	 */
	public static final String CHARGE_CATEGORY_SURGICAL_ANAESTHESIA_FEE = "ID_KEY_PC_CHARGE_CATEGORY_SURGICAL_TREATMENT_FEE_ANAESTHESIA";
	public static final String CHARGE_CATEGORY_SURGICAL_OPERATIONS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_SURGICAL_TREATMENT_FEE_OPERATIONS_FEE";
	public static final String CHARGE_CATEGORY_REHABILITATION_FEE = "ID_KEY_PC_CHARGE_CATEGORY_REHABILITATION_FEE";
	public static final String CHARGE_CATEGORY_CHINESE_MEDICINE_FEE = "ID_KEY_PC_CHARGE_CATEGORY_CHINESE_MEDICINE_TREATMENT_FEE";
	public static final String CHARGE_CATEGORY_WESTERN_MEDS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_WESTERN_MEDS_FEE";
	public static final String CHARGE_CATEGORY_ANTI_BACTERIAL_MEDICATION_FEE = "ID_KEY_PC_CHARGE_CATEGORY_ANTI_BACTERIAL_MEDICATION_FEE";
	public static final String CHARGE_CATEGORY_PRE_MIXED_TCM_FEE = "ID_KEY_PC_CHARGE_CATEGORY_PRE_MIXED_TCM_FEE";
	public static final String CHARGE_CATEGORY_TCM_INGREDIENTS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_TCM_INGREDIENTS_FEE";
	public static final String CHARGE_CATEGORY_BLOODS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_BLOODS_FEE";
	public static final String CHARGE_CATEGORY_ALBUMIN_PRODUCTS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_ALBUMIN_PRODUCTS_FEE";
	public static final String CHARGE_CATEGORY_GLOBUMIN_PRODUCTS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_GLOBUMIN_PRODUCTS_FEE";
	public static final String CHARGE_CATEGORY_COAGULANT_PRODUCTS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_COAGULANT_PRODUCTS_FEE";
	public static final String CHARGE_CATEGORY_CYTOKINE_PRODUCTS_FEE = "ID_KEY_PC_CHARGE_CATEGORY_CYTOKINE_PRODUCTS_FEE";
	/**
	 * The three disposable equipment values share DISPOSABLE_MEDICAL_EQUIPMENT_FEE_FOR_ and differ
	 * only in examination, treatment or operation at the end.
	 */
	public static final String CHARGE_CATEGORY_DISPOSABLE_EQUIPMENT_EXAMINATION_FEE = "ID_KEY_PC_CHARGE_CATEGORY_DISPOSABLE_MEDICAL_EQUIPMENT_FEE_FOR_EXAMINATION";
	public static final String CHARGE_CATEGORY_DISPOSABLE_EQUIPMENT_TREATMENT_FEE = "ID_KEY_PC_CHARGE_CATEGORY_DISPOSABLE_MEDICAL_EQUIPMENT_FEE_FOR_TREATMENT";
	public static final String CHARGE_CATEGORY_DISPOSABLE_EQUIPMENT_OPERATION_FEE = "ID_KEY_PC_CHARGE_CATEGORY_DISPOSABLE_MEDICAL_EQUIPMENT_FEE_FOR_OPERATION";
	public static final String CHARGE_CATEGORY_OTHER_FEES = "ID_KEY_PC_CHARGE_CATEGORY_OTHER_FEES";
	public static final String CHARGE_CATEGORY_CONSUMABLES_AND_EQUIPMENT = "ID_KEY_PC_CHARGE_CATEGORY_CONSUMABLES_AND_EQUIPMENT";

	public static final String RAPID_CUTOVER_INCOMPLETE_RECORD_READ_CODE = "RAPID_CUTOVER_INCOMPLETE_RECORD_READ_CODE";

	/**
	 * Son, daughter and child share the ID_KEY_RELATIONSHIP_TYPE_ prefix, so a prefix test on it
	 * matches all three relationship keys.
	 */
	public static final String RELATIONSHIP_TYPE_SON = "ID_KEY_RELATIONSHIP_TYPE_SON";
	public static final String RELATIONSHIP_TYPE_DAUGHTER = "ID_KEY_RELATIONSHIP_TYPE_DAUGHTER";

	public static final String RELATIONSHIP_TYPE_CHILD = "ID_KEY_RELATIONSHIP_TYPE_CHILD";

	/**
	 * Both note-type values put PATIENT_NOTE_TYPE_ right after KEY_PC_, before the reason, while
	 * the constant names put NOTE_TYPE last.
	 */
	public static final String EARLY_DRUG_ADMIN_REASON_NOTE_TYPE = "KEY_PC_PATIENT_NOTE_TYPE_EARLY_DRUG_ADMIN_REASON";
	public static final String LATE_DRUG_ADMIN_REASON_NOTE_TYPE = "KEY_PC_PATIENT_NOTE_TYPE_LATE_DRUG_ADMIN_REASON";

	/**
	 * The value starts READ_PARENT_FOR_ where the name starts UNCATEGORISED_, so it sorts and
	 * matches under R, not U.
	 */
	public static final String UNCATEGORISED_SNOMED_CODES_PARENT = "READ_PARENT_FOR_UNCATEGORISED_SNOMED_CODES";

	public static final String TEMPERATURE_ORAL="TEMPERATURE_ORAL";
	public static final String TEMPERATURE_RECTAL="TEMPERATURE_RECTAL";
	public static final String TEMPERATURE_ARMPIT="TEMPERATURE_ARMPIT";
	public static final String TEMPERATURE_AFTER_INTERVENTION="TEMPERATURE_AFTER_INTERVENTION";

	/**
	 * VSS keys
	 */
	public static final String VSS_ADMISSION_REASON = "VSS_LY_DO_VNT";
	/**
	 * Counting VSS_ADMISSION_REASON above, twenty-three keys have values that start with VSS_
	 * followed by abbreviations unrelated to the English constant names, so stored data and
	 * comparisons must use the values exactly as written.
	 */
	public static final String VSS_VISIT_REASON = "VSS_LY_DO_VV";
	public static final String VSS_DIAGNOSIS_ENTRY = "VSS_CHAN_DOAN_VAO";
	public static final String VSS_DISEASE_HISTORY = "VSS_QT_BENHLY";
	public static final String VSS_RESULT_SUMMARY = "VSS_TOMTAT_KQ";
	public static final String VSS_TREATMENT = "VSS_PP_DIEUTRI";
	public static final String VSS_BIRTH_DATE = "VSS_LAN_SINH";
	public static final String VSS_CHILD_COUNT = "VSS_SO_CON_SONG";
	public static final String VSS_IDENTITY_CODE = "VSS_MA_THE_TAM";
	public static final String VSS_UNIT = "VSS_DON_VI";
	public static final String VSS_CHILD_CONDITION = "VSS_TINH_TRANG_CON";
	public static final String VSS_TERMINATION_REASON = "VSS_NGUYENNHAN_DINHCHI";
	public static final String VSS_GESTATION_AGE = "VSS_TUOI_THAI";
	public static final String VSS_CLINICAL_COURSE = "VSS_DIEN_BIEN_LS";
	public static final String VSS_RECORD_COUNT = "VSS_SO_HOSO";
	public static final String VSS_REFERRAL_COUNT = "VSS_SO_CHUYENTUYEN";
	public static final String VSS_REFERRAL_LETTER = "VSS_GIAY_CHUYEN_TUYEN";
	public static final String VSS_CLINICAL_SIGNS = "VSS_DAU_HIEU_LS";
	public static final String VSS_TREATMENT_PLAN = "VSS_HUONG_DIEU_TRI";
	public static final String VSS_TRANSPORT_METHOD = "VSS_PHUONGTIEN_VC";
	public static final String VSS_ARRIVAL_CODE = "VSS_MA_NOI_DEN";
	public static final String VSS_ADMISSION_DATE = "VSS_NGAY_VAO";
	public static final String VSS_DISCHARGE_DATE = "VSS_NGAY_RA";


	/**
	 * These six values end in _PARENT_CODE, so an endsWith test on that text matches each of them.
	 */
	public static final String TRANSGENDER_PARENT_CODE = "TRANSGENDER_PARENT_CODE";
	public static final String ARMED_FORCES_PARENT_CODE = "ARMED_FORCES_PARENT_CODE";
	public static final String LOOKED_AFTER_CHILD_PARENT_CODE = "LOOKED_AFTER_CHILD_PARENT_CODE";
	public static final String DISABILITY_PARENT_CODE = "DISABILITY_PARENT_CODE";
	public static final String HOUSING_STATUS_PARENT_CODE = "HOUSING_STATUS_PARENT_CODE";
	public static final String EMPLOYMENT_STATUS_PARENT_CODE = "EMPLOYMENT_STATUS_PARENT_CODE";
	public static final String FOLLOW_UP_APPOINTMENT_DATE_CODE = "FOLLOW_IP_APPOINTMENT_DATE_CODE";
	/**
	 * The value begins EPS_SCRIPT_ where the name begins PRESCRIPTION_.
	 */
	public static final String PRESCRIPTION_NOTES_CODE = "EPS_SCRIPT_NOTES_CODE";


	/**
	 * These six averages differ from the AVERAGE_24HR_, AVERAGE_DAY_INTERVAL_ and
	 * AVERAGE_NIGHT_INTERVAL_ keys in the blood pressure block above by the extra AMBULATORY_
	 * word, so none of them compares equal to those, and each interval comes as a systolic and
	 * diastolic pair.
	 */
	public static final String AVERAGE_AMBULATORY_BLOOD_PRESSURE_SYSTOLIC = "AVERAGE_AMBULATORY_BLOOD_PRESSURE_SYSTOLIC";
	public static final String AVERAGE_AMBULATORY_BLOOD_PRESSURE_DIASTOLIC = "AVERAGE_AMBULATORY_BLOOD_PRESSURE_DIASTOLIC";
	public static final String AVERAGE_AMBULATORY_DAY_INTERVAL_BLOOD_PRESSURE_SYSTOLIC = "AVERAGE_AMBULATORY_DAY_INTERVAL_BLOOD_PRESSURE_SYSTOLIC";
	public static final String AVERAGE_AMBULATORY_DAY_INTERVAL_BLOOD_PRESSURE_DIASTOLIC = "AVERAGE_AMBULATORY_DAY_INTERVAL_BLOOD_PRESSURE_DIASTOLIC";
	public static final String AVERAGE_AMBULATORY_NIGHT_INTERVAL_BLOOD_PRESSURE_SYSTOLIC = "AVERAGE_AMBULATORY_NIGHT_INTERVAL_BLOOD_PRESSURE_SYSTOLIC";
	public static final String AVERAGE_AMBULATORY_NIGHT_INTERVAL_BLOOD_PRESSURE_DIASTOLIC = "AVERAGE_AMBULATORY_NIGHT_INTERVAL_BLOOD_PRESSURE_DIASTOLIC";

    /**
     * Separate from VSS_CHILD_COUNT; the two values share no text, so one never matches the other.
     */
    public static final String LIVING_CHILDREN_COUNT = "LIVING_CHILDREN_COUNT";
}
