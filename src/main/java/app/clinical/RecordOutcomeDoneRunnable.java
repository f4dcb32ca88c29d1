/*
 * Runnable that pops the top screen from ScreenNavigator when run.
 */
package app.clinical;

class RecordOutcomeDoneRunnable implements Runnable {
    final RecordOutcomeCallback page;

    RecordOutcomeDoneRunnable(RecordOutcomeCallback page) {
        this.page = page;
    }

    public void run() {
        ScreenNavigator.pop();
    }
}
