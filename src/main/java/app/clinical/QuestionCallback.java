/*
 * Logs which button of the question dialog was pressed: positive goes to accept, negative to
 * reject and neutral to decideLater.
 */
package app.clinical;

class QuestionCallback implements DeferrableShareDecision {

    final DialogsScreen screen;

    QuestionCallback(DialogsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void decideLater() {
        Log.info("Neutral clicked");
    }

    @Override
    public void accept() {
        Log.info("Positive clicked");
    }

    @Override
    public void reject() {
        Log.info("Negative clicked");
    }
}
