/*
 * Callback handed to SignUpUtils.acceptAgreements that clears the authenticator's expired caches
 * when it runs.
 */
package app.clinical;

class LoginRetryRunnable implements Runnable
{
    final LoginOutcomeHandler owner;

    LoginRetryRunnable(LoginOutcomeHandler owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        Authenticator.clearExpiredCaches();
    }
}
