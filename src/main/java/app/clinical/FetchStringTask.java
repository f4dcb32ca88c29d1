package app.clinical;

/**
 * A {@link Producer} which sends a {@link StartPasswordResetRequest} to the server and
 * returns the response.
 */
final class FetchStringTask implements Producer {

    final String value;

    FetchStringTask(String value) {
        this.value = value;
    }

    public ServerCallResult fetch() {
        // Returns the raw result whatever its status. Interpreting it is left to the caller.
        return ApiRequests.sendRequest(new StartPasswordResetRequest(value));
    }

    @Override
    public Object produce() {
        return fetch();
    }
}
