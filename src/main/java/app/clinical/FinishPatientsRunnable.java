/*
 * Runnable that, when run, passes its producer and callback to BackgroundTasks.runInBackground
 * with a fixed task label.
 */
package app.clinical;

final class FinishPatientsRunnable implements Runnable {
    final Producer producer;
    final Callback callback;

    FinishPatientsRunnable(final Producer producer, final Callback callback) {
        this.producer = producer;
        this.callback = callback;
    }

    @Override
    public void run() {
        BackgroundTasks.runInBackground(producer, callback, "Finish patients, then do Protocols");
    }

}
