package app.clinical;

// refreshes the status of an appointment each time the task runs
class AppointmentStatusPoller extends ScheduledTask {
    /**
     * True only on the first run, which forces a request. Later runs query only once the status is
     * not 0.
     */
    boolean firstRun = true;

    final AppointmentScreen screen;
    final Appointment5 appointment;

    AppointmentStatusPoller(AppointmentScreen screen, Appointment5 appt) {
        this.screen = screen;
        this.appointment = appt;
    }

    @Override
    public void execute() {
        this.screen.updateAppointmentStatus(this.appointment, this.firstRun);
        this.firstRun = false;
    }
    
}
