package app.clinical;

/**
 * A {@link Callback} which passes the result of a {@link StartPasswordResetRequest}
 * on to the {@link PasswordResetHandler}.
 */
final class ShowResultCallback implements Callback {

    final String text;

    final boolean dismissable;

    ShowResultCallback(String text, boolean dismissable) {
        this.text = text;
        this.dismissable = dismissable;
    }

    public void handle(ServerCallResult result) {
        PasswordResetHandler.handleResetResponse(result, text, dismissable);
    }

    @Override
    public void accept(Object data) {
        // Expects the ServerCallResult from the matching producer. Any other type fails the cast.
        handle((ServerCallResult)data);
    }
}
