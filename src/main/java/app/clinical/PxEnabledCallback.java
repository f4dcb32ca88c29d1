/*
 * After check-in, enables the check-in button only if the screen's appointment is checked in, then
 * refreshes arrived status; the Boolean result is not read.
 */
package app.clinical;

class PxEnabledCallback implements Callback {
    final AppointmentScreen screen;

    PxEnabledCallback(AppointmentScreen screen) {
        this.screen = screen;
    }

    public void onPxEnabled(Boolean result) {
        final boolean pxEnabled = ((Appointment5) screen.appt).isCheckedIn();
        screen.checkInButton.setPxEnabled(pxEnabled);
        screen.updateArrivedStatus();
    }

    @Override
    public void accept(Object payload) {
        onPxEnabled((Boolean) payload);
    }
}
