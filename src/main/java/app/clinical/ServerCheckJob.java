/*
 * When the connection monitor is enabled, sends a MissingRefreshesRequest and returns 2 on the
 * expected response, which JobQueueProcessor handles by moving the job to the end of the queue;
 * otherwise it returns 0.
 */
package app.clinical;

public final class ServerCheckJob extends DownloadJob {

	public static final String JOB_KEY = "";
	
	@Override
	public String getJobKey() {
		return "";
	}

	@Override
	public int execute() {
		if (ConnectionMonitor.isEnabled()) {
			ServerCallResult result = ApiRequests.sendRequest(new MissingRefreshesRequest());
			if (isExpectedResponse(result)) {
				return 2;
			}						
		}		
		
		return 0;
	}
	
	@Override
	public int getId() {
		return 284;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}
	
}
