/*
 * A non-null saved appointment flags the screen as finishing and goes back; a null payload leaves
 * the screen open.
 */
package app.clinical;

class AppointmentSavedCallback implements Callback {
    final AppointmentScreen screen;

    AppointmentSavedCallback(AppointmentScreen screen) {
        this.screen = screen;
    }

    public void onAppointmentSaved(Appointment5 appt) {
        if (appt != null) {
            this.screen.finishRequested = true;
            ScreenNavigator.goBack();
        }
    }

    @Override
    public void accept(Object payload) {
        onAppointmentSaved((Appointment5) payload);
    }
}
