/*
 * Reports the outcome of the store's password prompt: accept casts the result to Boolean, and
 * onResult shows a success or an error message.
 */
package app.clinical;

class PasswordCallback implements Callback {

    final DialogsScreen screen;

    PasswordCallback(DialogsScreen screen) {
        this.screen = screen;
    }

    public void onResult(Boolean success) {
        if (success) {
            Messages.showSuccess("Success!");
        } else {
            Messages.showError("Password entry failed!");
        }

    }

    @Override
    public void accept(Object result) {
        onResult((Boolean) result);
    }
}
