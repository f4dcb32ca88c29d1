/*
 * Manages PIN logon. A per-user setup file holds the value of TableManager.getDbNameFor(0),
 * encrypted with the PIN, and logon decrypts it into a credential that carries it as the answer
 * hint. A legacy file is still read: there the PIN decrypts the user's password, which then
 * decrypts the user database key file. Failed attempts are audited, and repeated failures or a
 * setup file older than the cutoff date delete both files.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PinAuthenticator {
	private static final int KEY_MARKER = 2184;
	private static final long MAX_FAILED_ATTEMPTS = 3;
	private static final int MIN_PIN_LENGTH = 4;
	private static final String CHARSET_NAME = "UTF-8";
	private static final String SETUP_FILE_NAME = "Setup.dat";
	private static final String BACKUP_SETUP_FILE_NAME = "xSetup.dat";

	/**
	 * Returns an empty string for an acceptable PIN, otherwise a translated message. Length is
	 * checked before digits, so "12a" gets the length message.
	 */
	public static String validatePin(char[] pin) {
		if (pin.length == 0)
			return TranslationCalls.translate("You must enter a PIN.");
		if (pin.length < MIN_PIN_LENGTH)
			return TranslationCalls.translateWithInt("Your PIN must be at least {0} digits long.", MIN_PIN_LENGTH);
		if (!StringUtils.isNumeric(pin))
			return TranslationCalls.translate("Your PIN must be numeric.");
		return "";
	}

	public static void enablePin(SecureCredential ca) {
		String file = getSetupFile(ca.getName()).getAbsolutePath();

		String encoding = CHARSET_NAME;
		// This value is UTF-8 encoded and encrypted with the credential's answer as the PIN, then
		// written to the current setup file.
		String userKey = TableManager.getDbNameFor(0);
		byte[] userKey2 = null;

		try {
			userKey2 = userKey.getBytes(encoding);
		}
		catch (UnsupportedEncodingException use) {
			Log.info("Error encoding " + file);
			Log.error(use);
			return;
		}

		char[] pin = ca.getAnswer().toCharArray();
		byte[] temp = null;
		try {
			temp = StreamEncryptor.getProvider().encrypt(userKey2, pin);
		}
		catch (IOException ioe) {
			Log.info("Error encrypting " + file);
			Log.error(ioe);
			return;
		}
		try {
			FileAccess fc = FileNames.getFileStore();
			fc.writeFile(temp, file);
			MessageDialog.showInformation("PIN logon successfully enabled.");
		}
		catch (IOException ioe) {
			Log.info("Error writing " + file);
			Log.error(ioe);
		}
	}

	/**
	 * Determine which users can log on with a PIN
	 *
	 * @return A sorted list of the usernames of users with a usable PIN
	 */
	public static DataList listPinUsers() {
		if (!Authenticator.initDeviceDb())
			return new DataList();

		// Candidates are users with login audit entries since the cutoff date. Each one is
		// filtered by isPinUsable, which may delete stale setup files.
		DataList users = UserLocalLoginAudit.findAttemptsSince(DateTime2.ofDate(-KEY_MARKER, 10));

		// Remove users who are not actually usable
		DataList ret = new DataList();
		for (int i = 0, max = users.size(); i < max; i++) {
			String username = (String) users.get(i);
			if (isPinUsable(username))
				ret.add(username);
		}

		ret.sort();

		return ret;
	}

	public static SecureCredential logonWithPin(String username, char[] pin) {
		// A badly formed PIN is rejected before any file access, so it is not recorded as a failed
		// attempt.
		String temp2 = validatePin(pin);

		if (!StringUtils.isEmpty(temp2)) {
			MessageDialog.showError(temp2);
			return null;
		}

		boolean legacy = false;
		String key = null;
		File setupFile = getSetupFile(username);
		File legacySetupFile = getLegacySetupFile(username);

		// When both files exist the current one is used and the legacy one is deleted.
		if (setupFile.exists()) {
			key = readSetupFile(username, pin);
			deleteFile(legacySetupFile);
		}
		else if (legacySetupFile.exists()) {
			try {
				String password = decryptSetupFile(legacySetupFile, pin);
				if (password != null) {
					char[] pwd = password.toCharArray();
					// To unlock the user DB we need the user's password, not the PIN
					File dbFile = CodeRepository.getInstance().getUserDbFile(username);

					// Legacy path: the PIN decrypts the password, and the password decrypts the
					// user database's key file; a null at either step leaves key null.
					byte[] data = CodeRepository.getInstance().decryptKeyFile(dbFile, pwd);
					if (data != null) {
						key = new String(data);
						legacy = true;
					}
				}
			}
			catch (IOException e) {
				Log.error(e);
			}
		}

		if (key == null) {
			// Record the failed attempt
			UserLocalLoginAudit.recordAttempt(username, false);
			MessageDialog.showError("Incorrect PIN entered");
			// With the limit at 3, the PIN is reset once the audited failure count reaches 4.
			if (UserLocalLoginAudit.getFailedAttemptCount(username) > MAX_FAILED_ATTEMPTS) {
				MessageDialog.showError("PIN logon has been disabled for this user because an incorrect PIN has been entered too many times. They will need to logon with their username and password.");
				resetPin(username);
			}
		}
		else if (key.length() == 0)
			MessageDialog.showError("PIN logon is unavailable for this user. They will need to logon with their username and password.");

		SecureCredential ca = null;
		if (key != null && key.length() > 0) {
			ca = SecureCredential.create(username, new char[]{}, null);
			ca.setAnswerHint(key);
		}

		// Legacy logons also carry the PIN as the credential's answer, which is the value
		// enablePin and updatePin read.
		if (legacy && ca != null)
			ca.setAnswer(new String(pin));

		return ca;
	}

	/**
	 * Remove the user's PIN setup files
	 */
	public static void resetPin(String username) {
		Log.info("Resetting PIN authentication for " + username);
		deleteFile(getSetupFile(username));
		deleteFile(getLegacySetupFile(username));
	}

	private static void deleteFile(File file) {
		String fileName = file.getAbsolutePath();
		Log.info("Deleting " + fileName);
		FileAccess fc = FileNames.getFileStore();
		if (!fc.deleteFile(fileName))
			Log.info("Failed to delete " + fileName);
	}

	public static boolean hasPinForCurrentUser() {
		return getSetupFile(Session2.getUsername()).exists();
	}

	public static boolean canEnablePin(SecureCredential pinLogonCredentials) {
		// PIN setup is offered only with credentials present, the smart card service in default
		// mode, and no usable PIN yet.
		return pinLogonCredentials != null && Authenticator.getSmartCardService().isDefaultMode() && !isPinUsable(pinLogonCredentials.getName());
	}

	public static void offerPin(SecureCredential ca) {
		if (canEnablePin(ca)) {
			// No usable PIN set up yet, so offer to set one up
			PinSetupPrompt.show(ca);
		}
	}

	private static boolean isPinUsable(String username) {
		// If the user DB doesn't exist then it's not usable
		if (!CodeRepository.getInstance().hasUserDatabase(username))
			return false;

		// Or if the File doesn't exist, that's not usable either
		File setupFile = getSetupFile(username);
		if (!setupFile.exists()) {
			setupFile = getLegacySetupFile(username);
			if (!setupFile.exists())
				return false;
		}

		// A setup file that is too old is removed
		if (!FileDates.lastModifiedTime(setupFile).isAfter(DateTime2.ofDate(-KEY_MARKER, 10))) {
			resetPin(username);
			return false;
		}

		return true;
	}

	public static String readSetupFile(String username, char[] pin) {
		File fc = getSetupFile(username);
		if (!fc.exists()) {
			Log.info("File does not exist: " + fc.getAbsolutePath());
			return null;
		}

		return decryptSetupFile(fc, pin);
	}

	public static String decryptSetupFile(File fc, char[] pin) {
		byte[] userKey2 = null;

		String fileName = fc.getAbsolutePath();
		FileAccess fc2 = FileNames.getFileStore();

		try {
			userKey2 = fc2.readFile(fileName);
		}
		catch (IOException ioe) {
			Log.info("Error reading " + fileName);
			Log.error(ioe);
			return null;
		}

		byte[] temp;
		try {
			temp = StreamEncryptor.getProvider().decrypt(userKey2, pin);
		}
		catch (IOException ioe) {
			Log.info("Error decrypting " + fileName + " - Probably just an incorrect password");
			return null;
		}

		// A null decryption result is treated like an exception and logged as a probable wrong
		// PIN.
		if (temp == null) {
			Log.info("Error decrypting " + fileName + " - Probably just an incorrect password");
			return null;
		}

		userKey2 = null;

		String userKey = null;
		String encoding = CHARSET_NAME;

		try {
			userKey = new String(temp, encoding);
		}
		catch (UnsupportedEncodingException use) {
			Log.info("Error decoding " + fileName);
			Log.error(use);
			return null;
		}

		if (userKey == null) {
			Log.info("Error decoding " + fileName + " - Probably just an incorrect password");
			return null;
		}

		return userKey;
	}

	private static File getSetupFile(String username) {
		// The username is lower-cased, so usernames that differ only in case share the same files.
		String temp = username.toLowerCase() + BACKUP_SETUP_FILE_NAME;
		return DeviceStorage.getInstance().resolveFile(new File(temp));
	}

	private static File getLegacySetupFile(String username) {
		String temp = username.toLowerCase() + SETUP_FILE_NAME;
		return DeviceStorage.getInstance().resolveFile(new File(temp));
	}

	public static void updatePin(SecureCredential ca) {
		if (ca == null) {
			return;
		}

		String username = ca.getName();
		// Only a non-empty answer triggers a rewrite: the old files are deleted first, then a new
		// file is written using that answer as the PIN.
		if (!StringUtils.isEmpty(ca.getAnswer())) {
			resetPin(username);
			enablePin(ca);
		}
	}
}
