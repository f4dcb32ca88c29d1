/*
 * Names of database tables as String constants, grouped loosely by area. Every value is distinct.
 * Most are the constant name without its TABLE_ prefix and with its underscores removed. Being
 * compile-time constants, they are copied into each class that uses them, so changing a table
 * value here needs those classes recompiled.
 */
package app.clinical;

/**
 * Specifies table name strings.
 */
public interface DatabaseTables {

   /**
    * For example, TABLE_ASSIGNED_KEYS drops the prefix and the underscore to give ASSIGNEDKEYS;
    * where a value breaks this pattern, the exception is noted at that line.
    */
   public static final String TABLE_ASSIGNED_KEYS = "ASSIGNEDKEYS";
   public static final String TABLE_STAFF_MEMBER = "STAFFMEMBER";
   public static final String TABLE_ORGANISATION = "ORGANISATION";
   /**
    * PATIENT is also the start of PATIENTDATA, PATIENTSTATUSMARKERS and PATIENT_PLACE_LINK, so a
    * prefix match on it returns four tables, not one.
    */
   public static final String TABLE_PATIENT = "PATIENT";
   public static final String TABLE_VISIT = "VISIT";
   public static final String TABLE_DATA = "DATA";
   public static final String TABLE_TEMPLATE = "TEMPLATE";
   public static final String TABLE_TASK = "TASK";
   /**
    * READCODE is also a prefix of READCODEHIERARCHY and READCODELOOKUP, so only a whole-name
    * comparison picks out this one table.
    */
   public static final String TABLE_READCODE = "READCODE";
   /**
    * This value shares its prefix with the group further down, although it is listed here.
    */
   public static final String TABLE_MULTILEX_DRUG = "MULTILEXDRUG";
   public static final String TABLE_CONFIGURED_LIST = "CONFIGUREDLIST";
   public static final String TABLE_USER_INFO = "USERINFO";
   public static final String TABLE_READCODE_HIERARCHY = "READCODEHIERARCHY";
   public static final String TABLE_CARE_PLAN_TEMPLATE = "CAREPLANTEMPLATE";
   public static final String TABLE_PREFERENCE = "PREFERENCE";
   public static final String TABLE_NUMBER_VALIDATOR = "NUMBERVALIDATOR";
   public static final String TABLE_APPOINTMENT = "APPOINTMENT";
   public static final String TABLE_ACTION_GROUP_HIERARCHY = "ACTIONGROUPHIERARCHY";

   //Multilex tables
   public static final String TABLE_MULTILEX_CONDITION = "MULTILEXCONDITION";
   public static final String TABLE_MULTILEX_HIGH_RISK = "MULTILEXHIGHRISK";
   public static final String TABLE_MULTILEX_INGREDIENT = "MULTILEXINGREDIENT";
   public static final String TABLE_MULTILEX_INTERACTION = "MULTILEXINTERACTION";
   public static final String TABLE_MULTILEX_INTERACTION_MESSAGE = "MULTILEXINTERACTIONMESSAGE";
   public static final String TABLE_MULTILEX_LINK_ACTION = "MULTILEXLINKACTION";
   public static final String TABLE_MULTILEX_INGREDIENT_PROD = "MULTILEXINGREDIENTPROD";
   public static final String TABLE_MULTILEX_INGREDIENT_X = "MULTILEXINGREDIENTX";
   public static final String TABLE_MULTILEX_LINK_INTERACTION = "MULTILEXLINKINTERACTION";
   public static final String TABLE_MULTILEX_MESSAGE_DICT = "MULTILEXMESSAGEDICT";
   public static final String TABLE_MULTILEX_MESSAGE_LINK = "MULTILEXMESSAGELINK";
   public static final String TABLE_MULTILEX_ORDERABLE = "MULTILEXORDERABLE";
   public static final String TABLE_MULTILEX_ORDERABLE_MESSAGE = "MULTILEXORDERABLEMESSAGE";
   public static final String TABLE_MULTILEX_READ_MORB = "MULTILEXREADMORB";
   public static final String TABLE_MULTILEX_ALLERGY_INGREDIENT = "MULTILEXALLERGYINGREDIENT";
   public static final String TABLE_MULTILEX_ALERT_CODE_LINK = "MULTILEXALERTCODELINK";

   /**
    * Differs from REFERENCEDATABASEVERSION only by the letters BASE; the two are separate tables.
    */
   public static final String TABLE_REFERENCE_DATA_VERSION = "REFERENCEDATAVERSION";
   public static final String TABLE_ACCESS_RIGHT = "ACCESSRIGHT";
   public static final String TABLE_JOB_QUEUE_ITEM = "JOBQUEUEITEM";
   public static final String TABLE_NOTIFICATION = "NOTIFICATION";
   public static final String TABLE_LAST_REFRESH = "LASTREFRESH";
   /**
    * Ends in AUDIT rather than starting with it, unlike AUDITLOGIN and the other AUDIT tables
    * below.
    */
   public static final String TABLE_KEY_PRESS_AUDIT = "KEYPRESSAUDIT";
   public static final String TABLE_READCODE_LOOKUP = "READCODELOOKUP";
   public static final String TABLE_STORED_OBJECT = "STOREDOBJECT";
   public static final String TABLE_STAFF_ROLE_DETAILS = "STAFFROLEDETAILS";
   public static final String TABLE_VACC_LOOKUP = "VACCLOOKUP";
   public static final String TABLE_VACC_PART_LOOKUP = "VACCPARTLOOKUP";
   public static final String TABLE_AUDIT_LOGIN = "AUDITLOGIN";
   public static final String TABLE_MISCELLANEOUS = "MISCELLANEOUS";
   public static final String TABLE_PATIENT_DATA = "PATIENTDATA";
   public static final String TABLE_TRIAGE = "TRIAGE";
   public static final String TABLE_HIGHEST_USED_API_ID = "HIGHESTUSEDAPIID";
   public static final String TABLE_RESPONSIBILITY = "RESPONSIBILITY";
   /**
    * LOCATION is also a prefix of LOCATIONMOVE and LOCATIONDATAPOINT.
    */
   public static final String TABLE_LOCATION = "LOCATION";
   public static final String TABLE_REFERENCE_DATABASE_VERSION = "REFERENCEDATABASEVERSION";
   public static final String TABLE_QOF_ALERT_TEMPLATE_LINK = "QOFALERTTEMPLATELINK";
   public static final String TABLE_PATIENT_STATUS_MARKERS = "PATIENTSTATUSMARKERS";
   public static final String TABLE_LOCATION_MOVE = "LOCATIONMOVE";
   public static final String TABLE_TRAVEL_TIME = "TRAVELTIME";
   /**
    * OOHCASE is also a prefix of OOHCASEPRIORITY.
    */
   public static final String TABLE_OOH_CASE = "OOHCASE";
   public static final String TABLE_VEHICLE = "VEHICLE";
   public static final String TABLE_OOH_CASE_PRIORITY = "OOHCASEPRIORITY";
   public static final String TABLE_AUDIT_CLIENT_INTEGRATION = "AUDITCLIENTINTEGRATION";
   public static final String TABLE_CODE_MAPPING = "CODEMAPPING";
   public static final String TABLE_AUDIT_USER_LOCAL_LOGIN = "AUDITUSERLOCALLOGIN";
   public static final String TABLE_GRAPH_PRESET = "GRAPHPRESET";
   public static final String TABLE_LOCATION_DATA_POINT = "LOCATIONDATAPOINT";
   /**
    * SHIFT is also a prefix of SHIFTPRESET.
    */
   public static final String TABLE_SHIFT = "SHIFT";
   /**
    * Five values begin with SCORINGGROUP: this one, the ITEM and ITEMSCORE tables that follow, and
    * OUTCOME and PERFORM further down.
    */
   public static final String TABLE_SCORING_GROUP = "SCORINGGROUP";
   public static final String TABLE_SCORING_GROUP_ITEM = "SCORINGGROUPITEM";
   public static final String TABLE_SCORING_GROUP_ITEM_SCORE = "SCORINGGROUPITEMSCORE";
   public static final String TABLE_ESCALATION = "ESCALATION";
   public static final String TABLE_SHIFT_PRESET = "SHIFTPRESET";
   public static final String TABLE_PRACTICE_TASK_GROUP_ENTRY = "PRACTICETASKGROUPENTRY";
   public static final String TABLE_SCORING_GROUP_OUTCOME = "SCORINGGROUPOUTCOME";
   public static final String TABLE_SCORING_GROUP_PERFORM = "SCORINGGROUPPERFORM";
   public static final String TABLE_HOSPITAL_BED_OCCUPANCY = "HOSPITALBEDOCCUPANCY";
   /**
    * HOSPITALBED also prefixes HOSPITALBEDOCCUPANCY above and HOSPITALBEDPLACELINK below.
    */
   public static final String TABLE_HOSPITAL_BED = "HOSPITALBED";
   public static final String TABLE_HOSPITAL_ADMISSION = "HOSPITALADMISSION";
   public static final String TABLE_DOSE_SHORTCUT = "DOSESHORTCUT";
   public static final String TABLE_VITAL_OBSERVATION = "VITALOBSERVATION";
   public static final String TABLE_WARD_ATTENDER = "WARDATTENDER";
   public static final String TABLE_HOSPITAL_BED_PLACE_LINK = "HOSPITALBEDPLACELINK";
   public static final String TABLE_MEMBERSHIP_TEMPLATE = "MEMBERSHIPTEMPLATE";
   public static final String TABLE_AUDIT_USER_DATABASE_CREATION = "AUDITUSERDATABASECREATION";
   /**
    * REPORT prefixes the three REPORT tables that follow.
    */
   public static final String TABLE_REPORT = "REPORT";
   public static final String TABLE_REPORT_VERSION = "REPORTVERSION";
   public static final String TABLE_REPORT_DEFINITION = "REPORTDEFINITION";
   public static final String TABLE_REPORT_JOIN = "REPORTJOIN";
   /**
    * TEAM is also a prefix of TEAMMEMBER.
    */
   public static final String TABLE_TEAM = "TEAM";
   public static final String TABLE_TEAM_MEMBER = "TEAMMEMBER";

   public static final String TABLE_REFRESH_SEQUENCE_NUMBER = "REFRESHSEQUENCENUMBER";

   /**
    * Unlike the rest, this value and OFFLINE_LOGIN keep their underscores, so each value is
    * exactly the constant name minus TABLE_.
    */
   public static final String TABLE_PATIENT_PLACE_LINK = "PATIENT_PLACE_LINK";
   public static final String TABLE_OFFLINE_LOGIN = "OFFLINE_LOGIN";

   public static final String TABLE_CALL_RECALL_TYPE = "CALLRECALLTYPE";

   /**
    * The value contains TO between CTV3 and SNOMED, which the constant name leaves out, so the
    * value cannot be rebuilt from the name.
    */
   public static final String TABLE_MULTILEX_ALERT_CTV3_SNOMED_MAP = "MULTILEXALERTCTV3TOSNOMEDMAP";
   public static final String TABLE_MULTILEX_ALERT_CLINICAL_SETID_LINK = "MULTILEXALERTCLINICALSETIDLINK";

}
