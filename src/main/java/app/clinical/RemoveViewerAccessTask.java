package app.clinical;

class RemoveViewerAccessTask implements Producer {
    final RemoveAccessConfirmation confirmation;

    RemoveViewerAccessTask(RemoveAccessConfirmation confirmation){
        this.confirmation = confirmation;
    }
    /**
     * Send the request and manage the results.
     * Sends the request to remove all access to the viewer and shows an error or user message based on this.
     * @return true if service access removed or false if there was an error
     */
    public Boolean removeAccess() {
        // Uses the patient and viewer ids held by the screen behind the confirmation.
        final RemoveOnlinePatientAccessRequest request = new RemoveOnlinePatientAccessRequest(this.confirmation.screen.patientId2, this.confirmation.screen.viewerId);
        ServerCallResult result = ApiRequests.sendRequest(request);
        // A missing result or any non-zero status counts as failure.
        if(result == null || result.getStatus() != ServerCallResult.STATUS_SUCCESS) {
            Messages.showError("There was an error removing their access. Please make sure you are online and try again.");
            return false;
        } else {
            // The server answered but no task was sent. The server's message is shown and the
            // result is false.
            if(!request.isTaskSent()) {
                Messages.showMessage(request.getUserMessage());
            }
            return request.isTaskSent();
        }
    }

    @Override
    public Object produce() {
        return removeAccess();
    }
}
