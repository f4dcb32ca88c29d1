/*
 * Sends every stored patient id, except those prefixed UNSAVED_, to the server in batches of 100
 * for a deduction check. A run is skipped if the last check is recent, unless that check is older
 * than the session's environment trust. lastCheckTime is static and shared by every instance, and
 * it is updated only after all batches have been sent without a retry status.
 */
package app.clinical;

public class DeductionCheckJob extends DownloadJob {
	private static final int BATCH_SIZE = 100;
	private static FuzzyDate lastCheckTime = FuzzyDate.minValue();

	@Override
	public int execute() {
		FuzzyDate refreshTime = FuzzyDate.ofDate(-1, 10);
		// The run is skipped only when the last check is after refreshTime and not before the
		// environment trust time.
		boolean runningWithinPeriod = lastCheckTime.isAfter(refreshTime);
		boolean dataRetrievedAlready = lastCheckTime.isBefore(Session2.getEnvironmentTrust());

		if (runningWithinPeriod && !dataRetrievedAlready) {
			// don't check again for awhile
			return 0;
		}

		// check every stored patient except unsaved ones
		DataList patientUniqueIds = EntityDatabase.getInstance().getUniqueIds(0);
		// The loop runs backwards so that removing an index does not shift ids that have not been
		// checked yet.
		for (int i = patientUniqueIds.size() -1; i >= 0; i--) {
			if (StringUtils.startsWith((String)patientUniqueIds.get(i),"UNSAVED_")) {
				patientUniqueIds.remove(i);
			}
		}
		// For example, 250 ids give 3 chunks of 100, 100 and 50.
		DataList lPatientUniqueIdChunkLists = DataList.partition(patientUniqueIds, BATCH_SIZE);

		int batchSize = lPatientUniqueIdChunkLists.size();
		for (int i = 0; i < batchSize; i++) {
			DataList uniqueIdBatch = (DataList) lPatientUniqueIdChunkLists.get(i);
			CheckPatientsMessage checkPatients = new CheckPatientsMessage(uniqueIdBatch);
			ServerCallResult responseHandler = ApiRequests.sendRequest(checkPatients);
			int status = responseHandler.getStatus();
			// Status 1 or 3 stops the loop with a retry. Later batches are not sent and
			// lastCheckTime stays unchanged, so the next run starts again from the first batch.
			// Other statuses go on to the next batch.
			if (status == 1 || status == 3) {
				return 1;
			}
		}
		lastCheckTime = FuzzyDate.now();
		return 0;
	}

	@Override
	public int getId() {
		return 236;
	}

	@Override
	public String getDescription() {
		return TranslationCalls.translate("Checking for patient deductions");
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override public boolean isAvailable() {return !Session2.isOfflineMode();}

	@Override
	public boolean isRequiredForLogon() {
		return Session2.isRoleSubCodeThree();
	}
}
