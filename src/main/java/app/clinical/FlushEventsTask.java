package app.clinical;

/**
 * Background task that saves logged events from the internal pending
 * list to the database.
 */
final class FlushEventsTask extends ScheduledTask {

    @Override
    public void execute() {
        // While any other code holds EventLogger.lock, flushing waits.
        synchronized (EventLogger.lock) {
            EventLogger.flushPendingEvents();
        }
    }
}
