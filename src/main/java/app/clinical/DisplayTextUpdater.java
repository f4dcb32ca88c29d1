/*
 * Event-thread task that redraws the login progress message after the display text changes.
 */
package app.clinical;

class DisplayTextUpdater implements Runnable {
    final LoginScreen screen;

    DisplayTextUpdater(LoginScreen aScreen) {
        screen = aScreen;
    }

    @Override
    public void run() {
        screen.refreshProgress();
    }
}
