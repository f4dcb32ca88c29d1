/*
 * Finishes a share accept or reject once the server call returns, then hands the next callback a
 * message.
 */
package app.clinical;

final class ShareResponseCallback implements Callback {
    final boolean accept;
    final StaffRole user;
    final OnlinePatientAccess request;
    final Callback next;

    ShareResponseCallback(boolean accept, StaffRole user, OnlinePatientAccess request,
                                 Callback next)
    {
        this.accept = accept;
        this.user = user;
        this.request = request;
        this.next = next;
    }

    @Override
    public void accept(Object result) {
        onShareResponse((ServerCallResult) result);
    }

    public void onShareResponse(ServerCallResult result) {
        String message = "";

        // Status 1 is treated as offline and any other non-zero status as a failure; in both cases
        // the role is not saved locally and no tasks are closed.
        if (result.getStatus() == 1) {
            if (accept) {
                message = TranslationCalls.translate(
                    "You cannot accept this request because you are offline.");
            } else {
                message = TranslationCalls.translate(
                    "You cannot reject this request because you are offline.");
            }
        } else if (result.getStatus() != 0) {
            if (accept) {
                message = TranslationCalls.translate(
                    "There has been an error accepting the request. Please try again later.");
            } else {
                message = TranslationCalls.translate(
                    "There has been an error rejecting the request. Please try again later.");
            }
        } else {
            // On status 0 the role is saved locally; the shared record is reset only on a reject,
            // and matching share tasks are closed.
            EntityDatabase.getInstance().saveEntity(this.user);
            if (request != null && !accept) {
                request.reset();
            }
            FamilyMemberSwitcher.completeShareRequestTasks(accept, this.user);
        }

        // next always receives a string, and an empty string means the change succeeded.
        this.next.accept(message);
    }

}
