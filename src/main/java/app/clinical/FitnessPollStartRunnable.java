/*
 * Runnable that start hands to a background thread to run pollNow once.
 */
package app.clinical;

class FitnessPollStartRunnable implements Runnable {
    final FitnessPoll poll;

    FitnessPollStartRunnable(final FitnessPoll poll) {
        this.poll = poll;
    }

    @Override
    public void run() {
        poll.pollNow();
    }
}
