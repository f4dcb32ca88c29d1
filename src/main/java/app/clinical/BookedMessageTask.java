package app.clinical;

/**
 * Shows a fixed booking confirmation; the held screen is not used.
 */
class BookedMessageTask implements Runnable {
    final AppointmentScreen2 screen;

    BookedMessageTask(AppointmentScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Messages.showSuccess("Appointment booked successfully.");
    }
}
