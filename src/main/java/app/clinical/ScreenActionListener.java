/*
 * Share decision listener: accepting cancels the screen's appointment; rejecting does nothing.
 */
package app.clinical;

class ScreenActionListener implements ShareDecision {
    final AppointmentScreen screen;

    ScreenActionListener(AppointmentScreen screen) {
        this.screen = screen;
    }

    @Override
    public void accept() {
        screen.cancelAppointment();
    }

    @Override
    public void reject() {

    }
}
