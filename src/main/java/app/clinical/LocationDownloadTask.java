/*
 * Runs the location refresh from table 57: job id 242, no retries and non-blocking. Both
 * availability and the logon requirement follow PatientListFactory.isObsEnabledForPatients.
 */
package app.clinical;

public class LocationDownloadTask extends RefreshJob
{
	@Override
	public int getTableId() {
		return 57;
	}

	@Override
	public int getId() {
		return 242;
	}

	@Override
	public EntityRequest getQuery() {
		// The table number is written out here instead of taken from getTableId, so the two must
		// change together.
		return new EntityRequest(57, true);
	}

	@Override
	public String getDescription() {
		return TranslationCalls.translate("Downloading locations");
	}

	@Override
	public int getRetryCount() {
		return 0;
	}

	@Override
	public String getIconName() {
		return "Down.png";
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return PatientListFactory.isObsEnabledForPatients();
	}

	@Override
	public boolean isRequiredForLogon() {
		return PatientListFactory.isObsEnabledForPatients();
	}
}
