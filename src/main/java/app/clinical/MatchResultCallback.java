/*
 * Turns the Integer produced by MatchAccountTask into a notice on the forgotten-username screen.
 */
package app.clinical;

class MatchResultCallback implements Callback {
    final ForgottenUsernameScreen screen;

    MatchResultCallback(ForgottenUsernameScreen forgottenUsernameScreen) {
        this.screen = forgottenUsernameScreen;
    }

    public void onMatchResult(Integer result) {
        int method = result.intValue();
        // A result of 2 shows the email notice and 3 the mobile notice; any other value shows
        // nothing.
        if (method == 2) {
            screen.showErrorMessage("Forgotten Username", "If the details you have entered match to an account, your username will be emailed to you. Alternatively, you can check or change your username directly through your care provider.");
        } else if (method == 3) {
            screen.showErrorMessage("Forgotten Username", "If the details you have entered match to an account, your username will be sent to your mobile number. Alternatively, you can check or change your username directly through your care provider.");
        }
    }

    @Override
    public void accept(Object result) {
        onMatchResult((Integer) result);
    }
}
