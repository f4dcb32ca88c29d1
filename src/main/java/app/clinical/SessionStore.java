package app.clinical;

/**
 * Storage backend for credentials and dated entries. Subclasses provide everything except the two
 * defaults below.
 */
public abstract class SessionStore
{
	public abstract void setUserId(String userId);

	public abstract void saveCredential(SecureCredential credential);

	public abstract boolean isUnlocked();

	public abstract boolean isLocked();

	public abstract byte[] encrypt(char[] secret, byte[] data);

	public abstract void removeCredential(SecureCredential credential);

	public abstract void setTimeout(long timeout);

	public abstract void lock();

	public abstract void updateCredential(SecureCredential credential);

	public abstract void clear();

	public abstract void flush();

	public abstract void open();

	public abstract void close();

	/**
	 * Defaults to available; subclasses may override.
	 */
	public boolean isAvailable()
	{
		return true;
	}

	public abstract FuzzyDate getEntry(String key, FuzzyDate date);

	public abstract long getEntryTime(String key, FuzzyDate date);

	public abstract boolean isSupported(RecordContext context);

	public abstract void remove(String key);

	public abstract void reload();

	public abstract void save();

	public abstract Class getEntryClass();

	public abstract void removeEntry(String key);

	/**
	 * Default mode means role code 0.
	 */
	public boolean isDefaultMode()
	{
		return Session2.getRoleCode() == 0;
	}

	public abstract DataList listEntries(FuzzyDate date);

	public abstract void wipe(char[] chars);

	public abstract void commit();

	public abstract void scheduleTask(Runnable task, int delay);

	public abstract void addListener(ResetState listener);

	/**
	 * The user's latest successful logon before the date (getEntry), or null when there is none.
	 */
	public FuzzyDate getLastLoginDate(String username, FuzzyDate before)
	{
		return getEntry(username, before);
	}

	/**
	 * True when logon uses a smart card: a signing token is present (isLocked).
	 */
	public boolean usesSmartCard()
	{
		return isLocked();
	}

	/**
	 * Whether the user's local store is encrypted by the platform; stores that encrypt override it.
	 */
	public boolean isEncrypted()
	{
		return false;
	}

	/**
	 * Starts verifying the account's contact details (sends the code to them). Only the patient
	 * app verifies contact details; other platforms log the call.
	 */
	public void startVerification(String contactDetails)
	{
		Log.debug("Contact verification is not used on this platform.");
	}

	/**
	 * Restarts the verification of the account's contact details; other platforms log the call.
	 */
	public void restartVerification()
	{
		Log.debug("Contact verification is not used on this platform.");
	}

	/**
	 * Applies the lockout time (minutes) of the logon profile (Authenticator.loadProfile): the idle
	 * time after which the screen locks (setTimeout).
	 */
	public void updateTimestamp(long time)
	{
		setTimeout(time);
	}
}
