/*
 * Runnable posted by ProgressReporter.setRemainingWork that stores the value through saveProgress
 * on the event thread.
 */
package app.clinical;

class SetRemainingWorkTask implements Runnable {
    final long value;
    final ProgressReporter progress;

    SetRemainingWorkTask(ProgressReporter progress, long remainingWork) {
        this.progress = progress;
        this.value = remainingWork;
    }

    @Override
    public void run() {
        this.progress.saveProgress(this.value);
    }
}
