/*
 * A non-null check-in result replaces the screen's queue and refreshes its view. A null result
 * only shows an error, leaving the old queue in place.
 */
package app.clinical;

class QueueCheckInCallback implements Callback {
    final QueueDetailsScreen screen;

    QueueCheckInCallback(QueueDetailsScreen s) {
        screen = s;
    }

    @Override
    public void accept(Object o) {
        handleCheckIn((QueueItem) o);
    }

    public void handleCheckIn(QueueItem checkInResult) {
        if (checkInResult != null) {
            screen.queue = checkInResult;
            screen.updateView();
        } else {
            Messages.showError("Failed to check in to queue. Please try again later.");
        }
    }
}
