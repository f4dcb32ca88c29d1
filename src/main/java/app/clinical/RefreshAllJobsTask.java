/*
 * Runnable posted by AllJobsProgress.call that runs the static refresh on the event thread.
 */
package app.clinical;

class RefreshAllJobsTask implements Runnable {
    final AllJobsProgress owner;

    RefreshAllJobsTask(AllJobsProgress progress) {
        this.owner = progress;
    }

    @Override
    public void run() {
        AllJobsProgress.buildLayout();
    }
}
