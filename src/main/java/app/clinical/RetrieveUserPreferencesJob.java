/*
 * Requests user preferences from the server when online access is allowed, returning 1 to retry on
 * any non-success status; the reply is not read here.
 */
package app.clinical;

public class RetrieveUserPreferencesJob extends DownloadJob {

	@Override
	public int getId() {
		return 311;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return Session2.isOnlineAccessAllowed();
	}

	@Override
	protected int execute() {
		ServerCallResult result = ApiRequests.sendRequest(new PreferencesRequest());
		if (result.getStatus() != ServerCallResult.STATUS_SUCCESS) {
			return 1;
		}

		return 0;
	}
	
	@Override
	public String getDescription() {
		return TranslationCalls.translate("Retrieving user preferences");
	}

}
