/*
 * Builds a PasswdReset request from a username, a verification token, a password hash and the
 * plain password, and hands the reply to a new PasswdResetReply. It is sent once: not retried, not
 * offline-only, not a save and not compressed. It ignores any session ID, and whether it goes to
 * the public gateway follows MobileTimedCache.isActive().
 */
package app.clinical;

/**
 * This class encapsulates a password reset request.
 * 
 */
public class PasswordResetRequest implements ServerRequest, ProtocolConstants3
{
    private String username = null ;
    private String verificationToken = null ;
    private String passwdHash = null ;
    private String plainPassword = null ;

    public PasswordResetRequest(String username, String verificationToken, String passwdHash, String plainPassword)
    {
        this.username = username ;
        this.verificationToken = verificationToken ;
        this.passwdHash = passwdHash ;
        this.plainPassword = plainPassword ;
    }

    /* Overrides inherited method */

    @Override
    public XmlTag buildRequest()
    {
        // Each constructor argument maps to exactly one attribute and is written as given; none is
        // checked or transformed here.
        XmlTag result = new XmlTag("PasswdReset") ;
        result.setAttribute("PasswdResetUsername", username);
        result.setAttribute("PasswdResetVerificationToken", verificationToken);
        result.setAttribute("PasswdHash", passwdHash) ;
        result.setAttribute("PasswordPlain", plainPassword) ;

        return result ;
    }

    /* Overrides inherited method */

    @Override
    public ReplyHandler createReplyHandler()
    {
        return new PasswdResetReply() ;
    }

    /* Overrides inherited method */

    @Override
    public boolean isRetryable()
    {
        // Per ServerRequest, false means a timeout or transport error does not cause the request
        // to be sent again.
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
        // No timeout increment applies; the call is logged as invalid and -1 is returned.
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
