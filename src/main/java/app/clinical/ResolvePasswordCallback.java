/*
 * Password-check listener that ignores the reply and, on any result, has its LogonHandler show the
 * memorable-information screen.
 */
package app.clinical;

class ResolvePasswordCallback implements PasswordCheckListener
{
    final LogonHandler owner;

    ResolvePasswordCallback(LogonHandler logonHandler) {
        owner = logonHandler;
    }


    @Override
    public void onResult(AuthenticateUserReplyHandler response) 
    {
        owner.saveCredential(null);
    }    
}
