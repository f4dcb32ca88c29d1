/*
 * Runnable that closes the given EventDetailsScreen by calling its finish method when run.
 */
package app.clinical;

class DateFiltersRefreshRunnable implements Runnable {
    final EventDetailsScreen page;

    DateFiltersRefreshRunnable(EventDetailsScreen page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.finish();
    }
}
