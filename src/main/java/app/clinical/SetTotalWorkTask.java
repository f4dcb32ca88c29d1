/*
 * Runnable posted by ProgressReporter.setTotalWork; it stores the value through saveProgress, the
 * same slot remaining work uses.
 */
package app.clinical;

class SetTotalWorkTask implements Runnable {
    final long value;
    final ProgressReporter progress;

    SetTotalWorkTask(ProgressReporter progress, long totalWork) {
        this.progress = progress;
        this.value = totalWork;
    }

    @Override
    public void run() {
        this.progress.saveProgress(this.value);
    }
}
