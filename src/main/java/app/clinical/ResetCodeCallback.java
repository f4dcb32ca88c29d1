/*
 * When the code check succeeds, opens ResetPasswordScreen with the same username and code. An
 * unsuccessful result opens nothing here.
 */
package app.clinical;

class ResetCodeCallback implements Callback {
    final ResetCodeScreen screen;

    ResetCodeCallback(ResetCodeScreen s) {
        screen = s;
    }

    @Override
    public void accept(Object o) {
        onResponse((ServerCallResult) o);
    }

    public void onResponse(ServerCallResult results) {
        boolean success = PasswordResetHandler.isSuccessful(results);
        if (success) {
            ResetPasswordScreen.open(screen.username, screen.code);
        }
    }
}
