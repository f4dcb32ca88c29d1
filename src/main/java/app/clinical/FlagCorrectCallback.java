/*
 * Receives the Boolean from FlagCorrectTask once the background step finishes, and shows an error
 * unless the result is true.
 */
package app.clinical;

class FlagCorrectCallback implements Callback {

    final RecordListAdapter adapter;

    FlagCorrectCallback(RecordListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onCorrectFlagResult(Boolean result) {
        if (!BitUtils.isTrue(result)) {
            Messages.showError("Failed to flag item as correct.");
        }
    }

    @Override
    public void accept(Object thing) {
        onCorrectFlagResult((Boolean) thing);
    }

}
