package app.clinical;

class AddReadingSaveRunnable implements Runnable {
    final AddReadingForm form;

    /**
     * Runnable invoked after the patient has been saved.
     *
     * @param form Form to close.
     */
    AddReadingSaveRunnable(AddReadingForm form) {
        this.form = form;
    }

    /**
     * @see Runnable#run()
     */
    @Override
    public void run() {
        // Runs after the patient save, so the form closes only once the save is done.
        form.finish();
    }
}
