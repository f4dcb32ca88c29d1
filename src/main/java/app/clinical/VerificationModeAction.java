/*
 * Produces the outcome of cancelling verification-code entry for a given mode. In the main mode it
 * exits the application and yields TRUE. In an alternate mode it asks for confirmation, with
 * ExitConfirmationListener exiting on accept, and yields FALSE. Any other mode is logged and
 * yields FALSE.
 */
package app.clinical;

class VerificationModeAction implements Producer
{
    final int mode;

    final LoginOutcomeHandler owner;

    VerificationModeAction(LoginOutcomeHandler proxy , int mode)
    {
        this.owner = proxy;
        this.mode = mode;
    }

    public Boolean checkExitOnCancel()
    {
        if (mode == Authenticator.MODE_MAIN)
        {
            AppSession.exitApplication(true, false);
            return Boolean.TRUE;
        }

        if (Authenticator.isAlternateMode(mode))
        {
            ShareDecision decision = new ExitConfirmationListener(this);

            final String message = "Cancelling this verification code entry will exit the app. Do you want to cancel?";
            Messages.showConfirmation(decision, message, null);

            return Boolean.FALSE;
        }

        Log.debug("Unexpected mode: " + mode);
        return Boolean.FALSE;
    }

    public Object produce()
    {
        return checkExitOnCancel();
    }
}
