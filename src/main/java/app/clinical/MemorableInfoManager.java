/*
 * Drives memorable-information checks. create loads the stored hash data from session entry 1 and
 * three character positions from entry 2, choosing and saving new positions when none are stored.
 * verify hashes the three characters the user picks and compares the result with the stored hash
 * for those positions. Past five failures, verify schedules a LockoutTask that calls back the
 * owner. saveMemorableInfo validates and queues new memorable information. reset and finish drop
 * the stored positions.
 */
package app.clinical;

import java.util.Collection;
import java.util.Timer;

public final class MemorableInfoManager implements ClinicalConstants
{
	private static final String KEY_PREFIX = "px.mw.core.memorable_information_utils.";

	public static final String DIALOG_ENTERED_KEY = KEY_PREFIX + "dialog_new_memorable_info_entered";

	/**
	 * Progress callback notified by saveMemorableInfo, verify and LockoutTask; it is
	 * package-visible so LockoutTask can reach it.
	 */
	ProgressCallback owner = null;
	private DataList hashData = null;
	private DataList selectedPositions = null;
	private int failedAttempts = 0;
	/**
	 * Daemon timer, so a pending lockout does not keep the JVM alive.
	 */
	private Timer lockoutTimer = new Timer(true);
	private String savedData = "";

	/**
	 * Splits the saved data on semicolons into hashData. Positions are loaded only when the saved
	 * data is non-blank; otherwise selectedPositions stays null, and verify needs it.
	 */
	public static MemorableInfoManager create(ProgressCallback owner)
	{
		MemorableInfoManager manager = new MemorableInfoManager();

		manager.owner = owner;
		manager.savedData = Session2.getEntryById(1).getString();

		if (!StringUtils.isBlank(manager.savedData))
		{
			manager.hashData = StringUtils.split(manager.savedData, ";");
			manager.loadPositions();
		}
		return manager;
	}

	/**
	 * Returns 37 options: a blank entry with a null value, then A to Z, then 0 to 9.
	 */
	public DataList getCharacterOptions()
	{
		DataList options = new DataList();

		options.add(new ChoiceEntry(null, ""));
		for (char c = 'A'; c <= 'Z'; c++)
		{
			options.add(new ChoiceEntry("" + c, "" + c));
		}
		for (char c = '0'; c <= '9'; c++)
		{
			options.add(new ChoiceEntry("" + c, "" + c));
		}
		return options;
	}

	private void loadPositions()
	{
		this.selectedPositions = new DataList();

		MiscellaneousEntry entry = Session2.loadEntry(2L);
		if (entry != null)
		{
			// Entry 2 holds the positions as integers joined by semicolons; a non-numeric part
			// throws NumberFormatException.
			DataList parts = StringUtils.split(entry.getString(), ";");
			int size = parts.size();

			for (int i = 0; i < size; i++)
			{
				int parsed = Integer.parseInt((String)parts.get(i));
				this.selectedPositions.add(Integer.valueOf(parsed));
			}
		}
		if ((CollectionUtils.isEmpty((Collection)this.selectedPositions)))
		{
			int count = MiscellaneousEntry.getMemorableInfoCount(this.hashData);

			// Pick three distinct 1-based character positions to ask for
			while (this.selectedPositions.size() < 3)
			{
				// Math.random() * count lies in [0, count), so i lies in 1..count. With count 10,
				// a draw of 0.95 gives 9 + 1 = 10.
				int i = (int)(Math.random() * (double)count) + 1;
				this.selectedPositions.addIfAbsent(Integer.valueOf(i));
			}
			// Sorted before saving, so later loads read them in ascending order.
			this.selectedPositions.sort();
			MiscellaneousEntry newEntry = MiscellaneousEntry.create(2);
			newEntry.setString(DataList.join((Collection)this.selectedPositions, ";"));
			Session2.saveEntry(newEntry);
		}
	}

	public void saveMemorableInfo(String info, String confirmation)
	{
		if (confirmMatches(info, confirmation))
		{
			UpdateMemorableInformationJob job = new UpdateMemorableInformationJob(info, 0);
			JobQueue.getInstance().enqueue(job);
			MiscellaneousEntry entry = Session2.loadEntry(2L);
			if (entry != null)
			{
				Session2.removeEntry(entry);
			}
			Messages.showMessage("The memorable information will be saved when you have selected an organisation, if you shutdown or lose network connection before it has been uploaded then you may need to set up the memorable information again.", DIALOG_ENTERED_KEY);
			this.owner.onError();
		}
	}

	public boolean verify(String first, String second, String third)
	{
		// A blank choice stops the check without counting a failed attempt.
		if ((StringUtils.isBlank(first)) || (StringUtils.isBlank(second)) || (StringUtils.isBlank(third)))
		{
			Messages.showMessage("You must select all three characters");
			return false;
		}
		// Stored positions are 1-based, but the hash lookup takes 0-based indices.
		int p1 = ((Integer)this.selectedPositions.get(0)).intValue() - 1;
		int p2 = ((Integer)this.selectedPositions.get(1)).intValue() - 1;
		int p3 = ((Integer)this.selectedPositions.get(2)).intValue() - 1;

		// The three characters are lower-cased before hashing, so their case does not matter.
		if (MiscellaneousEntry.hashTriplet((first + second + third).toLowerCase().toCharArray())
			.equals(MiscellaneousEntry.getHashForPositions(p1, p2, p3, this.hashData)))
		{
			return true;
		}
		this.failedAttempts += 1;
		// The sixth and later failures start a lockout lasting failedAttempts seconds, e.g. 6000
		// ms after the sixth and 7000 ms after the seventh. owner.onComplete runs immediately, and
		// owner.onCancel runs when the task fires.
		if (this.failedAttempts > 5)
		{
			this.owner.onComplete();
			LockoutTask task = new LockoutTask(this);
			int delay = this.failedAttempts * 1000;
			this.lockoutTimer.schedule(task, delay);
			DiagnosticLog.logWithHeader(
				"Locking out memorable info entry (" + this.failedAttempts + " incorrect attempts, locked out for "
					+ delay + "ms)."
			);
			Messages.showMessage("Too many invalid login attempts. Please wait then try again.");
		}
		else
		{
			Messages.showMessage("The memorable information entered was incorrect.");
		}
		return false;
	}

	/**
	 * Removes entry 2 so the next create chooses new positions, then reapplies secondary
	 * authentication. finish removes the same entry and then calls the smart-card service's
	 * removeCredential.
	 */
	public void reset()
	{
		Session2.removeEntry(Session2.loadEntry(2L));
		LogonManager.applySecondaryAuth();
	}

	public void finish()
	{
		Session2.removeEntry(Session2.loadEntry(2L));
		Authenticator.getSmartCardService().removeCredential(null);
	}

	private static boolean isValidFormat(String value)
	{
		// Rejects blank values and lengths outside 8 to 30, e.g. a 7- or 31-character value.
		if ((StringUtils.isBlank(value)) || (value.length() < 8) || (value.length() > 30))
		{
			Messages.showFormattedMessage("Your memorable information must be between {0} and {1} characters long.",
				new Object[] { Integer.valueOf(8), Integer.valueOf(30) }
			);
			return false;
		}
		if (!value.matches("[A-Z0-9a-z]*"))
		{
			Messages.showMessage("Memorable information can only contain letters and numbers.");
			return false;
		}
		// For an n-character value, sequence grows to "123…n": "12345678" matches at length 8, and
		// at length 10 the sequence is "12345678910". Each character is compared with the previous
		// one after lower-casing, so "aAaAaAaA" counts as all the same.
		String sequence = "";
		String lower = value.toLowerCase();
		char firstChar = lower.charAt(0);
		boolean allSame = true;

		// Reject a single repeated character or the digit run "123..."
		for (int index = 0; index < value.length(); index++)
		{
			sequence = sequence + (index + 1);
			char currentChar = lower.charAt(index);
			if (currentChar != firstChar)
			{
				allSame = false;
			}
			firstChar = currentChar;
		}
		if ((allSame) || (value.equals(sequence)))
		{
			Messages.showMessage("Your memorable information is not a strong enough phrase.");
			return false;
		}
		// A value whose password hash equals the stored session password is rejected.
		if (CryptoUtil.hashPassword(value.toCharArray()).equals(Session2.getPassword()))
		{
			Messages.showMessage("Your memorable information cannot match your password.");
			return false;
		}
		return true;
	}

	/**
	 * Compares case-insensitively before checking the format, so a mismatch reports only the match
	 * error. The second argument must not be null.
	 */
	public static boolean confirmMatches(String first, String second)
	{
		if (!second.equalsIgnoreCase(first))
		{
			Messages.showMessage("The memorable information must match.");
			return false;
		}
		if (!isValidFormat(first))
		{
			return false;
		}
		return true;
	}

	public String getSavedData()
	{
		return this.savedData;
	}

	public DataList getSelectedPositions()
	{
		return this.selectedPositions;
	}
}
