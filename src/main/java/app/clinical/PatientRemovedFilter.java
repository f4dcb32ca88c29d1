/*
 * Matches only PatientRemovedJob instances for one patient id; PatientRemovedJob.cancelPending
 * uses it to drop queued removals for that patient.
 */
package app.clinical;

final class PatientRemovedFilter implements JobFilter {
	
	final String patientUniqueId;
	
	PatientRemovedFilter(String patientUniqueId) {
		this.patientUniqueId = patientUniqueId;
	}

	@Override
	public boolean matches(QueuedJob dj) {
		if (dj instanceof PatientRemovedJob) {
			return StringUtils.equals((Object) ((PatientRemovedJob)dj).getPatientUniqueId(), (Object) patientUniqueId);
		} else {
			return false;
		}
	}

}
