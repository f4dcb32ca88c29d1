/*
 * Holds the root element name, the attribute and parameter key names, one function name and a
 * version value, shared by code that builds or reads a ClientIntegrationRequest message.
 */
package app.clinical;

/**
 * Constants for client integration requests.
 *
 */
public interface ClientIntegrationConstants
{
public static final String ROOT_ELEMENT = "ClientIntegrationRequest";
public static final String REQUEST_UID = "RequestUID";
public static final String API_KEY = "APIKey";
public static final String DEVICE_VERSION = "DeviceVersion";
public static final String FUNCTION = "Function";
public static final String FUNCTION_VERSION = "FunctionVersion";
public static final String FUNCTION_PARAMETERS = "FunctionParameters";
public static final String UPDATE_PATIENT_RECORD_FUNCTION = "UpdatePatientRecord";
public static final String VERSION_VALUE_ONE = "1";

}
