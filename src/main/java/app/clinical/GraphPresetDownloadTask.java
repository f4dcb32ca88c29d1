/*
 * Runs a batch refresh of graph presets from table 66 through a RetrievableEntityRequest flagged
 * true: job id 250, no retries and non-blocking.
 */
package app.clinical;

public final class GraphPresetDownloadTask extends BatchRefreshJob
{
	@Override
	public int getTableId() {
		return 66;
	}

	@Override
	public EntityRequest getQuery() {
		return new RetrievableEntityRequest(getTableId(), true);
	}

    @Override
    public int getId() {
		return 250;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}

	@Override
	public String getDescription() {
		return TranslationCalls.translate("Downloading graph presets");
	}

	@Override
	public String getIconName() {
		return "genericDownload.png";
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		// This job is available only to sessions whose role code is 0.
		return Session2.getRoleCode() == 0;
	}
}
