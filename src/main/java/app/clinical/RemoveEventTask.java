/*
 * Background step of removing an event. It takes the patient from
 * PatientCache.moveBackgroundToCurrent and removes the entry with the event's unique ID. It then
 * saves and syncs, returning that result for RemoveResultCallback.
 */
package app.clinical;

class RemoveEventTask implements Producer {

    final RemoveItemConfirm removeConfirm;

    RemoveEventTask(RemoveItemConfirm removeConfirm) {
        this.removeConfirm = removeConfirm;
    }

    public Boolean removeEventFromRecord() {
        Patient patient = PatientCache.moveBackgroundToCurrent();
        patient.removeEntryById(removeConfirm.event.getUniqueId()).getUniqueKey();
        // Save the patient and sync
        return PatientCache.finishPatientSync(patient, true);
    }

    @Override
    public Object produce() {
        return removeEventFromRecord();
    }

}
