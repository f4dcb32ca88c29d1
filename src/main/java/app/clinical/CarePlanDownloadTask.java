/*
 * Runs a batch refresh of care plan templates from table 9: job id 209, ten records per batch,
 * three retries and non-blocking. It queries the table with an EntityRequest flagged true.
 */
package app.clinical;

public final class CarePlanDownloadTask extends BatchRefreshJob
{
    @Override
    public int getId() {
        return 209;
    }

    @Override
    public String getIconName() {
		return "carePlan.png";
	}

    @Override
    public int getRetryCount() {
		return 3;
	}

	@Override
	public String getDescription() {
		return TranslationCalls.translate("Downloading care plan templates");
	}

	@Override
	public int getTableId() {
		return 9;
	}

	@Override
	public EntityRequest getQuery() {
        return new EntityRequest(getTableId(), true);
	}

	@Override
	public int getBatchSize() {
		return 10;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		// This job is offered only when the session role code is 0.
		return Session2.getRoleCode() == 0;
	}
}
