/*
 * Background task that gets an enrollment value and runs fingerprint authentication with it,
 * reporting success or failure. A CANCELLED result shows no message.
 */
package app.clinical;

final class FingerprintEnableTask implements Runnable {
	@Override
	public void run() {
		String resourceId = FingerprintAuthenticator.enroll();

		if (resourceId == null)
			FingerprintAuthenticator.notifyFailed();
		else {
			FingerprintResult result = FingerprintAuthenticator.getInstance().authenticate(resourceId);
			if (result == FingerprintResult.SUCCESS)
				FingerprintAuthenticator.notifyEnabled();
			else if (result == FingerprintResult.FAILED)
				FingerprintAuthenticator.notifyFailed();
		}
	}
}
