/*
 * Models the claims of a JSON web token that goes with a request: issuer, subject, audience,
 * expiry and issue times, reason, requested record and scope, and the requesting device,
 * organisation and practitioner. fromJsonTree reads the claims, turning epoch-second times into
 * FuzzyDate values and nested objects into resources, and toJsonValue writes them back the same
 * way. validate checks presence, timing, audience, reason and practitioner identity in a fixed
 * order. validateProvenance checks the scope against the record type and requires an SDS user ID.
 * XML reading and writing only log a debug message.
 */
package app.clinical;

import java.text.ParseException;

/* JWT provenance payload for FHIR requests. */
public class JwtProvenance
    extends FhirJwtProvenance
    implements FhirConstants2
{
    /**
     * The aud claim must equal this string exactly for validate to pass.
     */
    public static final String TOKEN_ENDPOINT =
        "https://authorize.fhir.nhs.net/token";

    private String iss = null;
    private String sub = null;
    private String aud = null;
    /**
     * Held as FuzzyDate but serialised as whole seconds since the epoch; null when the claim is
     * absent or was not read as a Long.
     */
    private FuzzyDate exp = null;
    private FuzzyDate iat = null;
    private String reasonForRequest = null;
    /**
     * Parsed as any resource type; validateProvenance reads its type name to choose the allowed
     * scopes.
     */
    private Resource requestedRecord = null;
    private String requestedScope = null;
    private Device requestingDevice = null;
    /**
     * Supplies the ODS code that getSubject returns.
     */
    private Organization requestingOrganization = null;
    /**
     * Its name, user GUID and SDS user ID feed validate and validateProvenance.
     */
    private FhirPractitioner requestingPractitioner = null;

    public static JwtProvenance fromNode(JsonObject node)
        throws ParseException, InvalidResourceException
    {
        // Creates an empty instance and fills it from the node; parse errors from nested resources
        // propagate.
        JwtProvenance result = new JwtProvenance();
        result.fromJsonTree(node);
        return result;
    }

    @Override
    public JsonObject toJsonValue()
    {
        // Both times are dereferenced, so exp and iat must be set before serialising.
        long expTime = exp.toEpochSeconds();
        long issTime = iat.toEpochSeconds();
        JsonObject node = new JsonObject();
        node.putStringIfNotEmpty("iss", iss);
        node.putStringIfNotEmpty("sub", sub);
        node.putStringIfNotEmpty("aud", aud);
        // Written as whole seconds, which readTime expects back as Long values.
        node.putLong("exp", expTime);
        node.putLong("iat", issTime);
        node.putStringIfNotEmpty("reason_for_request", reasonForRequest);
        node.putConvertible("requested_record", requestedRecord);
        node.putStringIfNotEmpty("requested_scope", requestedScope);
        node.putConvertible("requesting_device", requestingDevice);
        node.putConvertible("requesting_organization",
                            requestingOrganization);
        node.putConvertible("requesting_practitioner",
                            requestingPractitioner);
        return node;
    }

    @Override
    public void fromJsonTree(JsonObject node)
        throws ParseException, InvalidResourceException
    {
        // Every field is reassigned, so reading into a used instance discards all earlier claims.
        iss = node.getString("iss");
        sub = node.getString("sub");
        aud = node.getString("aud");
        exp = readTime(node, "exp");
        iat = readTime(node, "iat");
        reasonForRequest = node.getString("reason_for_request");
        requestedRecord = Resource.parseNamed(node, "requested_record");
        requestedScope = node.getString("requested_scope");
        // Each cast requires the nested resource to parse as the expected subclass; a resource of
        // another type under this key fails with ClassCastException.
        requestingDevice =
            (Device)Resource.parseNamed(node, "requesting_device");
        requestingOrganization =
            (Organization)
            Resource.parseNamed(node,
                                "requesting_organization");
        requestingPractitioner =
            (FhirPractitioner)
            Resource.parseNamed(node,
                                "requesting_practitioner");
    }

    /* Read a time encoded as whole seconds since the epoch. */
    private FuzzyDate readTime(JsonObject node, String name)
    {
        Object raw = node.getRaw(name);
        // Only a Long is accepted; a value stored as any other type, such as a string or a
        // fractional number, gives null, as does an absent claim.
        if (!(raw instanceof Long))
            return null;
        Long time = (Long)raw;
        if (time == null)
            return null;
        // Seconds become milliseconds; for example, 300 becomes 300000.
        return FuzzyDate.fromEpochMillis(time*1000);
    }

    @Override
    public XmlTag getChild(String name)
    {
        Log.debug("Writing to XML not implemented for JWT provenance payload");
        // Always returns null, so this payload exists only as JSON.
        return null;
    }

    @Override
    public void readFromElement(XmlTag element)
    {
        // Leaves every field unchanged.
        Log.debug("Reading from XML not implemented for JWT provenance payload");
    }

    /* Check the validity. */
    @Override
    public ValidationOutcome validate()
    {
        // Required claims are checked first, and the problem is threaded through resolveWith for
        // each nested resource. Only after all of these does any timing or content rule run.
        ValidationOutcome problem = validateClaims();
        problem = AbstractFhirResource.resolveWith(requestedRecord, problem);
        problem = AbstractFhirResource.resolveWith(requestingDevice, problem);
        problem = AbstractFhirResource.resolveWith(requestingOrganization, problem);
        problem = AbstractFhirResource.resolveWith(requestingPractitioner, problem);
        if (problem != null)
            return problem;
        // Expiry is tested before ordering, so a token that is both expired and inverted is
        // reported as expired. This outcome passes no status code, unlike the later ones that pass
        // 400.
        if (FuzzyDate.isPast(exp))
        {
            return new ValidationOutcome("expired",
                                         "INVALID_IDENTIFIER_VALUE",
                                         "Message has expired",
                                         "Field exp is in the past");
        }
        // Reached only when exp is not in the past; an iat later than exp is rejected with status
        // 400.
        if (exp.isBefore(iat))
        {
            return new ValidationOutcome("invalid",
                                         "BAD_REQUEST",
                                         "Invalid JWT: Expiry time is before creation",
                                         "Field exp is before iat",
                                         400);
        }
        FuzzyDate cExp = exp;
        FuzzyDate cIat = iat;
        // The lifetime must be exactly 300 seconds: iat at T with exp at T+300 passes, while T+299
        // or T+301 is rejected.
        long diff =
            FuzzyDate.differenceInSeconds(cIat,
                                          cExp,
                                          1000L);
        /* Require that iat is 300 seconds before exp. */
        if (diff != 300)
        {
            // The error text states the same 300-second rule, so change both together if the
            // window changes.
            return new ValidationOutcome("invalid",
                                         "BAD_REQUEST",
                                         "Invalid JWT: Expiry time is not 300 seconds after creation",
                                         "Field exp is not 300 seconds after iat",
                                         400);
        }
        // getSubject reads the ODS code from the requesting organisation, not from the sub claim.
        if (StringUtils.isBlank(getSubject()))
        {
            // Like the expiry outcome, this one passes no status code.
            return new ValidationOutcome("required",
                                         "INVALID_ODS_CODE",
                                         "Invalid JWT: Missing ODS code for requesting organisation",
                                         "No ODS code for requesting_organization");
        }
        /* Check that the aud field is the token endpoint. */
        if (!StringUtils.isEqual(aud, TOKEN_ENDPOINT))
        {
            return new ValidationOutcome("invalid",
                                         "BAD_REQUEST",
                                         "Invalid JWT: Invalid authorisation server",
                                         "Field aud invalid",
                                         400);
        }
        // The reason must equal directcare.
        if (!StringUtils.isEqual(reasonForRequest, "directcare"))
        {
            return new ValidationOutcome("invalid",
                                         "BAD_REQUEST",
                                         "Invalid JWT: Invalid reason for request",
                                         "Invalid reason_for_request in JWT",
                                         400);
        }
        // Only the presence of a name is checked, not its contents.
        if (requestingPractitioner.getName() == null)
        {
            return new ValidationOutcome("invalid",
                                         "BAD_REQUEST",
                                         "Invalid JWT: Missing practitioner name",
                                         "Missing name field in requesting_practitioner",
                                         400);
        }

        /* Check that sub and requesting_practitioner.id match. */
        if (!StringUtils.isEqual(sub, requestingPractitioner.getUserGuid()))
        {
            return new ValidationOutcome("invalid",
                                         "BAD_REQUEST",
                                         "Invalid JWT: Mismatch between specified user IDs",
                                         "User id mismatch between sub and requesting_practitioner.id",
                                         400);
        }
        // Null means every check passed.
        return null;
    }

    /* Check for required fields. */
    private ValidationOutcome validateClaims()
    {
        // Each checkRequired call receives the problem found so far, and the calls follow this
        // fixed claim order.
        ValidationOutcome problem =
            checkRequired("iss", iss, null,
                          "Invalid JWT: Missing requesting system URI");
        problem = checkRequired("sub", sub, problem,
                                "Invalid JWT: Missing requesting user ID");
        problem = checkRequired("aud", aud, problem,
                                "Invalid JWT: Missing provider system URL");
        problem = checkRequired("exp", exp, problem,
                                "Invalid JWT: Missing message expiry time");
        problem = checkRequired("iat", iat, problem,
                                "Invalid JWT: Missing message creation time");
        problem = checkRequired("reason_for_request", reasonForRequest, problem,
                                "Invalid JWT: Missing reason for request");
        problem = checkRequired("requested_record", requestedRecord, problem,
                                "Invalid JWT: Missing requested record");
        problem = checkRequired("requested_scope", requestedScope, problem,
                                "Invalid JWT: Missing scope for request");
        problem = checkRequired("requesting_device", requestingDevice, problem,
                                "Invalid JWT: Missing requesting device");
        problem = checkRequired("requesting_organization",
                                requestingOrganization, problem,
                                "Invalid JWT: Missing requesting organisation");
        problem = checkRequired("requesting_practitioner",
                                requestingPractitioner, problem,
                                "Invalid JWT: Missing requesting user");
        return problem;
    }

    /* Basic test for valid contents. */
    @Override
    public ValidationOutcome validateProvenance()
    {
        /* Check that the scope suits the requested record type. */
        String resourceType = requestedRecord.getResourceTypeName();
        if (resourceType != null)
        {
            if (resourceType.equals("Patient"))
            {
                if (!StringUtils.isEqual(requestedScope, "patient/*.read")
                    && !StringUtils.isEqual(requestedScope, "patient/*.write"))
                {
                    return new ValidationOutcome("invalid",
                                                 "BAD_REQUEST",
                                                 "Invalid JWT: invalid requested scope",
                                                 "Invalid requested_scope in JWT",
                                                 400);
                }
            }
            else if (resourceType.equals("Organization"))
            {
                if (!StringUtils.isEqual(requestedScope, "organization/*.read")
                    && !StringUtils.isEqual(requestedScope, "organization/*.write"))
                {
                    return new ValidationOutcome("invalid",
                                                 "BAD_REQUEST",
                                                 "Invalid JWT: invalid requested scope",
                                                 "Invalid requested_scope in JWT",
                                                 400);
                }
            }
        }

        // The SDS user ID comes from the requesting practitioner; a missing practitioner or a
        // blank ID both give a 400 outcome.
        String id = buildReverseRegistry();
        if (StringUtils.isBlank(id))
        {
            return new ValidationOutcome("invalid",
                                         "BAD_REQUEST",
                                         "Missing practitioner SDS ID in JWT",
                                         "Missing practitioner SDS ID in JWT",
                                         400);
        }
        return null;
    }

    @Override
    public ValidationOutcome validateToken(String token)
    {
        return null;
    }

    /* SDS user ID of the requesting practitioner, or null. */
    @Override
    public String buildReverseRegistry()
    {
        // A null here leads validateProvenance to report the SDS ID as missing.
        if (requestingPractitioner == null)
            return null;
        return requestingPractitioner.getSdsUserId();
    }

    @Override
    public String getSubject()
    {
        // Dereferences the requesting organisation, so it must be set; the subject is its ODS
        // code.
        return requestingOrganization.getOdsCode();
    }

    /* API property getter / setter pairs. */

    public String getIss()
    {
        return iss;
    }

    public void setIss(String iss)
    {
        this.iss = iss;
    }

    public String getSub()
    {
        return sub;
    }

    public void setSub(String sub)
    {
        this.sub = sub;
    }

    public String getAud()
    {
        return aud;
    }

    public void setAud(String aud)
    {
        this.aud = aud;
    }

    public FuzzyDate getExp()
    {
        return exp;
    }

    public void setExp(FuzzyDate exp)
    {
        this.exp = exp;
    }

    public FuzzyDate getIat()
    {
        return iat;
    }

    public void setIat(FuzzyDate iat)
    {
        this.iat = iat;
    }

    public String getReasonForRequest()
    {
        return reasonForRequest;
    }

    public void setReasonForRequest(String reason)
    {
        this.reasonForRequest = reason;
    }

    public Resource getRequestedRecord()
    {
        return requestedRecord;
    }

    public void setRequestedRecord(Resource requestedRecord)
    {
        this.requestedRecord = requestedRecord;
    }

    @Override
    public String getToken()
    {
        // Returns the requested scope; setRequestedScope is the matching setter.
        return requestedScope;
    }

    public void setRequestedScope(String scope)
    {
        requestedScope = scope;
    }

    public Device getRequestingDevice()
    {
        return requestingDevice;
    }

    public void setRequestingDevice(Device device)
    {
        requestingDevice = device;
    }

    public Organization getRequestingOrganization()
    {
        return requestingOrganization;
    }

    public void setRequestingOrganization(Organization org)
    {
        requestingOrganization = org;
    }

    public FhirPractitioner getRequestingPractitioner()
    {
        return requestingPractitioner;
    }

    public void setRequestingPractitioner(FhirPractitioner user)
    {
        requestingPractitioner = user;
    }

    @Override
    public AbstractFhirResource getActivity()
    {
        // The requested record serves as the activity.
        return getRequestedRecord();
    }
}
