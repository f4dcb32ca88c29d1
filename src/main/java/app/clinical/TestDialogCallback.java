/*
 * Dialog callback for the tester screen that logs which choice was made.
 */
package app.clinical;

final class TestDialogCallback implements ShareDecision {
    @Override
    public void accept() {
        Log.info("POSITIVE"); // script-ignore
    }

    @Override
    public void reject() {
        Log.info("NEGATIVE"); // script-ignore
    }
}
