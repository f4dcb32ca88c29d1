/*
 * Background producer that ends a staff role's access: it finds the role by id with entity type
 * 13, sets its end date to now, sends the update, saves the role locally only if the update
 * succeeded, and returns that success as a Boolean.
 */
package app.clinical;

final class RemoveAccessTask implements Producer {
    final String recordId;

    RemoveAccessTask(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public Object produce() {
        return removeAccess();
    }

    public Boolean removeAccess() {
        StaffRole user = (StaffRole) EntityDatabase.getInstance().findEntity(13, this.recordId);
        user.setEndDate(FuzzyDate.now());
        boolean success = ServerCallResult.isSuccessful(ApiRequests.sendRequest(user.createUpdateRequest()));
        if (success) {
            EntityDatabase.getInstance().saveEntity(user);
        }
        return Boolean.valueOf(success);
    }
}
