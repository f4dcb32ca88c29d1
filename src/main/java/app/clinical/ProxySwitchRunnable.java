/*
 * Runs the switch back to the original user in the background, with `ProxySwitchFailureCallback`
 * receiving the `ResetState` result.
 */
package app.clinical;

final class ProxySwitchRunnable implements Runnable {
	@Override
	public void run() {
		Producer proxySwitcher = new ProxySwitchTask(this);
		Callback proxyFailureWarning = new ProxySwitchFailureCallback(this);
		BackgroundTasks.runInBackground(proxySwitcher, proxyFailureWarning,
				"Switch back to original user after failed proxy switch using MFA");
	}
}
