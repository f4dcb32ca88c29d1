/*
 * Turns the server's answer to an OpenID logon request into either a message or a stored
 * credential. The retry status is checked first and only reports that the app is offline, even if
 * a payload is present. A successful payload becomes a SecureCredential that is handed to the next
 * callback, and a failed payload shows its OpenID and signup errors.
 */
package app.clinical;

final class QueryResultHandler
implements Callback<ServerCallResult>
{
    final int messageId;
    
    final Callback next;
    
    QueryResultHandler(int messageId,
                       Callback next)
    {
        this.messageId  = messageId;
        this.next       = next;
    }

    @Override
    public void accept(ServerCallResult result)
    {
        // The payload may be null; the later branches test for this, so a null payload without a
        // retry status shows nothing.
        OpenIdLogonRequest request = (OpenIdLogonRequest) result.getPayload();

        if (result.isRetryStatus())
        {
            Messages.showFormatted("The app is offline. You must be online to use {0}.", (Object) LogonText.getServiceName(messageId));
        }
        else if ((request != null) && (request.isAuthSuccess()))
        {
            String username = request.getUsername();
            String token    = request.getToken();
            String key      = request.getKey();

            Authenticator.setPendingDeviceId(token);

            // The pin is derived from the returned key and the username instead of being entered,
            // and the device token is attached to the credential before it is passed on.
            SecureCredential credential = SecureCredential.create(username, new char[0], null);
            String pin = Authenticator.encodeSecret(key, username);

            credential.setDeviceToken(token);
            credential.setPin(pin);
            
            // The stored flag is set before next runs, so next already sees it set.
            Session2.getCredentialStore().setCredentialsStored(true);

            next.accept(credential);
        }
        else if (request != null)
        {
            int authError = request.getOpenIdError();
            
            // An OpenID error of 0 and a signup error of -1 are each treated as none; the two
            // checks are independent, so one response can show two errors.
            if (authError != 0)
            {
                Messages.showError(LogonText.getErrorMessage(authError, messageId));
            }

            int signupError = request.getSignupError();
            
            if (signupError != -1)
            {
                Messages.showError(SignupRequest.getErrorMessage(signupError));
            }
        }
    }
};
