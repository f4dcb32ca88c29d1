/*
 * Runs CachedPatients.queueCachingJobs as a queued job and returns 0 after the call; it is
 * required before logon only when observations are enabled for patients.
 */
package app.clinical;

public final class CacheQueueJob extends StatusJob {
	
	@Override
	public int execute() {
		CachedPatients.queueCachingJobs();
		return 0;
	}
	
	@Override
	public int getId() {
		return 234;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}
	
	@Override
	public boolean isRequiredForLogon() {
		return PatientListFactory.isObsEnabledForPatients();
	}
	
	@Override
	public String getProgressText() {
		return "Queueing up caching jobs for all cached patients";
	}
	
	/**
	 * Each instance gets its own key.
	 */
	@Override
	public String getJobKey() {
		return hashCode() + "";
	}
	
}
