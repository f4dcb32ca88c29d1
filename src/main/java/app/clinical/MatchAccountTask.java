/*
 * Background producer that sends the forgotten-username screen's current email, mobile, date of
 * birth and names to AccountActions.requestUsername and returns its Integer result.
 */
package app.clinical;

class MatchAccountTask implements Producer {
    final ForgottenUsernameScreen screen;

    MatchAccountTask(ForgottenUsernameScreen forgottenUsernameScreen) {
        this.screen = forgottenUsernameScreen;
    }

    public Integer matchAccount() {
        return AccountActions
                .requestUsername(screen.emailAddress, screen.mobileNumber, screen.dob, screen.firstName, screen.surname);
    }

    @Override
    public Object produce() {
        return matchAccount();
    }
}
