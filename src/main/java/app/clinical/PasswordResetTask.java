/*
 * A background producer that sends the reset request. The request carries the screen's username
 * and code, the hashed password text and the password rebuilt as a String.
 */
package app.clinical;

class PasswordResetTask implements Producer {
    final ResetPasswordScreen screen;
    final char[] password;
    final String passwordText;

    PasswordResetTask(ResetPasswordScreen s, char[] password, String passwordText) {
        screen = s;
        this.password = password;
        this.passwordText = passwordText;
    }

    @Override
    public Object produce() {
        return submitRequest();
    }

    public ServerCallResult submitRequest() {
        String plainTextPassword = new String(password);

        PasswordResetRequest request = new PasswordResetRequest(screen.username, screen.code, passwordText, plainTextPassword);

        return ApiRequests.sendRequest(request);
    }
}
