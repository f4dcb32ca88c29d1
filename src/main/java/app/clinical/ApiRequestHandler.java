/*
 * Base for client integration request handlers. parseRequest turns XML into an XmlTag, and
 * createHandler picks a subclass from the Function child. readRequest copies the header fields
 * into instance state and passes the tag to the subclass's processRequest. validate then checks
 * those stored fields before calling buildResponse. Call readRequest before validate, or the
 * checks see only the empty-string defaults.
 */
package app.clinical;

public abstract class ApiRequestHandler implements RequestConstants
{
  private String apiKey = "";
  private String requestUid = "";
  private String function = "";
  private String functionVersion = "";
  private String parameters = "";
  private String deviceName = "";
  private String deviceVersion = "";

  public abstract String processRequest(XmlTag request);
  public abstract String buildResponse();

  /*
    <ClientIntegrationRequest>
      <RequestUID>guid</RequestUID>

      <APIKey>string</APIKey>
      <DeviceVersion>string</DeviceVersion>
      <DeviceName>string</DeviceName>
      <Function>string</Function>
      <FunctionVersion>string</FunctionVersion>

      <FunctionParameters>
        <!-- Api Block -->
      </FunctionParameters>
    </ClientIntegrationRequest>
  */

  public static ApiRequestHandler createHandler(XmlTag request)
  {
    // Stays null unless Function equals UpdatePatientRecord, so callers must handle a null
    // handler.
    ApiRequestHandler apiRequestHandler = null;
    // A missing Function child defaults to "", which matches no function and so yields null.
    String function = request.getChildValueOr(RequestConstants.function,"");
    if(function.equals(updatePatientRecord))
    {
      apiRequestHandler = new ClinicalRecordParser();
    }
    return apiRequestHandler;
  }

  public static XmlTag parseRequest(String requestXml)
  {
    return XmlCodecRegistry.getCodec().parse(requestXml);
  }

  public String readRequest(XmlTag request)
  {
    this.apiKey = request.getChildValue(RequestConstants.apiKey);
    this.requestUid = request.getChildValue(RequestConstants.requestUid);
    this.function = request.getChildValue(RequestConstants.function);
    this.functionVersion = request.getChildValue(RequestConstants.functionVersion);
    this.deviceName = request.getChildValue(RequestConstants.deviceName);
    this.deviceVersion = request.getChildValue(RequestConstants.deviceVersion);
    // Holds the serialized whole request, not only the FunctionParameters block.
    this.parameters = request.serialize();
    // Runs after every header field is stored, so processRequest can read them through the
    // accessors.
    return processRequest(request);
  }

  public String validate()
  {
    // The checks run in order and the first failure returns its translated message, so only one
    // error is reported. A version must equal "1" exactly, so "1.0" is rejected. apiKey is not
    // checked here.
    if(!isVersionOne(functionVersion))
      return TranslationCalls.translate("Unsupported function version");
    if(StringUtils.isBlank(requestUid))
      return TranslationCalls.translate("Request UID has not been found");
    if(StringUtils.isBlank(deviceName))
      return TranslationCalls.translate("Device name has not been found");
    if(StringUtils.isBlank(deviceVersion))
      return TranslationCalls.translate("Device version has not been found");
    // The result is either an error message or the built response, and both are plain strings.
    return buildResponse();
  }

  public boolean isVersionOne(String version)
  {
    // Calls equals on the constant, so a null version gives false rather than an exception.
    return versionOne.equals(version);
  }

  // Accessors

  public String getApiKey()
  {
    return apiKey;
  }

  public void setApiKey(String apiKey)
  {
    this.apiKey = apiKey;
  }

  public String getRequestUid()
  {
    return requestUid;
  }

  public void setRequestUid(String requestUid)
  {
    this.requestUid = requestUid;
  }

  public String getFunction()
  {
    return function;
  }

  public void setFunction(String function)
  {
    this.function = function;
  }

  public String getFunctionVersion()
  {
    return functionVersion;
  }

  public void setFunctionVersion(String functionVersion)
  {
    this.functionVersion = functionVersion;
  }

  public String getParameters()
  {
    return parameters;
  }

  public void setParameters(String parameters)
  {
    this.parameters = parameters;
  }

  public String getDeviceName()
  {
    return deviceName;
  }

  public void setDeviceName(String deviceName)
  {
    this.deviceName = deviceName;
  }

  public String getDeviceVersion()
  {
    return deviceVersion;
  }

  public void setDeviceVersion(String deviceVersion)
  {
    this.deviceVersion = deviceVersion;
  }
}
