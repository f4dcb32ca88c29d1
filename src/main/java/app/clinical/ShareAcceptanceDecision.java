/*
 * Dialog decision for a share request: accept and reject pass the stored role, access record and
 * callback to FamilyMemberSwitcher, while decideLater changes nothing and gives the callback an
 * empty string, the same value a successful response gives.
 */
package app.clinical;

final class ShareAcceptanceDecision implements DeferrableShareDecision {
    final StaffRole user;
    final OnlinePatientAccess request;
    final Callback callback;

    ShareAcceptanceDecision(StaffRole user, OnlinePatientAccess request, Callback callback) {
        this.user = user;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void accept() {
        FamilyMemberSwitcher.acceptShareRequest(this.user, this.request, this.callback);
    }

    @Override
    public void reject() {
        FamilyMemberSwitcher.rejectShareRequest(this.user, this.request, this.callback);
    }

    @Override
    public void decideLater() {
        this.callback.accept("");
    }
}
