/*
 * Timer task for an announcements card; each firing calls startRefresh, which queues one rotation
 * step on the UI thread.
 */
package app.clinical;

class AnnouncementsRefreshTimer extends ScheduledTask {
    
    final AnnouncementsScreen screen;
    
    AnnouncementsRefreshTimer(AnnouncementsScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void execute() {
        // Only queues the work, so the stepper itself is changed on the UI thread.
        this.screen.startRefresh();
    }
    
}
