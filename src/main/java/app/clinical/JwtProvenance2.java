/*
 * Holds the claims of a JWT payload as typed fields, reads them from a JSON object and writes them
 * back under the same claim names, with expiry and issue times kept as FuzzyDate values. validate
 * runs a fixed sequence: required claims, the three nested requesting resources, then expiry, time
 * ordering, an exact 300-second lifetime, the reason value, the organisation code and, only if
 * present, the practitioner. validateProvenance additionally requires a practitioner with an
 * identifier, and validateToken compares the audience with a service ID. XML reading and writing
 * only log a message.
 */
package app.clinical;

import java.text.ParseException;

public class JwtProvenance2 extends FhirJwtProvenance implements FhirConstants2 {
  private String issuer = null;
  private String subjectId = null;
  private String audience = null;
  private FuzzyDate expiry = null;
  private FuzzyDate issuedAt = null;
  private String reasonForRequest = null;
  private String requestedScope = null;
  private Stu3Device requestingDevice = null;
  private Stu3Organization requestingOrganisation = null;
  private Stu3Practitioner requestingPractitioner = null;

  public static JwtProvenance2 fromJson(JsonObject json) throws ParseException, InvalidResourceException {
    JwtProvenance2 provenance = new JwtProvenance2();
    provenance.fromJsonTree(json);
    return provenance;
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = new JsonObject();

    // exp and iat are written as epoch seconds, matching fromJsonTree, which multiplies the read
    // value by 1000 before FuzzyDate.ofMillis. Both dates are dereferenced here, so expiry and
    // issuedAt must be set before this is called.
    long expMillis = expiry.toEpochSeconds();
    long iatMillis = issuedAt.toEpochSeconds();

    json.putStringIfNotEmpty("iss", issuer);
    json.putStringIfNotEmpty("sub", subjectId);
    json.putStringIfNotEmpty("aud", audience);
    json.putLong("exp", expMillis);
    json.putLong("iat", iatMillis);
    json.putStringIfNotEmpty("reason_for_request", reasonForRequest);
    json.putStringIfNotEmpty("requested_scope", requestedScope);
    json.putValue("requesting_device", requestingDevice);
    json.putValue("requesting_organization", requestingOrganisation);
    json.putValue("requesting_practitioner", requestingPractitioner);

    return json;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    issuer = json.getString("iss");
    subjectId = json.getString("sub");
    audience = json.getString("aud");

    // A missing exp claim yields the -1 default and leaves expiry null for checkRequiredFields to
    // report, while an exp of 600 becomes FuzzyDate.ofMillis(600000). A literal -1 in the JSON is
    // treated the same as a missing claim.
    long exp = json.getLongOr("exp", -1L);
    if (exp != -1L) expiry = FuzzyDate.ofMillis(exp * 1000L);

    long iat = json.getLongOr("iat", -1L);
    if (iat != -1L) issuedAt = FuzzyDate.ofMillis(iat * 1000L);

    reasonForRequest = json.getString("reason_for_request");
    requestedScope = json.getString("requested_scope");

    // Each nested resource is filled by fromJsonBase and then fromJsonTree on the same object; a
    // missing key leaves the field null.
    JsonObject requestingDeviceJson = json.getObject("requesting_device");
    if (requestingDeviceJson != null) {
      requestingDevice = new Stu3Device();
      requestingDevice.fromJsonBase(requestingDeviceJson);
      requestingDevice.fromJsonTree(requestingDeviceJson);
    }

    JsonObject requestingOrgJson = json.getObject("requesting_organization");
    if (requestingOrgJson != null) {
      requestingOrganisation = new Stu3Organization();
      requestingOrganisation.fromJsonBase(requestingOrgJson);
      requestingOrganisation.fromJsonTree(requestingOrgJson);
    }

    JsonObject requestingUserJson = json.getObject("requesting_practitioner");
    if (requestingUserJson != null) {
      requestingPractitioner = new Stu3Practitioner();
      requestingPractitioner.fromJsonBase(requestingUserJson);
      requestingPractitioner.fromJsonTree(requestingUserJson);
    }
  }

  @Override
  public XmlTag getChild(String name) {
    Log.debug("Writing to XML not implemented for JWT provenance payload");
    return null;
  }

  @Override
  public void readFromElement(XmlTag xml) {
    Log.debug("Reading from XML not implemented for JWT provenance payload");
  }

  @Override
  public ValidationOutcome validate() {
    // The outcome is threaded through every checkRequired and resolveWith call, and the later
    // checks run only when that chain ends with null.
    ValidationOutcome error = checkRequiredFields();
    error = AbstractFhirResource.resolveWith(requestingDevice, error);
    error = AbstractFhirResource.resolveWith(requestingOrganisation, error);
    error = AbstractFhirResource.resolveWith(requestingPractitioner, error);
    if (error != null) return error;

    // Expiry is checked before ordering and lifetime, so an expired token reports expired even
    // when its times are also inconsistent.
    if (FuzzyDate.isExpired(expiry)) {
      return new ValidationOutcome(
        "expired",
        "INVALID_IDENTIFIER_VALUE",
        "Message has expired",
        "Field exp is in the past"
      );
    }
    if (expiry.isBefore(issuedAt)) {
      return new ValidationOutcome(
        "invalid",
        "BAD_REQUEST",
        "Invalid JWT: Expiry time is before creation",
        "Field exp is before iat",
        400
      );
    }
    // Only an exact 300-second gap passes: issuedAt 1000 and expiry 1300 in seconds pass, while
    // 1299 or 1301 fail. A negative gap never reaches here because the ordering check above
    // returns first.
    if (FuzzyDate.differenceInSeconds(issuedAt, expiry, 1000L) != 300L) {
      return new ValidationOutcome(
        "invalid",
        "BAD_REQUEST",
        "Invalid JWT: Expiry time is not 300 seconds after creation",
        "Field exp is not 300 seconds after iat",
        400
      );
    }
    // The only accepted reason_for_request value is directcare.
    if (!StringUtils.areEqual((Object) reasonForRequest, (Object) "directcare")) {
      return new ValidationOutcome(
        "invalid",
        "BAD_REQUEST",
        "Invalid reason for request",
        "Invalid reason_for_request in JWT",
        400
      );
    }
    // getSubject reads the organisation's code, so an organisation that is present but has no code
    // still fails here.
    if (StringUtils.isBlank(getSubject())) {
      return new ValidationOutcome(
        "required",
        "INVALID_ODS_CODE",
        "Invalid JWT: Missing ODS code for requesting organisation",
        "No ODS code for requesting_organization"
      );
    }
    // The practitioner is optional in validate and is checked only when present.
    // validateProvenance is what requires it.
    if (requestingPractitioner != null) {
      if (DataList.isNullOrEmpty(requestingPractitioner.getNames())) {
        return new ValidationOutcome(
          "invalid",
          "BAD_REQUEST",
          "Invalid JWT: Missing practitioner name",
          "Missing name field in requesting_practitioner",
          400
        );
      }
      // The sub claim must equal the practitioner's user GUID, which ties the token's subject to
      // the nested practitioner record.
      if (!StringUtils.areEqual((Object) subjectId, (Object) requestingPractitioner.getUserGuid())) {
        return new ValidationOutcome(
          "invalid",
          "BAD_REQUEST",
          "Invalid JWT: Mismatch between specified user IDs",
          "User id mismatch between sub and requesting_practitioner.id",
          400
        );
      }
    }
    return null;
  }

  /**
   * Does not call validate. It requires only the practitioner and, through buildReverseRegistry, a
   * non-blank identifier value on it.
   */
  @Override
  public ValidationOutcome validateProvenance() {
    ValidationOutcome error = checkRequired("requesting_practitioner", requestingPractitioner, null, "Invalid JWT: Missing requesting user");
    if (error != null) return error;

    String userId = buildReverseRegistry();
    if (StringUtils.isBlank(userId)) {
      return new ValidationOutcome(
        "invalid",
        "BAD_REQUEST",
        "Missing practitioner SDS ID in JWT",
        "Missing practitioner SDS ID in JWT",
        400
      );
    }

    return null;
  }

  /**
   * The comparison ignores case, so an aud of SERVICE-A accepts a serviceID of service-a. audience
   * is dereferenced, so it must be non-null, and a mismatch carries status 403 rather than the 400
   * used elsewhere in this class.
   */
  @Override
  public ValidationOutcome validateToken(String serviceID) {
    if (!audience.equalsIgnoreCase(serviceID)) {
      return new ValidationOutcome(
        "invalid",
        "BAD_REQUEST",
        "Invalid JWT: Aud is incorrect",
        "Invalid aud in JWT",
        403
      );
    }
    return null;
  }

  /**
   * Covers nine claims in a fixed order, threading the outcome through each call;
   * requesting_practitioner is not among them and is required only by validateProvenance.
   */
  private ValidationOutcome checkRequiredFields() {
    ValidationOutcome error = checkRequired("iss", issuer, null, "Invalid JWT: Missing requesting system URI");
    error = checkRequired("sub", subjectId, error, "Invalid JWT: Missing requesting user ID");
    error = checkRequired("aud", audience, error, "Invalid JWT: Missing provider system URL");
    error = checkRequired("exp", expiry, error, "Invalid JWT: Missing message expiry time");
    error = checkRequired("iat", issuedAt, error, "Invalid JWT: Missing message creation time");
    error = checkRequired("reason_for_request", reasonForRequest, error, "Invalid JWT: Missing reason for request");
    error = checkRequired("requested_scope", requestedScope, error, "Invalid JWT: Missing scope for request");
    error = checkRequired("requesting_device", requestingDevice, error, "Invalid JWT: Missing requesting device");
    error = checkRequired("requesting_organization", requestingOrganisation, error, "Invalid JWT: Missing requesting organisation");

    return error;
  }

  public String getIssuer() {
    return issuer;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public String getSubjectId() {
    return subjectId;
  }

  public void setSubjectId(String subjectId) {
    this.subjectId = subjectId;
  }

  public String getAudience() {
    return audience;
  }

  public void setAudience(String audience) {
    this.audience = audience;
  }

  public FuzzyDate getExpiry() {
    return expiry;
  }

  public void setExpiry(FuzzyDate expiry) {
    this.expiry = expiry;
  }

  public FuzzyDate getIssuedAt() {
    return issuedAt;
  }

  public void setIssuedAt(FuzzyDate issuedAt) {
    this.issuedAt = issuedAt;
  }

  public String getReasonForRequest() {
    return reasonForRequest;
  }

  public void setReasonForRequest(String reasonForRequest) {
    this.reasonForRequest = reasonForRequest;
  }

  /**
   * The requested_scope claim is exposed through getToken, while its setter is setRequestedScope.
   */
  @Override
  public String getToken() {
    return requestedScope;
  }

  public void setRequestedScope(String scope) {
    requestedScope = scope;
  }

  public Stu3Device getRequestingDevice() {
    return requestingDevice;
  }

  public void setRequestingDevice(Stu3Device requestingDevice) {
    this.requestingDevice = requestingDevice;
  }

  public Stu3Organization getRequestingOrganisation() {
    return requestingOrganisation;
  }

  public void setRequestingOrganisation(Stu3Organization requestingOrganisation) {
    this.requestingOrganisation = requestingOrganisation;
  }

  public Stu3Practitioner getRequestingPractitioner() {
    return requestingPractitioner;
  }

  public void setRequestingPractitioner(Stu3Practitioner requestingPractitioner) {
    this.requestingPractitioner = requestingPractitioner;
  }

  /**
   * Returns null when there is no practitioner; otherwise returns the practitioner's identifier
   * value under a fixed system, which validateProvenance requires to be non-blank.
   */
  @Override
  public String buildReverseRegistry() {
    if (requestingPractitioner == null) return null;
    return requestingPractitioner.getIdentifierValue("https://fhir.nhs.uk/Id/sds-user-id");
  }

  /**
   * Returns null when there is no organisation; otherwise returns the value of
   * getOdsOrganizationCode, which validate checks for blankness.
   */
  @Override
  public String getSubject() {
    if (requestingOrganisation == null) return null;
    return requestingOrganisation.getOdsOrganizationCode();
  }

  public Stu3Resource createActivityResource() {
    return null;
  }

  /**
   * Delegates to createActivityResource, so a subclass can supply the activity by overriding that
   * method; here the result is null.
   */
  @Override
  public AbstractFhirResource getActivity() {
    return createActivityResource();
  }
}
