/*
 * Callback that casts its argument to a list of sessions and pushes the session selector screen,
 * or shows an error message when that list is null.
 */
package app.clinical;

final class BookAppointmentCallback implements Callback {

    public void openBookAppointment(final DataList sessions) {
        if (sessions == null) {
            Messages.showError("There was an error showing the book appointment screen. Please try again later.");
            return;
        }

        ScreenNavigator.push(new SessionSelector(sessions));
    }

    @Override
    public void accept(final Object obj) {
        openBookAppointment((DataList) obj);
    }
}
