/*
 * Asks the server to send the username linked to an account by email, passing an email or mobile
 * number together with date of birth and names. A blank email or mobile number is left out of the
 * request, while date of birth, first name and surname are written without a blank check. It
 * reports itself as authenticated, neither retryable nor offline, and public only while
 * MobileTimedCache is active.
 */
package app.clinical;

/**
 * This request asks the server to send the username that is linked to an account by email.
 */
public class RequestUsernameEmailRequest implements ServerRequest, ProtocolConstants3
{
    private String email = "";
    private FuzzyDate dateOfBirth = null;
    private String firstName = "";
    private String surname = "";
    private String mobileTelephone = "";

    public RequestUsernameEmailRequest(String email, String mobileTelephone, FuzzyDate dateOfBirth, String firstName, String surname)
    {
        this.email = email;
        this.dateOfBirth = dateOfBirth;
        this.firstName = firstName;
        this.surname = surname;
        this.mobileTelephone = mobileTelephone;
    }

    @Override public XmlTag buildRequest()
    {
        XmlTag request = new XmlTag("RequestUsernameEmail");
        request.setAttributeIfNotBlank("Email", email);
        request.setAttributeIfNotBlank("MobileTelephone", mobileTelephone);
        request.setDateTimeAttribute("DateOfBirth", dateOfBirth);
        request.setAttribute("FirstName", firstName);
        request.setAttribute("Surname", surname);
        return request;
    }

    @Override public ReplyHandler createReplyHandler()
    {
        return new RequestUsernameEmailReply();
    }

    @Override public boolean isRetryable()
    {
        return false;
    }

    @Override public boolean isAuthenticated()
    {
        return true;
    }

    @Override public boolean isOffline()
    {
        return false;
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    /**
     * The session id is ignored for this request.
     */
    @Override public void setSessionId(String sessionId)
    {
    }

    @Override public long getExpiryMillis()
    {
        // Logs an invalid-method call and returns -1, so no expiry comes from this request.
        Log.logInvalidMethod();
        return -1;
    }

    @Override public boolean isCompressed()
    {
        return false;
    }

    @Override public boolean isPublic()
    {
        return MobileTimedCache.isActive();
    }
}
