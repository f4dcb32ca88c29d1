// Stand-in for the mobile host's logon side (the Authenticator's SessionStore: its logon screens,
// credential store and smart-card check), not part of the product: that host can't run here.
// There is no smart card; each logon step the core asks the host to show is logged and kept as the
// stage a driver reads, and the driver takes the next step (the role, the home screen).
package platform;

import app.clinical.*;

/**
 * The logon steps the core hands the host: "memorable information" (saveCredential), "roles"
 * (removeCredential), "started" (close: the application starts), "verification" of contact details,
 * "password conflict" (updateCredential), "no connection" (setUserId), "logon complete" (commit).
 */
public final class StandInLogon extends SessionStore
{
	private static volatile String stage = "";
	private long timeoutMinutes = 0;

	public static String stage()
	{
		return stage;
	}

	private static void stage(String name, Object detail)
	{
		stage = name;
		StandInPlatform.log("logon stage: " + name + (detail == null ? "" : " (" + detail + ")"));
	}

	@Override
	public void setUserId(String message)
	{
		stage("no connection", message);
	}

	@Override
	public void saveCredential(SecureCredential credential)
	{
		stage("memorable information", null);
	}

	@Override
	public boolean isUnlocked()
	{
		return false;
	}

	@Override
	public boolean isLocked()
	{
		return false;
	}

	@Override
	public byte[] encrypt(char[] secret, byte[] data)
	{
		return null;
	}

	@Override
	public void removeCredential(SecureCredential credential)
	{
		stage("roles", null);
	}

	@Override
	public void setTimeout(long timeout)
	{
		timeoutMinutes = timeout;
	}

	@Override
	public void lock()
	{
		stage("error", "unexpected error at logon");
	}

	@Override
	public void updateCredential(SecureCredential credential)
	{
		stage("password conflict", null);
	}

	@Override
	public void clear()
	{
		stage("failed", null);
	}

	@Override
	public void flush()
	{
		stage("account information", null);
	}

	@Override
	public void open()
	{
		LocalDataStore.convertClobTables();
	}

	/** The application starts: the host takes its logon screen away (the core then shows queued dialogs and notifications). */
	@Override
	public void close()
	{
		stage("started", null);
		AppSession.signOut();
	}

	@Override
	public boolean isAvailable()
	{
		return false;
	}

	@Override
	public FuzzyDate getEntry(String key, FuzzyDate date)
	{
		return null;
	}

	@Override
	public long getEntryTime(String key, FuzzyDate date)
	{
		return 0;
	}

	/** The patient app's record context opens on this host. */
	@Override
	public boolean isSupported(RecordContext context)
	{
		return true;
	}

	@Override
	public void remove(String key)
	{
	}

	@Override
	public void reload()
	{
		stage("device not approved", null);
	}

	@Override
	public void save()
	{
		stage("email verification failed", null);
	}

	@Override
	public Class getEntryClass()
	{
		return null;
	}

	@Override
	public void removeEntry(String key)
	{
		stage("password changed", null);
	}

	@Override
	public DataList listEntries(FuzzyDate date)
	{
		return new DataList();
	}

	@Override
	public void wipe(char[] chars)
	{
		stage("password expired", null);
	}

	@Override
	public void commit()
	{
		stage("logon complete", null);
	}

	@Override
	public void scheduleTask(Runnable task, int delay)
	{
		ThreadUtils.runDelayed(task, delay);
	}

	/**
	 * The logon's result after the second factor: on success the host goes on as the app's own
	 * ResetStateHandler does for a logon without one (the logon's closing pages, Authenticator.logOutAndPrompt).
	 */
	@Override
	public void addListener(ResetState listener)
	{
		StandInPlatform.log("logon result: " + listener);
		if (listener == ResetState.DO_NOT_RESET_STATE)
			Authenticator.logOutAndPrompt();
	}

	@Override
	public void startVerification(String contactDetails)
	{
		stage("verification", contactDetails);
	}

	@Override
	public void restartVerification()
	{
		stage("verification", "again");
	}
}
