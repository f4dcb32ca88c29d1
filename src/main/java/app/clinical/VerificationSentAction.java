/*
 * Runs from the sent-confirmation dialog: it closes the verification screen first, then runs that
 * screen's onVerified callback.
 */
package app.clinical;

class VerificationSentAction implements Runnable {
    final IdentityVerificationScreen screen;

    VerificationSentAction(IdentityVerificationScreen s) {
        screen = s;
    }

    @Override
    public void run() {
        screen.finish();
        screen.runOnVerified();
    }
}
