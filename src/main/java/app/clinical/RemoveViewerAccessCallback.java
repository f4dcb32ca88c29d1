package app.clinical;

class RemoveViewerAccessCallback implements Callback {
    /**
     * Holds the confirmation, so screen.screen reaches the actual screen.
     */
    final RemoveAccessConfirmation screen;
    RemoveViewerAccessCallback(RemoveAccessConfirmation confirmation){
        this.screen = confirmation;
    }
    /**
     * Post task actions.
     * If the sending of the request was successful this shows an ok message.
     * @param accessRemoved iff access successfully removed.
     */
    public void onAccessRemoved(Boolean accessRemoved) {
        // Only success shows a message. Failures were already reported by the task.
        if(accessRemoved) {
            this.screen.screen.showErrorMessage("Success", "Their access has been removed");
        }
    }

    @Override
    public void accept(Object argument) {
        onAccessRemoved((Boolean) argument);
    }
}
