package app.clinical;

class LinkAccountCallback implements Callback {

    final LinkAccountScreen screen;

    LinkAccountCallback(LinkAccountScreen screen) {
        this.screen = screen;
    }

    /**
     * A null or blank error means the link succeeded. Only then are the matching tasks refreshed
     * through the screen that started the request.
     */
    public void onLinkResult(String error) {
        if (!StringUtils.isBlank(error)) {
            // Display the error to the user
            Messages.showServerError(error);
        } else {
            // Show the user that the account has now been linked
            Messages.showMessage("Your account was linked successfully");
            // Refresh the link-account tasks
            screen.refreshLinkedTasks();
        }
    }

    @Override
    public void accept(Object thing) {
        onLinkResult((String) thing);
    }

}
