/*
 * Runs the check-in request for the owning screen's queue entry as a background producer,
 * returning the updated entry on success and null when the call fails.
 */
package app.clinical;

class QueueFetcher implements Producer {
    final QueueDetailsScreen owner;
    QueueFetcher(QueueDetailsScreen queueDetailsScreen) {
        owner = queueDetailsScreen;
    }
    public QueueItem fetch() {
        QCheckInRequest req = new QCheckInRequest(owner.queue);
        if(ServerCallResult.isSuccessful(ApiRequests.sendRequest(req)))
            return req.getResult();
        return null;
    }
    @Override
    public Object produce() {
        return fetch();
    }
}
