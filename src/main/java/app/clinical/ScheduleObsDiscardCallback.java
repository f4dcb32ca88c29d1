package app.clinical;

class ScheduleObsDiscardCallback implements ShareDecision {
    final ScheduleObsForm form;

    /**
     * Callback invoked to confirm the user wants to return to the previous obs screen.
     *
     * @param form The form.
     */
    ScheduleObsDiscardCallback(ScheduleObsForm form) {
        this.form = form;
    }

    /**
     * @see ShareDecision#accept()
     */
    @Override
    public void accept() {
        // Takes the same return-action path that back uses. Rejecting leaves the form open.
        form.finishWithAction(true);
    }

    /**
     * @see ShareDecision#reject()
     */
    @Override
    public void reject() {
    }
}
