/*
 * Batch-refreshes the vaccination pick list in table 44 by requesting the retrievable entities of
 * that table. The retry count is 3, and the job is needed for logon only with role sub code three.
 */
package app.clinical;

public class VaccinationPickListJob extends BatchRefreshJob {

	/**
	 * The title is translated once, when the class is initialised, so later language changes do
	 * not affect it.
	 */
	public static final String VACCINATION_PICK_LIST_TITLE = TranslationCalls.translate("Vaccination pick list");

	@Override
	public int getId() {
		return 231;
	}

	@Override
	public String getIconName() {
		return "vaccination.png";
	}

	@Override
	public int getRetryCount() {
		  return 3;
	}

	@Override
	public String getDescription() {
		return VACCINATION_PICK_LIST_TITLE;
	}

	@Override
	public int getTableId() {
		return 44;
	}

	@Override
	public EntityRequest getQuery() {

		return new RetrievableEntityRequest(getTableId(), true);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isRequiredForLogon() {
		return Session2.isRoleSubCodeThree();
	}
}
