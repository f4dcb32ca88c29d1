package app.clinical;

class FluidBalanceDiscardCallback implements ShareDecision {
    final FluidBalanceForm form;

    /**
     * Callback invoked to confirm the user wants to navigate away from the form.
     *
     * @param form The form.
     */
    FluidBalanceDiscardCallback(FluidBalanceForm form) {
        this.form = form;
    }

    /**
     * @see ShareDecision#accept()
     */
    @Override
    public void accept() {
        // Closes the form without saving. Rejecting leaves it open with its values intact.
        form.finish();
    }

    /**
     * @see ShareDecision#reject()
     */
    @Override
    public void reject() {
    }
}
