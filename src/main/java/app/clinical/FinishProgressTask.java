/*
 * Runnable posted to the event thread by ProgressReporter.complete; it calls finish on the
 * reporter.
 */
package app.clinical;

class FinishProgressTask implements Runnable {
    final ProgressReporter progress;

    FinishProgressTask(ProgressReporter progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        this.progress.finish();
    }
}
