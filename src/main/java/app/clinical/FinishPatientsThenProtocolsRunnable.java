/*
 * Runnable that, when run, passes its producer and callback to BackgroundTasks.runInBackground
 * under the same label that FinishPatientsRunnable uses.
 */
package app.clinical;

class FinishPatientsThenProtocolsRunnable implements Runnable {
    final Producer producer;
    final Callback callback;
    final PatientFinishRunnable finish;

    FinishPatientsThenProtocolsRunnable(final PatientFinishRunnable finish, final Producer producer, final Callback callback) {
        this.finish = finish;
        this.producer = producer;
        this.callback = callback;
    }

    @Override
    public void run() {
        BackgroundTasks.runInBackground(producer, callback, "Finish patients, then do Protocols");
    }
}
