package app.clinical;

class AmendAccessTask implements Producer {
    final AmendFamilyAccessScreen screen;
    /**
     * Constructs the producer.
     *
     * @param originalScreen
     */
    AmendAccessTask(AmendFamilyAccessScreen originalScreen) {
        screen = originalScreen;
    }
    /**
     * Create and send the request, handling and returning the result.
     *
     * @return a Boolean indicating whether the request was successful or not.
     */
    public Boolean amendAccess() {

        // Sends the checkbox's wanted state for the stored access record.
        final RequestAccessToServiceRequest request = new RequestAccessToServiceRequest(this.screen.accessRecord, 1L, this.screen.patientAppDataEnabled);
        ServerCallResult result = ApiRequests.sendRequest(request);
        // A missing result or any non-zero status counts as failure.
        if(result == null || result.getStatus() != 0) {
            Messages.showError("There was an error amending app record access. Please make sure you are online and try again.");
            return false;
        }
        else {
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
        return amendAccess();
    }
}
