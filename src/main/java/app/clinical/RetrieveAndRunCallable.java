/*
 * Producer that retrieves the patient by id with no value maps and makes it current.
 */
package app.clinical;

final class RetrieveAndRunCallable implements Producer {
	final String patientId;

	RetrieveAndRunCallable(String patientId) {
		this.patientId = patientId;
	}

	public RecordContext load() {
		return PatientCache.retrievePatient(patientId, null, true);
	}

    @Override
    public Object produce() {
        return load();
    }
}
