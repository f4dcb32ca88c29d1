/*
 * Confirmation handler for removing an event. On Yes it runs RemoveEventTask in the background
 * with RemoveResultCallback, and both reach the event through this object.
 */
package app.clinical;

class RemoveItemConfirm implements ShareDecision {

    final EventSummaryRow event;
    final RecordListAdapter adapter;

    RemoveItemConfirm(RecordListAdapter adapter, EventSummaryRow event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void accept() {
        RemoveEventTask task = new RemoveEventTask(this);
        RemoveResultCallback callback = new RemoveResultCallback(this);
        BackgroundTasks.runInBackground(task, callback, "RemovingEvent");
    }

    @Override
    public void reject() {
    } // Nothing to do here

}
