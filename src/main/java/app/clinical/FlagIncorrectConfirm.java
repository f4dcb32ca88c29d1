/*
 * Confirmation handler for flagging an event as incorrect: on Yes it opens a text-entry dialog
 * asking for the reason, and on No it does nothing.
 */
package app.clinical;

class FlagIncorrectConfirm implements ShareDecision {

    final EventSummaryRow event;
    final RecordListAdapter adapter;

    FlagIncorrectConfirm(RecordListAdapter adapter, EventSummaryRow event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void accept() {
        // Ask the user for a reason
        String title = "Incorrect Item";
        String showWhen = "Enter the reason the item is incorrect";
        String hint = "Enter a reason";
        // The typed reason goes to FlagReasonCallback, which reaches the event through this
        // object's field.
        StringEntryDialog.show(title, showWhen, hint, 2000, new FlagReasonCallback(this));
    }

    @Override
    public void reject() {
    }

}
