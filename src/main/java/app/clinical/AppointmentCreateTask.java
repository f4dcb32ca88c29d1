/*
 * Background producer that hands booking to screen.performBooking with the patient and request
 * captured at construction; produce returns the resulting appointment.
 */
package app.clinical;

class AppointmentCreateTask implements Producer {
    final Patient patient;
    final BookAppointmentRequest request;
    final AppointmentScreen screen;

    AppointmentCreateTask(AppointmentScreen screen, Patient patient,
                          BookAppointmentRequest request) {
        this.screen = screen;
        this.patient = patient;
        this.request = request;
    }

    public Appointment5 createAppointment() {
        return this.screen.performBooking(this.patient, this.request);
    }

    @Override
    public Object produce() {
        return createAppointment();
    }
}
