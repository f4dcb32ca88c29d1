/*
 * Stores the pair's timestamp as the new last-polled date. It clears the running flag in finally,
 * so a failed save cannot leave polling stuck.
 */
package app.clinical;

class FitnessPollSuccessRunnable implements Runnable {
    final Pair result;
    final FitnessPoll poll;

    FitnessPollSuccessRunnable(final FitnessPoll poll, final Pair result) {
        this.poll = poll;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            FitnessPoll.setLastPolled((FuzzyDate) result.getSecondValue());
        } finally {
            poll.running.set(false);
        }
    }
}
