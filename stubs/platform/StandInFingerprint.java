// Stand-in for the mobile host's fingerprint sensor (biometric logon), not part of the product: the
// device can't run here. It is supported; the user's finger always matches; enrolment is kept per
// username for the run; a listener waiting for the finger is answered at once (true).
package platform;

import java.util.HashMap;
import java.util.Map;

import app.clinical.*;

/**
 * Installed by StandInHost as the FingerprintAuthenticator.
 */
public final class StandInFingerprint extends FingerprintAuthenticator
{
	private static final Map<String, String> enrolled = new HashMap<>();

	@Override
	public boolean isSupported()
	{
		return true;
	}

	@Override
	public synchronized boolean isEnrolledFor(String user)
	{
		return user != null && enrolled.containsKey(user);
	}

	/** The finger matches: the user is enrolled with the id the front end registers. */
	@Override
	public synchronized FingerprintResult authenticate(String hardwareId)
	{
		enrolled.put(Session2.getUsername(), hardwareId);
		StandInPlatform.log("fingerprint: " + Session2.getUsername() + " enrolled");
		return FingerprintResult.SUCCESS;
	}

	@Override
	public synchronized void disable()
	{
		enrolled.remove(Session2.getUsername());
		StandInPlatform.log("fingerprint: " + Session2.getUsername() + " off");
	}

	/** The front end waits for the finger: it matches. */
	@Override
	public void setListener(Callback c)
	{
		StandInPlatform.log("fingerprint: touched");
		c.accept(Boolean.TRUE);
	}
}
