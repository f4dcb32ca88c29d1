/*
 * Finishes the flow after an appointment check: for a non-null appointment it builds a callback
 * that flags the screen as finishing and goes back. That callback runs after a calendar event is
 * added when the screen's reminder flag is set, otherwise straight away.
 */
package app.clinical;

class AppointmentAfterCallback implements Callback {
    final AppointmentScreen screen;

    AppointmentAfterCallback(AppointmentScreen screen) {
        this.screen = screen;
    }

    public void onAppointmentChecked(final Appointment5 appt) {
        if (appt != null) {
            Callback refreshCallback = new Callback() {
                @Override
                public void accept(Object payload) {
                    screen.finishRequested = true;
                    ScreenNavigator.goBack();
                }
            };

            if (screen.addReminder) {
                screen.addCalendarEvent(appt, screen.session, refreshCallback);
            } else {
                // With no reminder wanted, the same finish-and-go-back path runs at once.
                refreshCallback.accept(Boolean.TRUE);
            }
        }
    }

    @Override
    public void accept(Object payload) {
        onAppointmentChecked((Appointment5) payload);
    }
}
