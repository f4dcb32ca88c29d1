/*
 * Shows an info message on a true result and nothing on false; a null result would throw when
 * unboxed.
 */
package app.clinical;

class ReminderAddedCallback implements Callback {
    final AppointmentScreen screen;

    ReminderAddedCallback(AppointmentScreen screen) {
        this.screen = screen;
    }

    public void onReminderAdded(Boolean result) {
        if (result) {
            Messages.showInfo("Reminder added successfully");
        }
    }

    @Override
    public void accept(Object payload) {
        onReminderAdded((Boolean) payload);
    }
}
