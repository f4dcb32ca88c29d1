/*
 * Handles the outcome of switching back after a failed proxy switch: RESET_STATE logs a one-time
 * general error, and any other result does nothing.
 */
package app.clinical;

class ProxySwitchFailureCallback implements Callback {
	final ProxySwitchRunnable parent;

	ProxySwitchFailureCallback(ProxySwitchRunnable parent) {
		this.parent = parent;
	}

	public void onFailure(ResetState resetState) {
		if (resetState == ResetState.RESET_STATE) {
			String generalError = "An error occurred while authenticating.";
			DiagnosticLog.logOnce(generalError);
		}
	}

	@Override
	public void accept(Object result) {
		onFailure((ResetState) result);
	}
}
