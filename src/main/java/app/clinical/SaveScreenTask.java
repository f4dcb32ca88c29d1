/*
 * Background producer that prepares the screen's appointment for saving and returns whether
 * SaveEntityJob saved it.
 */
package app.clinical;

class SaveScreenTask implements Producer {
    final AppointmentScreen screen;

    SaveScreenTask(AppointmentScreen screen) {
        this.screen = screen;
    }

    public Boolean saveAndCheck() {
        // Preparation must come before the save call.
        screen.appt.prepareForSave();
        return SaveEntityJob.saveEntity(screen.appt);
    }

    @Override
    public Object produce() { return saveAndCheck(); }
}
