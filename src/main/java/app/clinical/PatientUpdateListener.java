package app.clinical;

/**
 * Told when the current patient of PatientCache changes (null when it is cleared), on the UI
 * thread; registered with PatientCache.addListener.
 */
public interface PatientUpdateListener {

	void onPatientUpdated(Patient patient);
}
