/*
 * Scheduled task that asks its queue details screen to refresh in the background each time it
 * runs.
 */
package app.clinical;

class QueueRefreshTask extends ScheduledTask {
    final QueueDetailsScreen screen;
    QueueRefreshTask(QueueDetailsScreen queueDetailsScreen) {
        screen = queueDetailsScreen;
    }
    @Override
    public void execute() {
        screen.refreshInBackground();
    }
}
