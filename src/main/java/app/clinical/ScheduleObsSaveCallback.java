package app.clinical;

class ScheduleObsSaveCallback implements Callback {
    final ScheduleObsForm form;

    /**
     * Callback invoked to ask the user to confirm the data to be saved.
     *
     * @param form Form to save.
     */
    ScheduleObsSaveCallback(ScheduleObsForm form) {
        this.form = form;
    }

    /**
     * Save the form if the user confirmed.
     *
     * @param confirmation Whether the save was confirmed.
     */
    public void onSaveConfirmed(Boolean confirmation) {
        // A false answer leaves the form open and unsaved.
        if (confirmation) {
            form.finishSave();
        }
    }

    /**
     * @see Callback#accept(java.lang.Object)
     */
    @Override
    public void accept(Object confirmation) {
        // Anything other than a Boolean fails the cast, and a null fails on unboxing.
        onSaveConfirmed((Boolean) confirmation);
    }
}
