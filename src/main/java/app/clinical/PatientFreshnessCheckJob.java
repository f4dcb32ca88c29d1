package app.clinical;

/**
 * Check whether a set of patients are fresh. If not the cache is cleared.
 */
public final class PatientFreshnessCheckJob extends DownloadJob {

    private DataList patientUniqueIds = new DataList();
    private FuzzyDate lastSavedFilter = null;

    //~--- constructors -----------------------------------------------------------------------------

    public PatientFreshnessCheckJob() {}

    public PatientFreshnessCheckJob(DataList patientUniqueIds, FuzzyDate lastSavedFilter) {
        this.patientUniqueIds = patientUniqueIds;
        this.lastSavedFilter = lastSavedFilter;
    }

    //~--- methods ----------------------------------------------------------------------------------

    @Override
    public int execute() {
    	ServerCallResult serverCall = ApiRequests.sendWithDate(patientUniqueIds, lastSavedFilter);
		// The same rule as in TemplateCacheJob applies: only an expected response returns 1
		// (retry), and other failures end the job with 0.
		if (!serverCall.isSuccess()) {
			if (isExpectedResponse(serverCall)) {
				return 1;
			} else {
				return 0;
			}
		}
		RetrieveLastAuditPatientSaveDateReply successfulResponse = (RetrieveLastAuditPatientSaveDateReply) serverCall.getPayload();
		recacheStalePatients(successfulResponse.getLastSavedDates());
		return 0;
    }


    /**
	 * Recache all patients whose saved date isn't recorded or in the past
	 * relative to what's recorded for the client.
	 */
	private void recacheStalePatients(KeyValueMap lastSavedDates) {
		// Iterates over the ids that were sent, not over the reply's keys. An id missing from the
		// reply, or with no local saved date, is removed from the cache so it is fetched again. An
		// equal date keeps the cached patient, because only a strictly later server date counts as
		// stale.
		for (int i = 0; i < patientUniqueIds.size(); i++) {
			String patientId = (String) patientUniqueIds.get(i);
			FuzzyDate trueSavedDate = (FuzzyDate)lastSavedDates.get(patientId);
		    if (trueSavedDate == null) {
                Log.debug("Unable to check when patientUniqueId [" + patientId + "] was last saved. Will re-cache the patient.");
                PatientCache.removeFromCache(patientId);
            } else {
				Patient patientQuery = new Patient();
				FuzzyDate lastSavedDate = EntityDatabase.getInstance().findByKey(patientQuery, patientId);
				if (lastSavedDate == null) {
					PatientCache.removeFromCache(patientId);
					continue;
				}
				if (trueSavedDate.isAfter(lastSavedDate)) {
					// The patient on record is out of date
					PatientCache.removeFromCache(patientId);
				}
			}
		}
	}

	//~--- get methods ------------------------------------------------------------------------------

    /**
     * Get id.
     *
     * @return Id.
     */
    @Override
    public int getId() {
        return 251;
    }

    /**
     * Check whether job is blocking.
     *
     * @return false.
     */
    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Check whether job can be run.
     *
     * @return true if job can be run.
     */
    @Override
    public boolean isAvailable() {
    	// The server is only asked when not in offline mode.
    	return !Session2.isOfflineMode();
    }
}
