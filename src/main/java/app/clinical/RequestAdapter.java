/*
 * Wraps a ServerRequest as a Producer so background tasks send it through ApiRequests.sendRequest
 * and yield its ServerCallResult.
 */
package app.clinical;

final class RequestAdapter implements Producer {
    final ServerRequest request;

    RequestAdapter(ServerRequest req) {
        this.request = req;
    }

    public ServerCallResult execute() {
        return ApiRequests.sendRequest(this.request);
    }

    @Override
    public Object produce() {
        return this.execute();
    }
}
