/*
 * A background producer that sends the screen's username and code as a confirm-code request. It
 * reads both values from the screen at the moment it runs.
 */
package app.clinical;

class ResetCodeTask implements Producer {
    final ResetCodeScreen screen;

    ResetCodeTask(ResetCodeScreen s) {
        screen = s;
    }

    @Override
    public Object produce() {
        return submitRequest();
    }

    public ServerCallResult submitRequest() {
        PasswordResetConfirmCodeRequest request = new PasswordResetConfirmCodeRequest(screen.username, screen.code);
        return ApiRequests.sendRequest(request);
    }
}
