package app.clinical;

/**
 * Clinical feature switches of the session; delegates to where each is decided.
 */
public final class ClinicalFlags {

	private ClinicalFlags() {
	}

	/** True when observations are enabled for patients (see {@link PatientListFactory}). */
	public static boolean isObsEnabledForPatients() {
		return PatientListFactory.isObsEnabledForPatients();
	}
}
