/*
 * Shared constants for a messaging protocol: an action name, error code and message strings, token
 * claim keys and values, identifier type labels, version strings and numeric levels, all available
 * to any type that implements this interface along with those of its FhirConstants parent.
 */
package app.clinical;

public interface ProtocolConstants extends FhirConstants {
  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_4 = 4;

  public static final String PUBLISH_ACTION = "publish";
  public static final String CRL_INTEGRATION_TYPES_URL = "https://vendor.example/Id/crl-integration-types";

  /**
   * Each error code string equals its constant's name, so INVALID_JSON holds the string
   * INVALID_JSON.
   */
  public static final String INVALID_URL = "INVALID_URL";
  public static final String INVALID_MESSAGE_TYPE_HEADER = "INVALID_MESSAGE_TYPE_HEADER";
  public static final String EMPTY_MESSAGE = "EMPTY_MESSAGE";
  public static final String INVALID_JSON = "INVALID_JSON";
  public static final String INVALID_PARAMETER = "INVALID_PARAMETER";
  public static final String INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR";
  public static final String ERROR_INVALID_RESOURCE = "ERROR_INVALID_RESOURCE";

  // Error codes
  public static final String INVALID_AUTHENTICATION = "INVALID_AUTHENTICATION";

  /**
   * MODE_1 and MODE_2 share the values 1 and 2 with CODE_1 and CODE_2, so these int constants
   * cannot be told apart by value alone.
   */
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;

  // Error messages
  public static final String NO_PERMISSION_MESSAGE = "You do not have permission to perform this function.";

  public static final String DIRECT_ACCESS_RECORD_HTML = "NhsConnectDirectAccessRecordHtml";
  public static final String DIRECT_ACCESS_RECORD_STRUCTURED = "NhsConnectDirectAccessRecordStructured";

  public static final int LEVEL_0 = 0;
  public static final int LEVEL_1 = 1;
  public static final int LEVEL_2 = 2;

  // Claims
  public static final String CLAIM_JTI = "jti"; // Message ID
  /**
   * Claim keys are short lowercase names; iss, sub, aud, iat and exp are the same strings
   * JwtProvenance2 reads and writes as literals.
   */
  public static final String CLAIM_ISS = "iss";
  public static final String CLAIM_AUD = "aud";
  public static final String CLAIM_SUB = "sub";
  public static final String CLAIM_PAT = "pat";
  public static final String CLAIM_NHS = "nhs";
  public static final String CLAIM_FAM = "fam"; // Family name
  public static final String CLAIM_GIV = "giv"; // Given name
  public static final String CLAIM_DOB = "dob";
  public static final String CLAIM_ODS = "ods";
  public static final String CLAIM_USR = "usr";
  public static final String CLAIM_ROL = "rol";
  public static final String CLAIM_IDS = "ids";
  public static final String CLAIM_SYS = "sys";
  public static final String CLAIM_IDC = "idc";
  public static final String CLAIM_ORG = "org";
  public static final String CLAIM_RSN = "rsn";
  public static final String CLAIM_IAT = "iat";
  public static final String CLAIM_EXP = "exp";

  // Claim values
  public static final String VALUE_1 = "1";
  /**
   * VALUE_1 to VALUE_5 hold the digit strings 1 to 5.
   */
  public static final String VALUE_2 = "2";
  public static final String VALUE_3 = "3";
  public static final String VALUE_4 = "4";
  public static final String VALUE_5 = "5";

  // Claim id types
  public static final String ID_TYPE_ESR = "ESR";
  /**
   * The identifier type labels are uppercase strings, while LOCAL_ID_PREFIX ends in a colon.
   */
  public static final String ID_TYPE_ODS = "ODS"; // Organisation Data Service
  public static final String ID_TYPE_SDS = "SDS"; // Spine Directory Service
  public static final String ID_TYPE_NHS = "NHS";
  public static final String ID_TYPE_NI = "NI"; // National Insurance number
  public static final String LOCAL_ID_PREFIX = "LCL:";

  /**
   * Version strings are kept as text, so 1.1 and 1.2 compare as strings rather than as numbers.
   */
  public static final String VERSION_1_1 = "1.1";
  public static final String VERSION_1_2 = "1.2";

  /**
   * The string levels are listed from 2 to 5 and then LEVEL_1_STR, each equal to its numeric
   * suffix. They are separate from the int LEVEL_0 to LEVEL_2 constants, so LEVEL_2_STR and
   * LEVEL_2 differ in type.
   */
  public static final String LEVEL_2_STR = "2";
  public static final String LEVEL_3_STR = "3";
  public static final String LEVEL_4_STR = "4";
  public static final String LEVEL_5_STR = "5";
  public static final String LEVEL_1_STR = "1";
}
