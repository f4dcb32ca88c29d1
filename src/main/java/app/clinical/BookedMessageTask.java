/*
 * Runnable that shows the fixed booking success message when run.
 */
package app.clinical;

class BookedMessageTask implements Runnable {
    final AppointmentScreen screen;

    BookedMessageTask(AppointmentScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Messages.showSuccess("Appointment booked successfully.");
    }
}
