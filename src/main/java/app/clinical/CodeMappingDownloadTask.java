/*
 * Runs a batch refresh of code mappings from table 64 through a RetrievableEntityRequest flagged
 * false: job id 248, no retries and non-blocking. This job is always required for logon.
 */
package app.clinical;

public final class CodeMappingDownloadTask extends BatchRefreshJob
{
	@Override
	public int getId() {
		return 248;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public int getTableId() {
		return 64;
	}

	@Override
	public EntityRequest getQuery() {
		return new RetrievableEntityRequest(getTableId(), false);
	}

	@Override
	public int getRetryCount() {
		return 0;
	}

	@Override
	public String getDescription() {
		return TranslationCalls.translate("Downloading code mappings");
	}

	@Override
	public String getIconName() {
		return "genericDownload.png";
	}

	@Override
	public boolean isRequiredForLogon() {
		return true;
	}

	@Override
	public void onBeforeRefresh(DataList idleTimes)
	{
		super.onBeforeRefresh(idleTimes);
		// Runs after the inherited step. Emptying the cache here makes later lookups load mappings
		// again rather than reuse the old ones.
		CodeMapping.clearCache(); //invalidate the code mappings loaded so far
	}
}
