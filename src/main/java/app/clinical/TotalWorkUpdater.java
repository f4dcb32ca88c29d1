/*
 * Event-thread task that redraws the login progress message after the total work changes.
 */
package app.clinical;

class TotalWorkUpdater implements Runnable {
    final LoginScreen screen;

    TotalWorkUpdater(LoginScreen aScreen) {
        screen = aScreen;
    }

    @Override
    public void run() {
        screen.refreshProgress();
    }
}
