/*
 * After the reset request returns, builds a credential from the screen's username and the same
 * password characters PasswordResetTask used. It passes the result and the credential to
 * onResetResult.
 */
package app.clinical;

class PasswordResetCallback implements Callback {
    final ResetPasswordScreen screen;
    final char[] password;

    PasswordResetCallback(ResetPasswordScreen s, char[] password) {
        screen = s;
        this.password = password;
    }

    @Override
    public void accept(Object o) {
        onResponse((ServerCallResult) o);
    }

    public void onResponse(ServerCallResult results) {
        SecureCredential cred = SecureCredential.create(screen.username, password, null);
        screen.onResetResult(results, cred);
    }
}
