/*
 * Background producer that sends the role-saving task and returns its ServerCallResult when a
 * share is accepted or rejected.
 */
package app.clinical;

final class UserRecordSupplier implements Producer {
    final SaveRoleTask source;

    UserRecordSupplier(SaveRoleTask source) {
        this.source = source;
    }

    @Override
    public Object produce() {
        return loadUserRecord();
    }

    public ServerCallResult loadUserRecord() {
        return ApiRequests.sendRequest(this.source);
    }
}
