/*
 * Handles a loaded booking response: a null message is ignored. Otherwise the request's error
 * message is shown, and only when a slot came back is the booking stored, with a calendar event
 * added if the screen wants reminders.
 */
package app.clinical;

class AppointmentLoadCallback implements Callback {
    final Patient patient;
    final AppointmentScreen screen;

    AppointmentLoadCallback(AppointmentScreen screen, Patient patient) {
        this.screen = screen;
        this.patient = patient;
    }

    public void onAppointmentLoaded(final PaymentMessage msg) {
        if (msg == null) {
            return;
        }

        // A message that is not a BookAppointmentRequest makes this cast throw ClassCastException.
        BookAppointmentRequest request = (BookAppointmentRequest) msg;
        request.showErrorMessage();
        if (request.getSlot() != null) {

            Appointment5 appt = screen.storeBooking(this.patient, (BookAppointmentRequest) msg);
            if (screen.addReminder) {
                // The empty callback means nothing further happens once the calendar event is
                // added.
                screen.addCalendarEvent(appt, screen.session, new Callback() {
                    @Override
                    public void accept(Object payload) {
                    }
                });
            }
        }
    }

    @Override
    public void accept(Object payload) {
        onAppointmentLoaded((PaymentMessage) payload);
    }
}
