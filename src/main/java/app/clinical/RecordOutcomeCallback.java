/*
 * Receives the Boolean result of the background outcome save. On true it shows a success message
 * and passes a runnable that pops the screen; on false it does nothing.
 */
package app.clinical;

class RecordOutcomeCallback implements Callback {
    final RecordOutcomePage page;

    RecordOutcomeCallback(RecordOutcomePage page) {
        this.page = page;
    }

    public void onRecorded(Boolean result) {
        if (result) {
            Messages.showMessage(
                    TranslationCalls.translate("Outcome recorded successfully."),
                    "px.mw.core.message_util.generic_dialog",
                    new RecordOutcomeDoneRunnable(this));
        }
    }

    @Override
    public void accept(Object arg) {
        onRecorded((Boolean) arg);
    }
}
