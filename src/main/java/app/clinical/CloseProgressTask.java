/*
 * Runnable posted to the event thread by ProgressReporter.cancel; it calls showFailure on the
 * reporter.
 */
package app.clinical;

class CloseProgressTask implements Runnable {
    final ProgressReporter progress;

    CloseProgressTask(ProgressReporter progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        this.progress.showFailure();
    }
}
