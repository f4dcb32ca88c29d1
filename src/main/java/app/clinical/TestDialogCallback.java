package app.clinical;

final class TestDialogCallback implements ShareDecision {
    @Override
    public void accept() {
        // Logs which choice was made in the confirm dialog under test.
        Logger2.info("POSITIVE"); // script-ignore
    }

    @Override
    public void reject() {
        Logger2.info("NEGATIVE"); // script-ignore
    }
}
