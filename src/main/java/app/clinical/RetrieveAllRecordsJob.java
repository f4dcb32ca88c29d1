/*
 * Available only in offline mode; passes every stored id of entity type 0 to
 * PatientCache.retrieve, with false and the session start date, then returns 0.
 */
package app.clinical;

/**
 *	Retrieves records for all patients on the device.
 */
public final class RetrieveAllRecordsJob extends StatusJob {
	
	@Override
	public int execute() {
		FuzzyDate sessionStartDate = Session2.getSessionStartDate();
		PatientCache.retrieve(EntityDatabase.getInstance().listUniqueIds(0), false, sessionStartDate);
		return 0;
	}
	
	@Override
	public int getId() {
		return 121;
	}

	@Override
	public boolean isAvailable() {
		return Session2.isOfflineMode();
	}

	@Override
	public boolean isBlocking() {
		return false;
	}
	
	@Override
	public String getProgressText() {
		return "Retrieving patient records for all patients on device";
	}
	
}
