/*
 * Event-thread task that redraws the login progress message after the remaining work changes.
 */
package app.clinical;

class RemainingWorkUpdater implements Runnable {
    final LoginScreen screen;

    RemainingWorkUpdater(LoginScreen aScreen) {
        screen = aScreen;
    }

    @Override
    public void run() {
        screen.refreshProgress();
    }
}
