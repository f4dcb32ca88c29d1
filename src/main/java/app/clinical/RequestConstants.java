/*
 * Names the XML elements of a client integration request and its status response, and the one
 * supported function. Also holds the string values used for the version check and the status.
 */
package app.clinical;

public interface RequestConstants
{
  public static final String clientIntegrationRequest = "ClientIntegrationRequest";
  public static final String requestUid = "RequestUID";
  public static final String apiKey = "APIKey";
  public static final String deviceVersion = "DeviceVersion";
  public static final String deviceName = "DeviceName";
  public static final String function = "Function";
  public static final String functionVersion = "FunctionVersion";
  public static final String functionParameters = "FunctionParameters";

  public static final String updatePatientRecord = "UpdatePatientRecord";

  /**
   * This is compared by string equality, so a version "01" does not match.
   */
  public static final String versionOne = "1";

  public static final String status = "Status";
  public static final String userFriendlyMessage = "UserFriendlyMessage";
  public static final String technicalMessage = "TechnicalMessage";
  /**
   * Status values are the strings "1" and "0", not numbers. success shares its text with
   * versionOne.
   */
  public static final String success = "1";
  public static final String failure = "0";

  public static final String uploadErrorMessage = "There has been an error uploading the data please try again.";
}
