/*
 * On accept, marks the image record's event dirty for the switch patient, finishes that patient
 * with saving, then reloads the owning page; reject does nothing.
 */
package app.clinical;

// package access
class ConfirmSaveAction implements ShareDecision {
    
    final ImageRecordPage owner;
    
    ConfirmSaveAction(ImageRecordPage owner) {
        this.owner = owner;
    }

    @Override
    public void accept() {
        Patient patient = PatientCache.getPatientForSwitch();
        this.owner.resolveEntry(patient).getEvent().markDirty();
        PatientCache.finishPatientWithCallback(patient, true, new ReloadAfterSaveAction(this));
    }

    @Override
    public void reject() {
        // do nothing
    }
}
