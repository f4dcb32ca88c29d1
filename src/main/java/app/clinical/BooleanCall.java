/*
 * Wraps a patient sync as a producer whose result is whether PatientCache.finishPatientSync
 * reported success for the patient.
 */
package app.clinical;

final class BooleanCall implements Producer {
    final Patient patient;
    final boolean save;

    BooleanCall(final Patient patient, final boolean save) {
        this.patient = patient;
        this.save = save;
    }

    @Override
    public Boolean produce() {
        return PatientCache.finishPatientSync(patient, save);
    }
}
