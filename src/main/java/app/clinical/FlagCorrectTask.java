/*
 * Background step of flagging an event as correct: returns the Boolean from the event's
 * removeReason call, which FlagCorrectCallback then checks.
 */
package app.clinical;

class FlagCorrectTask implements Producer {

    final EventSummaryRow event;
    final RecordListAdapter adapter;

    FlagCorrectTask(RecordListAdapter adapter, EventSummaryRow event) {
        this.adapter = adapter;
        this.event = event;
    }

    public Boolean submitCorrectFlag() {
        return event.removeReason();
    }

    @Override
    public Object produce() {
        return submitCorrectFlag();
    }

}
