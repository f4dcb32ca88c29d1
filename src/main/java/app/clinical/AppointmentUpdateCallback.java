/*
 * After an update, enables the arrived button only if the screen's appointment is booked, copies
 * its appointment number into waitingNumber and refreshes arrived status.
 */
package app.clinical;

class AppointmentUpdateCallback implements Callback {
    final AppointmentScreen screen;

    AppointmentUpdateCallback(AppointmentScreen screen) {
        this.screen = screen;
    }

    public void onPxEnabledUpdated(Boolean result) {
        // The Boolean result is not read; screen.appt must be a non-null Appointment5.
        Appointment5 a = (Appointment5) screen.appt;
        final boolean pxEnabled = a.isBooked();
        screen.arrivedButton.setPxEnabled(pxEnabled);
        screen.waitingNumber = a.getAppointmentNumber();
        screen.updateArrivedStatus();
    }

    @Override
    public void accept(Object payload) {
        onPxEnabledUpdated((Boolean) payload);
    }
}
