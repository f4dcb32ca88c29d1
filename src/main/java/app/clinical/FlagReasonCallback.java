/*
 * Receives the reason typed into the dialog that FlagIncorrectConfirm opened, saves it on that
 * confirmation's event, and shows an error if saving returns false.
 */
package app.clinical;

class FlagReasonCallback implements Callback {

    final FlagIncorrectConfirm confirm;

    FlagReasonCallback(FlagIncorrectConfirm confirm) {
        this.confirm = confirm;
    }

    public void onReasonEntered(String reason) {
        boolean result = confirm.event.saveReason(reason);
        if (!result) {
            Messages.showError("Failed to flag item as incorrect.");
        }
    }

    @Override
    public void accept(Object thing) {
        onReasonEntered((String) thing);
    }

}
