/*
 * Producer that returns PatientCache's record context for the stored patient id.
 */
package app.clinical;

final class RetrievePatientCall implements Producer {
    final String patientId;

    RetrievePatientCall(final String patientId) {
        this.patientId = patientId;
    }

    @Override
    public RecordContext produce() {
        return PatientCache.retrievePatient(patientId, null, true);
    }

}
