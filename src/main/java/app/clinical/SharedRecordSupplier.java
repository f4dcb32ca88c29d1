/*
 * Background producer that sends the given access-removal request and returns its
 * ServerCallResult; it is used when rejecting a share that has a shared record.
 */
package app.clinical;

final class SharedRecordSupplier implements Producer {
    final RemoveOnlinePatientAccessRequest source;

    SharedRecordSupplier(RemoveOnlinePatientAccessRequest source) {
        this.source = source;
    }

    @Override
    public Object produce() {
        return loadSharedRecord();
    }

    public ServerCallResult loadSharedRecord() {
        return ApiRequests.sendRequest(this.source);
    }
}
