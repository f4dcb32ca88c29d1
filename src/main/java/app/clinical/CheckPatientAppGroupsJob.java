/*
 * Asks the server whether patient app groups need cached data reset, and flushes pending
 * refreshable entities when the reply says so. The job runs only in offline mode and is required
 * for logon.
 */
package app.clinical;

public class CheckPatientAppGroupsJob extends StatusJob {

	@Override
	public int getId() {
		return 278;
	}

	@Override
	public String getProgressText() {
		return "Checking patient app groups";
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return Session2.isOfflineMode();
	}

	@Override
	public boolean isRequiredForLogon() {
		return true;
	}

	@Override
	public int execute() {
		// With no background patient the job returns 1 to retry before any server call is made.
		if (PatientCache.getBackgroundPatientUnchecked() == null) {
			return 1;
		}
		CheckPatientAppGroupsRequest message = new CheckPatientAppGroupsRequest();
		ServerCallResult serverResult = ApiRequests.sendRequest(message);
		if (!ServerCallResult.isSuccessful(serverResult)) {
			return 1;
		}
		CheckPatientAppGroupsRequest actualReply = (CheckPatientAppGroupsRequest) serverResult.getPayload();

		// Caches are flushed only when the reply sets the reset flag; otherwise nothing local
		// changes.
		if (actualReply.isResetCaches()) {
			RefreshableEntity.flushPending();
		}
		return 0;
	}

}
