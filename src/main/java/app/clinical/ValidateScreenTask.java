package app.clinical;

class ValidateScreenTask implements Producer {
    final AppointmentScreen2 screen;

    ValidateScreenTask(AppointmentScreen2 screen) {
        this.screen = screen;
    }

    public Boolean validateScreen() {
        // Returns the result of marking the held appointment as arrived.
        return AppointmentScreen2.markAsArrived((Appointment5) screen.appt);
    }

    @Override
    public Object produce() {
        return validateScreen();
    }
}
