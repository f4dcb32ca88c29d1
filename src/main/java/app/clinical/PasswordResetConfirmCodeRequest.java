package app.clinical;

/**
 * This class encapsulates a request to confirm a password reset
 * verification code.
 * 
 */
public class PasswordResetConfirmCodeRequest implements ServerRequest, ProtocolConstants3
{
    private String username = null ;
    private String verificationToken = null ;

    public PasswordResetConfirmCodeRequest(String username, String verificationToken)
    {
        this.username = username ;
        this.verificationToken = verificationToken ;
    }

    /* Overrides inherited method */

    @Override
    public XmlTag buildRequest()
    {
        XmlTag result = new XmlTag("PasswdResetConfirmCode") ;
        result.setAttribute("PasswdResetUsername", username);
        result.setAttribute("PasswdResetVerificationToken", verificationToken);

        return result ;
    }

    /* Overrides inherited method */

    @Override
    public ReplyHandler createReplyHandler()
    {
        return new PasswdResetConfirmCodeReply() ;
    }

    /* Overrides inherited method */

    @Override
    public boolean isRetryable()
    {
        return false ;
    }

    /* Overrides inherited method */

    @Override
    public boolean isAuthenticated()
    {
        return true ;
    }

    /* Overrides inherited method */

    @Override
    public boolean isOffline()
    {
        return false ;
    }

    /* Overrides inherited method */
    @Override
    public boolean isSaveRequest()
    {
        return false ;
    }

    /* Does nothing - no session ID is required */
    
    @Override
    public void setSessionId(String sessionId)
    {

    }

    @Override
    public long getExpiryMillis()
    {
        Log.logInvalidMethod() ;
        return -1 ;
    }

    @Override
    public boolean isCompressed()
    {
        return false ;
    }

    @Override
    public boolean isPublic()
    {
        return MobileTimedCache.isActive() ;
    }
}
