/*
 * Answers a confirmation raised from SettingsScreen. Accepting disables the fingerprint
 * authenticator, and either answer refreshes the screen's status so it matches the current state.
 */
package app.clinical;

class ConfirmCallback implements ShareDecision
{
    final SettingsScreen screen;


    ConfirmCallback(SettingsScreen screen)
    {
        super();
        this.screen = screen;
    }//constructor


    @Override
    public void accept()
    {
        FingerprintAuthenticator.getInstance().disable();
        this.screen.refreshStatus();
    }//accept()


    @Override
    public void reject()
    {
        this.screen.refreshStatus();
    }//reject()
}
