/*
 * Producer that saves the captured patient event through SaveEntityJob and returns whether the
 * save succeeded.
 */
package app.clinical;

class ValidateRecordTask implements Producer {
    final PatientEvent event;
    final AppointmentScreen screen;

    ValidateRecordTask(AppointmentScreen screen, PatientEvent event) {
        this.screen = screen;
        this.event = event;
    }

    public Boolean validateRecord() {
        return SaveEntityJob.saveEntity(event);
    }

    @Override
    public Object produce() {
        return validateRecord();
    }
}
