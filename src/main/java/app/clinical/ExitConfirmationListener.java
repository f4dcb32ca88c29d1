/*
 * Confirmation callback that ends the process with exit status 0 when accepted and does nothing
 * when rejected.
 */
package app.clinical;

class ExitConfirmationListener implements ShareDecision
{
    final VerificationModeAction owner;

    ExitConfirmationListener(VerificationModeAction owner)
    {
        this.owner = owner;
    }

    public void accept()
    {
        System.exit(0);
    }

    public void reject()
    {
        // Nothing to do here
    }
}
