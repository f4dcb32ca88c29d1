package app.clinical;

class LinkAccountTask implements Producer {

    final LinkAccountRequest request;
    final LinkAccountScreen screen;

    LinkAccountTask(LinkAccountScreen screen, LinkAccountRequest request) {
        this.screen = screen;
        this.request = request;
    }

    /**
     * The callback treats a blank result as success. A failed connection must therefore return
     * non-blank text, and otherwise the request's own error message is passed on.
     */
    public String getSubmitResult() {
        // If we manage to connect successfully to the server, then read the value
        // from the request. Otherwise, report a generic error.
        ServerCallResult result = ApiRequests.sendRequest(request);
        if (!ServerCallResult.isSuccessful(result)) {
            return TranslationCalls.translate("There was an error submitting the request.");
        }
        return request.getErrorMessage();
    }

    @Override
    public Object produce() {
        return getSubmitResult();
    }

}
