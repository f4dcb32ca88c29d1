/*
 * Producer that marks the screen's appointment as arrived via AppointmentScreen.markAsArrived and
 * returns that Boolean result.
 */
package app.clinical;

class ValidateScreenTask implements Producer {
    final AppointmentScreen screen;

    ValidateScreenTask(AppointmentScreen screen) {
        this.screen = screen;
    }

    public Boolean validateScreen() {
        return AppointmentScreen.markAsArrived((Appointment5) screen.appt);
    }

    @Override
    public Object produce() {
        return validateScreen();
    }
}
