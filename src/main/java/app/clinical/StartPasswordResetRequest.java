/*
 * Sends a PasswdResetRequest element with the username as its attribute and hands the reply to
 * PasswdResetRequestReply. The request is sent once, online and uncompressed.
 */
package app.clinical;

/**
 * This request is to notify the server to initiate a password reset process.
 */
public class StartPasswordResetRequest implements ServerRequest, ProtocolConstants3
{
    private String username = null;

    public StartPasswordResetRequest(String username)
    {
        this.username = username;
    }

    @Override public XmlTag buildRequest()
    {
        XmlTag request = new XmlTag("PasswdResetRequest");
        // The username is stored as given, so a null reaches setAttribute unchanged.
        request.setAttribute("PasswdResetUsername", username);
        return request;
    }

    @Override public ReplyHandler createReplyHandler()
    {
        return new PasswdResetRequestReply();
    }

    /**
     * {@inheritDoc}
     */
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
     * The session id is ignored, so the element carries only the username.
     */
    @Override public void setSessionId(String sessionId)
    {
    }

    @Override public long getExpiryMillis()
    {
        Log.logInvalidMethod();
        // Logs the call and returns -1 instead of an expiry time.
        return -1;
    }

    @Override public boolean isCompressed()
    {
        return false;
    }

    @Override public boolean isPublic()
    {
        // Public only while MobileTimedCache is active, so the answer can differ from one call to
        // the next.
        return MobileTimedCache.isActive();
    }
}
