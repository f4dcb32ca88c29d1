/*
 * Models a coded response for a message: a code system, code and display, plus outcome, severity
 * and issue code that only the private factories fill in. The public constants are built once
 * through those factories, each of which pairs a code with a fixed outcome, severity and issue
 * code. Instances read from a coding tag or a JSON object carry only system, code and display.
 * toCoding and toJson write the code and display back under the constant code system, and equality
 * and hashing use the code alone, so a loaded instance equals the constant with the same code.
 */
package app.clinical;

/**
 * A code from the list of ITK response codes for a message.
 * https://fhir.nhs.uk/STU3/CodeSystem/ITK-ResponseCodes-1
 */
public final class ItkResponseCode {

    /**
     * Kept as plain strings as well as in the payloadInvalid constant, so callers can use the code
     * and text without an instance.
     */
    public static final String payloadInvalidCode = "20009";
    public static final String payloadInvalidDisplay = "Payload validation failure";

    // Errors and exceptions codes
    public static final ItkResponseCode handlingSpecificationError = ItkResponseCode.processingError("10001", "Handling Specification Error");
    /**
     * processingError gives each of these outcome fatal-error, severity fatal and issue code
     * processing.
     */
    public static final ItkResponseCode infrastructureProcessingError = ItkResponseCode.processingError("10002", "Infrastructure Level Response Value - Processing Error");
    public static final ItkResponseCode businessProcessingError = ItkResponseCode.processingError("10003", "Business Level Response Value - Processing Error");
    public static final ItkResponseCode messageDefinitionValueError = ItkResponseCode.processingError("10004", "Message Definition Value " + ((char)0x2013) + " Processing Error");
    public static final ItkResponseCode messageDefinitionVersionError = ItkResponseCode.processingError("10005", "Message Definition Version Value " + ((char)0x2013) + " Processing Error");
    public static final ItkResponseCode senderReferenceError = ItkResponseCode.processingError("10007", "Sender Reference Value - Processing Error");
    public static final ItkResponseCode handlingBusinessRuleError = ItkResponseCode.processingError("10008", "Handling Specification Business Rule Error");
    public static final ItkResponseCode unreadableMessage = ItkResponseCode.processingError("10009", "Unreadable message received");
    public static final ItkResponseCode recipientTypeError = ItkResponseCode.processingError("10010", "Recipient Type - Processing Error");

    // Additional error state (e.g. security) codes
    public static final ItkResponseCode unrecognisedRecipientPerson = ItkResponseCode.notFoundError("20001", "Unrecognised Recipient Person");
    /**
     * Each error factory sets outcome fatal-error and severity fatal; only the issue code differs:
     * not-found, security, or the one passed to fatalError, such as invalid or duplicate.
     */
    public static final ItkResponseCode unrecognisedRecipientOrganisation = ItkResponseCode.notFoundError("20002", "Unrecognised Recipient Organisation");
    public static final ItkResponseCode unrecognisedSender = ItkResponseCode.notFoundError("20003", "Unrecognised Sender");
    public static final ItkResponseCode nonApprovedAttachment = ItkResponseCode.securityError("20004", "Non Approved file type received as an attachment");
    public static final ItkResponseCode unsupportedAttachment = ItkResponseCode.securityError("20005", "Unsupported file type received as an attachment");
    public static final ItkResponseCode itk3HeaderInvalid = ItkResponseCode.fatalError("20006", "ITK3 header validation failure", "invalid");
    public  static final ItkResponseCode duplicateMessage = ItkResponseCode.fatalError("20007", "Duplicate Message received", "duplicate");
    public  static final ItkResponseCode duplicateDocument = ItkResponseCode.fatalError("20008", "Duplicate Document received", "duplicate");
    public  static final ItkResponseCode payloadInvalid = ItkResponseCode.fatalError(payloadInvalidCode, payloadInvalidDisplay, "invalid");
    public  static final ItkResponseCode unrecognisedPayloadRecipientOrganisation = ItkResponseCode.notFoundError("20010", "Unrecognised Payload Recipient Organisation");
    public  static final ItkResponseCode unrecognisedPayloadRecipientPerson = ItkResponseCode.notFoundError("20011", "Unrecognised Payload Recipient Person");
    public  static final ItkResponseCode unauthorisedSender = ItkResponseCode.securityError("20012", "Unauthorised Sender");

    // Success and replacement codes
    public static final ItkResponseCode success = ItkResponseCode.successResult("20013", "Success");
    /**
     * Although it is grouped with the success code, this entry is built as a processing error.
     */
    public static final ItkResponseCode replacementFailure = ItkResponseCode.processingError("20014","Unable to Process Replacement Document");

    // Patient codes
    public static final ItkResponseCode patientKnownHere = ItkResponseCode.successResult("30001","Patient known here");
    /**
     * Falls in the same 30000 range as the success entries but is a not-found error;
     * isPatientKnown accepts only 30001 and 30004.
     */
    public static final ItkResponseCode patientNotKnownHere = ItkResponseCode.notFoundError("30002","Patient not known here");
    public static final ItkResponseCode patientNoLongerAtSetting = ItkResponseCode.fatalError("30003", "Patient no longer at this clinical setting", "business-rule");
    public static final ItkResponseCode patientDeceasedKnownHere = ItkResponseCode.successResult("30004","Patient known here and recently deceased");

    /**
     * This is a compile-time constant, so the factories above that read it see its text even
     * though it is declared after them.
     */
    private static final String codeSystemUrl = "https://fhir.nhs.uk/STU3/CodeSystem/ITK-ResponseCodes-1";

    // Instance fields
    private String system = ItkResponseCode.codeSystemUrl;
    /**
     * Null until a factory, a loader or setCode sets it; equals and hashCode both depend on it.
     */
    private String code = null;

    private String display = null;
    // Outcome, severity and issue code are set at construction only.  They are never serialised.
    private String outcome = null;
    /**
     * The parameterless constructor leaves these null, so instances from fromCoding or fromJson
     * have no outcome, severity, issue code or detail code.
     */
    private String severity = null;
    private String issueCode = null;
    private String detailCode = null;

    /**
     * Full constructor, constructed from static factory methods.
     */
    private ItkResponseCode(final String system, final String code, final String display, final String outcome, final String severity, final String issueCode){
        this.system = system;
        this.code = code;
        this.display = display;
        this.outcome = outcome;
        this.severity = severity;
        this.issueCode = issueCode;
    }

    /**
     * Used by the loaders; system starts as the constant code system until the loader overwrites
     * it.
     */
    protected ItkResponseCode(){};

    /**
     * Standard processing error.
     * @param code ITK code
     * @param display Text description
     */
    private static ItkResponseCode processingError(String code, String display){
        return new ItkResponseCode(ItkResponseCode.codeSystemUrl, code, display, "fatal-error", "fatal", "processing");
    }

    /**
     * Standard not found error.
     * @param code ITK code
     * @param display Text description
     * @return not found response
     */
    private static ItkResponseCode notFoundError(String code, String display){
        return new ItkResponseCode(ItkResponseCode.codeSystemUrl, code, display, "fatal-error", "fatal", "not-found");
    }

    /**
     * Standard security error.
     * @param code ITK code
     * @param display Text description
     * @return security response
     */
    private static ItkResponseCode securityError(String code, String display){
        return new ItkResponseCode(ItkResponseCode.codeSystemUrl, code, display, "fatal-error", "fatal", "security");
    }

    /**
     * Standard fatal error constructor.
     * @param code ITK code
     * @param display Text description
     * @param issueCode Issue code
     * @return fatal error
     */
    private static ItkResponseCode fatalError(String code, String display, String issueCode){
        return new ItkResponseCode(ItkResponseCode.codeSystemUrl, code, display, "fatal-error", "fatal", issueCode);
    }

    /**
     * Success result
     * @param code ITK code
     * @param display Text description
     * @return result.
     */
    private static ItkResponseCode successResult(String code, String display){
        // The only factory that gives outcome ok, with severity information and issue code
        // informational.
        return new ItkResponseCode(ItkResponseCode.codeSystemUrl, code, display, "ok", "information", "informational");
    }

    /**
     * A fatal error response with a detail code.
     * @param code ITK code
     * @param display Text description
     * @param detailCodeSystem issue code
     * @param detailCodeValue detail code
     * @return a response code
     */
    public static ItkResponseCode withDetail(String code, String display, String detailCodeSystem, String detailCodeValue){
        // The third argument becomes the issue code, and the fourth is kept separately as the
        // detail code; outcome and severity are fixed at fatal-error and fatal.
        ItkResponseCode response = new ItkResponseCode(ItkResponseCode.codeSystemUrl, code, display, "fatal-error", "fatal", detailCodeSystem);
        response.setDetailCode(detailCodeValue);
        return response;
    }

    /**
     * Loads from a coding tag
     * @param coding coding tag
     * @return response code
     */
    public static ItkResponseCode fromCoding(final XmlTag coding){
        // Reads only system, code and display; the remaining fields stay null.
        ItkResponseCode response = new ItkResponseCode();
        response.loadFromCoding(coding);
        return response;
    }

    /**
     * Coding tag
     * @return coding tag with system, code and display
     */
    public XmlTag toCoding(){
        final XmlTag coding = new XmlTag("coding");
        // Writes the constant code system rather than the system field, so a system loaded from
        // input or changed through setSystem is not written out.
        coding.setChildAttributeIfNotBlank("system", "value", ItkResponseCode.codeSystemUrl);
        coding.setChildAttributeIfNotBlank("code", "value", code);
        coding.setChildAttributeIfNotBlank("display", "value", display);
        return coding;
    }

    public JsonObject toJson(){
        final JsonObject json = new JsonObject();
        // As in toCoding, only the constant system, code and display are written; outcome,
        // severity, issue code and detail code are left out.
        json.putStringIfNotEmpty("system", ItkResponseCode.codeSystemUrl);
        json.putStringIfNotEmpty("code", code);
        json.putStringIfNotEmpty("display", display);
        return json;
    }

    private void loadFromCoding(final XmlTag coding){
        // Replaces the default system with whatever the tag holds.
        system = XmlTag.getChildAttribute(coding, "system", "value");
        code = XmlTag.getChildAttribute(coding, "code", "value");
        display = XmlTag.getChildAttribute(coding, "display", "value");
    }

    public static ItkResponseCode fromJson(final JsonObject json){
        ItkResponseCode response = new ItkResponseCode();
        // Replaces the default system with the JSON value, in the same way as loadFromCoding.
        response.system = json.getString("system");
        response.code = json.getString("code");
        response.display = json.getString("display");
        return response;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String code){
        this.code = code;
    }

    public String getDisplay(){
        return display;
    }

    public void setDisplay(String display){
        this.display = display;
    }

    public String getOutcome(){
        return outcome;
    }

    public String getSeverity(){
        return severity;
    }

    public String getIssueCode(){
        return issueCode;
    }

    public String getSystem(){
        return system;
    }

    public void setSystem(String system){
        this.system = system;
    }

    /**
     * Returns the detail code.
     */
    public String getDetailCode(){
        return detailCode;
    }

    public void setDetailCode(String detailCode){
        this.detailCode = detailCode;
    }

    public static DataList getPatientKnownCodes()
    {
        // Builds a new list on every call, holding the codes 30001 and 30004.
        DataList patientKnownCodes = DataList.singleton(ItkResponseCode.patientKnownHere.getCode());
        patientKnownCodes.add(ItkResponseCode.patientDeceasedKnownHere.getCode());
        return patientKnownCodes;
    }
    
    public static String getSuccessCode() {
        return ItkResponseCode.success.getCode();
    }

    
	/**
	 * Returns true when responseCode has the code of patientKnownHere or patientDeceasedKnownHere;
	 * responseCode must not be null, because equals is called on it.
	 */
	public static boolean isPatientKnown(ItkResponseCode responseCode)
	{
		// True for the known-here and recently-deceased codes, as getPatientKnownCodes holds.
		// Matching is by code only.
		boolean isPK = responseCode.equals( patientKnownHere)
    		|| responseCode.equals( patientDeceasedKnownHere); 
		return isPK;
	}
    

    @Override
    public boolean equals(Object other) {
        if(other instanceof ItkResponseCode){
            // Compares the other object's code with this one's; system, display and the outcome
            // fields play no part.
            if(((ItkResponseCode)other).getCode().equals(code)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode(){
        // Hashes the code alone, which matches equals, so any two instances with the same code get
        // the same hash.
        return code.hashCode();
    }
}
