/*
 * Clears the poll's running flag on failure so that a later poll can start.
 */
package app.clinical;

class FitnessPollFailureRunnable implements Runnable {
    final FitnessPoll poll;

    FitnessPollFailureRunnable(final FitnessPoll poll) {
        this.poll = poll;
    }

    @Override
    public void run() {
        poll.running.set(false);
    }
}
