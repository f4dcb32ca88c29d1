/*
 * Runnable that refreshes the screen's button visibility, then its status text.
 */
package app.clinical;

class AppointmentRefreshTask implements Runnable {
    final AppointmentScreen screen;

    AppointmentRefreshTask(AppointmentScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.updateButtonVisibility();
        screen.updateStatusText();
    }
}
