/*
 * Runnable passed to PatientCache.finishPatient that closes the review page when it is run.
 */
package app.clinical;

class ReviewSaveRunnable implements Runnable {
    final CarePlanReviewPage page;

    ReviewSaveRunnable(CarePlanReviewPage page) {
        this.page = page;
    }

    public void run() {
        page.finish();
    }
}
