/*
 * Sends a version check message with enabled set to false and turns the result into one of three
 * outcomes.
 */
package app.clinical;

/**
 * Retrieves server props.
 *
 *
 */
public class PropsCheckVersionJob extends StatusJob {

	@Override
	public int getId() {
        return 317;
	}

	@Override
    public boolean isAvailable() {
        return true;
    }

	@Override
	protected int execute() {

		boolean enabled = false;

		CheckVersionMessage message = new CheckVersionMessage();
		message.setEnabled(enabled);
		ServerCallResult status = ApiRequests.sendRequest(message);

		// The result is 0 on success, 1 for a retry status and 2 for any other failure.
		if (status.isSuccess()) {
			return 0;
		} else if (status.isRetryStatus()) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public String getProgressText() {
		return "Retrieving props (CheckVersion)";
	}

}
