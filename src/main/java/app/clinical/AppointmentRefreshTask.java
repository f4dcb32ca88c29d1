package app.clinical;

/**
 * Refreshes button visibility, then status text, on the held screen.
 */
class AppointmentRefreshTask implements Runnable {
    final AppointmentScreen2 screen;

    AppointmentRefreshTask(AppointmentScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.updateButtonVisibility();
        screen.updateStatusText();
    }
}
