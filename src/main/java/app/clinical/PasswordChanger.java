/*
 * Carries out five credential actions, chosen by the action string: matching or un-matching a
 * smart card, changing a normal or expired password, and resolving a password conflict with the
 * server. applyPasswordChange validates the input and builds old and new database keys, each a
 * password followed by a smart-card session key. It checks the old key against the local database,
 * calls the server where the action needs it, then re-encrypts the main database, user files and
 * log files under the new key. The password and PIN arrays it reads are zeroed in a finally block.
 */
package app.clinical;

import java.util.Arrays;

public final class PasswordChanger implements Configuration {

	/**
	 * Changes the user's password or the matching of the smart card
	 *
	 * @param action the type of operation being carried out.
	 * One of "Match smart card", "Un-match smart card", "Change password", "Change expired password" or "Resolve password conflict"
	 */
	public static boolean changePassword(String action, PasswordCheckListener listener, char[] pwd0, char[] pwd1, char[] pwd2, char[] pwd3, char[] pwd4) {
		// The typed passwords are wrapped as fields so validation messages can be shown on them;
		// the two PIN arrays pass through as they are.
		ValidatedField passwordField0 = MessageDialog.toPasswordField(pwd0);
		ValidatedField passwordField1 = MessageDialog.toPasswordField(pwd1);
		ValidatedField passwordField2 = MessageDialog.toPasswordField(pwd2);

		return applyPasswordChange(action, listener, passwordField0, passwordField1, passwordField2, pwd3, pwd4, true);
	}

	/**
	 * Changes the user's password or the matching of the smart card
	 *
	 * @param action the type of operation being carried out.
	 * One of "Match smart card", "Un-match smart card", "Change password", "Change expired password" or "Resolve password conflict"
	 */
	public static boolean applyPasswordChange(String action, PasswordCheckListener listener, ValidatedField oldPwdField, ValidatedField newPwdField, ValidatedField confirmPwdField, char[] smartCardCurrentPin, char[] smartCardNewPin, boolean displayMessages) {
		// These are read before the try so the finally block can zero them even when validation
		// fails.
		char[] oldDbPassword = (char[]) oldPwdField.getValue();
		char[] newPassword = (char[]) newPwdField.getValue();

		try {
			if (!validatePasswordChange(action, oldPwdField, newPwdField, confirmPwdField, smartCardCurrentPin, smartCardNewPin))
				return false;

			// A null key means a supplied PIN failed to unlock the card. With no PINs at all the
			// key is an empty array, not null, and the action continues.
			char[] sharedKey = deriveKey(smartCardCurrentPin, smartCardNewPin);

			if (sharedKey == null)
				return false;

			// Smart-card actions keep the same password, so only the appended card key differs
			// between the old and new database keys.
			if (action.equals("Match smart card") || action.equals("Un-match smart card"))
				newPassword = oldDbPassword;

			String username = Session2.getUsername();
			// Example: matching a card while isPasswordSaved is false, with password "abc" and
			// card key K, gives an old key of "abc" and a new key of "abcK".
			char[] oldDbKey = wrapKey(action, oldDbPassword, sharedKey, newPassword, false);
			char[] newDbKey = wrapKey(action, oldDbPassword, sharedKey, newPassword, true);

			// The old key must open the local database before any server call, so a wrong password
			// or card changes nothing.
			if (!verifyLocalPassword(oldDbKey)) {
				MessageDialog.showWarning("Invalid password or smart card.");
				return false;
			}

			// The server-side change comes before local re-encryption; if the server refuses, the
			// local database keeps the old key.
			if (action.equals("Change password") || action.equals("Change expired password")) {
				if (!changePasswordOnline(action, newPwdField, oldDbPassword))
					return false;
			}

			AuthenticateUserReplyHandler passwordCorrectPayload = null;

			// For conflict resolution the new password is checked with the server, and the reply
			// payload is later handed to the listener.
			if (action.equals("Resolve password conflict")) {
				passwordCorrectPayload = validateConflictPassword(newPwdField, true);
				if (passwordCorrectPayload == null)
					return false;
			}

			// This step moves the main database from the old key to the new one; the severe
			// message tells the user to retry before closing.
			if (!verifyPasswordPair(newDbKey, oldDbKey, username)) {
				MessageDialog.showSevereError("Failed to change password on device. You must retry this action and successfully complete it before closing the software, or you may lose unsaved data when you next log in.");
				Log.logErrorMessage("Database encryption failed.");
				return false;
			}

			// Both actions clear the offline status only once the local database has accepted the
			// new key.
			if (action.equals("Resolve password conflict") || action.equals("Change expired password"))
				Session2.setOfflineStatus(Session2.OFFLINE_NONE);

			if (displayMessages)
				showSuccessMessage(action);

			char[] oldPassword = CryptoUtil.hashPassword(oldDbKey).toCharArray();
			char[] password = CryptoUtil.hashPassword(newDbKey).toCharArray();

			// Stored credentials and user files are changed while holding the repository lock, so
			// code synchronized on the same lock cannot interleave with them.
			synchronized (CodeRepository.LOCK) {
				updateStoredPassword(action, newPassword);
				reencryptDatabases(oldPassword, password);
			}

			synchronized (Log.logLock) {
				updateLocalDatabases(oldPassword, password);
			}

			// Un-matching while ForceSmartCardUse is enabled marks the user as needing a smart
			// card again.
			if (action.equals("Un-match smart card")) {
				if (Session2.getCurrentUser().isSettingEnabled("ForceSmartCardUse"))
					Session2.markUserSmartCardRequired();
			}

			// The listener receives null for every action except a resolved conflict.
			if (listener != null)
				listener.onResult(passwordCorrectPayload);

			return true;
		}
		finally {
			// For smart-card actions newPassword may be the same array as oldDbPassword, so both
			// fills clear one array.
			Arrays.fill(oldDbPassword, (char) 0);
			Arrays.fill(newPassword, (char) 0);
			Arrays.fill((char[]) confirmPwdField.getValue(), (char) 0);
			Arrays.fill(smartCardCurrentPin, (char) 0);
			Arrays.fill(smartCardNewPin, (char) 0);
		}
	}

	/**
	 * When both PINs are given, the card is unlocked twice and only the new PIN's result is kept.
	 * With neither PIN, the result is an empty array.
	 */
	private static char[] deriveKey(char[] smartCardCurrentPin, char[] smartCardNewPin) {
		String username = Session2.getUsername();
		char[] sharedKey = new char[0];
		if (!CharArrayUtil.isEmpty(smartCardCurrentPin))
			sharedKey = unlockSmartCard(smartCardCurrentPin, username);
		if (!CharArrayUtil.isEmpty(smartCardNewPin))
			sharedKey = unlockSmartCard(smartCardNewPin, username);
		return sharedKey;
	}

	private static char[] unlockSmartCard(char[] pin, String username) {
		char[] key = LogonManager.decryptSessionKey(pin, username);
		if (key == null)
			MessageDialog.showSevereError("Failed to access the smart card.\n\nYou should check that\n-you have entered the correct PIN,\n-the smart card is in the reader,\n-the smart card reader is attached and\n-the card software is installed correctly.");
		return key;
	}

	private static boolean validatePasswordChange(String action, ValidatedField oldPwdField, ValidatedField newPwdField, ValidatedField confirmPwdField, char[] smartCardCurrentPin, char[] smartCardNewPin) {
		// Checks run in a fixed order and stop at the first failure, whose message goes to the
		// relevant field or a dialog.
		if (oldPwdField.isEmpty()) {
			oldPwdField.setValueFromText("You must enter your current password.");
			return false;
		}

		// The saved-password flag is set by matching and cleared by un-matching, so while it is
		// set every action needs the current PIN.
		if (Session2.isPasswordSaved() && CharArrayUtil.isEmpty(smartCardCurrentPin)) {
			MessageDialog.showWarning("You must insert your smart card and enter the PIN.");
			return false;
		}
		if (action.equals("Match smart card") && CharArrayUtil.isEmpty(smartCardNewPin)) {
			MessageDialog.showWarning("You must insert your smart card and enter the PIN.");
			return false;
		}
		// The current PIN is checked only when it is required; checkSmartCard passes empty arrays,
		// so the new PIN is checked only when non-empty.
		if (Session2.isPasswordSaved() && !checkSmartCard(smartCardCurrentPin))
			return false;
		if (!checkSmartCard(smartCardNewPin))
			return false;
		if (!checkPassword((char[]) oldPwdField.getValue())) {
			oldPwdField.setValueFromText("Your old password is incorrect.");
			return false;
		}
		if (action.equals("Resolve password conflict") && newPwdField.isEmpty()) {
			newPwdField.setValueFromText("You must enter your new password.");
			return false;
		}
		// The full new-password rules apply only to the two change actions; conflict resolution
		// only needs a non-empty new password.
		if ((action.equals("Change password") || action.equals("Change expired password")) && !validateNewPassword(oldPwdField, newPwdField, confirmPwdField))
			return false;

		return true;
	}

	public static boolean checkPassword(char[] password) {
		// Offline, the password is checked by opening the local database with it. Online, its hash
		// is compared with the session's stored hash.
		if (Session2.isOfflineMode())
			return verifyLocalPassword(password);
		else
			return CryptoUtil.hashPassword(password).equals(Session2.getPassword());
	}

	private static char[] wrapKey(String action, char[] oldDbPassword, char[] sharedKey, char[] newPassword, boolean newKey) {
		char[] password = null;
		char[] key = null;

		// New key: the new password plus the card key, with no card key when un-matching. Old key:
		// the old password plus the card key, only while the saved-password flag is set.
		if (newKey) {
			password = newPassword;
			key = sharedKey;
			if (action.equals("Un-match smart card"))
				key = new char[]{};
		}
		else {
			password = oldDbPassword;
			key = sharedKey;
			if (!Session2.isPasswordSaved())
				key = new char[]{};
		}

		return MiscUtils.concatChars(password, key);
	}

	private static boolean verifyPasswordPair(char[] newKey, char[] oldKey, String username) {
		return verifyOldPassword(newKey, oldKey, username);
	}

	public static boolean verifyLocalPassword(char[] key) {
		return CodeRepository.getInstance().checkKey(key);
	}

	private static boolean verifyOldPassword(char[] newKey, char[] oldKey, String username) {
		// An empty old key is logged and refused before the database is touched.
		if (CharArrayUtil.isEmpty(oldKey)) {
			Log.logWithHeader("Blank old password");
			return false;
		}
		Database tm = TableManager.findByType(0);

		return CodeRepository.getInstance().reencryptDatabase(newKey, oldKey, tm);
	}

	private static boolean changePasswordOnline(String action, ValidatedField pwdField, char[] oldDbPassword) {
		char[] newPassword = (char[]) pwdField.getValue();
		String newDbPassword = CryptoUtil.hashPassword(newPassword);

		String currentDbPassword = CryptoUtil.hashPassword(oldDbPassword);

		boolean lookForFallback = action.equals("Change expired password");
		// The queue flag is set only for expired-password changes; each password is sent both
		// hashed and in plain form.
		ServerCallResult ip = KeyRequestBuilder.sendRequestWithQueueFlag(new ChangePasswordMessage(newDbPassword, currentDbPassword, new String(newPassword), new String(oldDbPassword)), lookForFallback);

		int status = ip.getStatus();

		// Status 3 during an expired-password change clears the offline status but still returns
		// false.
		if (status == 3 && action.equals("Change expired password")) {
			Session2.setOfflineStatus(Session2.OFFLINE_NONE);
			return false;
		}

		if (status == 1) {
			MessageDialog.showWarning("You must be online to change your password.");
			return false;
		}

		if (status != 0) {
			Authenticator.clearSession();
			return false;
		}

		ChangePasswordReplyHandler reply = (ChangePasswordReplyHandler) ip.getPayload();
		int result = reply.getStatus();

		// Only reply status 101 counts as success. Statuses 104, 105 and 107 get their own
		// messages, and every other status gets a generic one.
		if (result == 101)
			return true;
		else if (result == 104) {
			MessageDialog.showWarning("Failed to change password because the new password is too weak.");
		}
		else if (result == 105) {
			pwdField.setValueFromText("Your new password has been used recently.");
		}
		else if (result == 107)
			MessageDialog.showWarning("You failed to change your password too many times. Try again later.");
		else
			MessageDialog.showWarning("Failed to change password.");

		return false;
	}

	private static AuthenticateUserReplyHandler validateConflictPassword(ValidatedField newPwdField, boolean changePassword) {
		char[] newPassword = (char[]) newPwdField.getValue();
		String newDbPassword = CryptoUtil.hashPassword(newPassword);

		String username = Session2.getUsername();
		// The queue flag is always set here, and the one caller passes changePassword as true.
		ServerCallResult ip = KeyRequestBuilder.sendRequestWithQueueFlag(new AuthenticateUserMessage(username, newDbPassword, new String(newPassword), changePassword), true);

		int status = ip.getStatus();

		if (status == 1) {
			MessageDialog.showWarning("You cannot validate your password without access to the internet.");
			return null;
		}

		if (status != 0) {
			Authenticator.clearSession();
			return null;
		}

		AuthenticateUserReplyHandler payload = (AuthenticateUserReplyHandler) ip.getPayload();
		int reply = payload.getStatus();

		// Replies 102 and 109 are shown on the field as a wrong password. Other replies go to
		// handleModeAction, and the payload is returned only when that call returns false.
		if (reply == 102 || reply == 109) {
			newPwdField.setValueFromText("The password you have used is incorrect. Enter the correct password.");
			return null;
		}
		if (!Authenticator.handleModeAction(reply))
			return payload;
		else
			return null;
	}

	private static void showSuccessMessage(String action) {
		if (action.equals("Change password"))
			MessageDialog.showSuccess("Successfully changed password.");
		else if (action.equals("Match smart card"))
			MessageDialog.showSuccess("Successfully matched smart card.");
		else if (action.equals("Un-match smart card"))
			MessageDialog.showSuccess("Successfully un-matched smart card.");
		else if (action.equals("Resolve password conflict"))
			MessageDialog.showSuccess("Successfully resolved password difference.");
		else if (action.equals("Change expired password"))
			MessageDialog.showSuccess("Successfully changed password.");
		else
			Log.logErrorMessage("Unexpected passwordAction " + action);
	}

	private static void updateStoredPassword(String action, char[] newPassword) {
		// The session hash is updated for every action, including smart-card actions where the
		// password itself is unchanged.
		Session2.setPassword(CryptoUtil.hashPassword(newPassword));

		if (Session2.isOfflineMode())
			Session2.getCredentialStore().wipe(newPassword);

		// These flags later decide whether the current PIN is required and whether the old key
		// includes the card key.
		if (action.equals("Un-match smart card"))
			Session2.setPasswordSaved(false);
		else if (action.equals("Match smart card"))
			Session2.setPasswordSaved(true);
	}

	private static void updateLocalDatabases(char[] oldPassword, char[] password) {
		String extension = Log.LOG_FILE_EXTENSION;
		reencryptDatabase(Log.getLogFileKey(), extension, oldPassword, password);
	}

	private static void reencryptDatabases(char[] oldPassword, char[] password) {
		String username = Session2.getUsername();
		// With no fallback key for the user there is no file stem to search for, so user files
		// stay as they are.
		String userKey = CodeRepository.getInstance().getFallbackKey(username);
		if (StringUtils.isEmpty(userKey))
			return;
		String extension = "";
		reencryptDatabase(userKey, extension, oldPassword, password);
	}

	/**
	 * Decrypts each matching file with the old password and writes it back encrypted with the new one
	 */
	private static void reencryptDatabase(String fileStem, String extension, char[] oldPassword, char[] password) {
		if (Session2.isEncryptionEnabled())
			return;
		FileAccess fc = FileNames.getFileStore();
		EncryptionScheme staticProvider = StreamEncryptor.getProvider();

		DataList fileNames = fc.listFiles(fileStem, extension);
		if (DataList.isNullOrEmpty(fileNames))
			return;
		int max = fileNames.size();

		for (int i = 0; i < max; i++) {
			String fileName = (String) fileNames.get(i);
			try {
				// Each file is rewritten only if its delete succeeded. An exception is logged and
				// affects only that file; the loop goes on to the next one.
				byte[] temp = staticProvider.decrypt(fc.readFile(fileName), oldPassword);
				boolean success = fc.deleteFile(fileName);
				if (success) {
					temp = staticProvider.encrypt(temp, password);
					fc.writeFile(temp, fileName);
				}
			}
			catch (Exception e) {
				Log.logException(e);
			}
		}
	}

	public static boolean checkSmartCard(char[] smartCardPin) {
		// An empty PIN passes without touching the card service. A non-empty PIN fails if the
		// service's isUnlocked or isLocked returns false.
		if (smartCardPin.length > 0) {
			SessionStore smartCardService = Authenticator.getSmartCardService();
			if (!smartCardService.isUnlocked()) {
				MessageDialog.showWarning("You cannot log in using a smart card because the Gemalto smart card driver is not installed.");
				return false;
			}
			else if (!smartCardService.isLocked()) {
				MessageDialog.showWarning("Cannot find an attached smart card.");
				return false;
			}
		}

		return true;
	}

	private static boolean validateNewPassword(ValidatedField oldPwdField, ValidatedField newPwdField, ValidatedField confirmPwdField) {
		// Order of checks: empty new password, empty confirmation, mismatch, same as old,
		// character set, policy text, personal data. The first failure sets its message.
		if (newPwdField.isEmpty()) {
			newPwdField.setValueFromText("You must enter a new password.");
			return false;
		}
		else if (confirmPwdField.isEmpty()) {
			confirmPwdField.setValueFromText("You must re-type your new password.");
			return false;
		}

		char[] newPassword = (char[]) newPwdField.getValue();

		if (!Arrays.equals(newPassword, (char[]) confirmPwdField.getValue())) {
			confirmPwdField.setValueFromText("The new passwords do not match.");
			return false;
		}
		else if (Arrays.equals(newPassword, (char[]) oldPwdField.getValue())) {
			newPwdField.setValueFromText("Your new password must be different from the old one.");
			return false;
		}

		if (!checkPasswordCharacters(newPwdField))
			return false;

		String newPasswordString = String.valueOf(newPassword);

		// The policy check returns a message; any non-empty message rejects the password through
		// showError.
		String errorMessage = AccountValidator.validatePassword(newPasswordString, ClientProperties.getBoolean(ConfigKey.USE_PASSWORD_DENY_LIST));
		if (!StringUtils.isEmpty(errorMessage)) {
			newPwdField.showError(errorMessage);
			return false;
		}

		if (!checkPasswordNotPersonal(newPasswordString, newPwdField))
			return false;

		return true;
	}

	private static boolean checkPasswordCharacters(ValidatedField newPwdField) {
		char[] newPassword = (char[]) newPwdField.getValue();

		// Only Basic Latin, Latin-1 Supplement and Arabic characters are allowed; for example "é"
		// is accepted, but "€" (Currency Symbols block) is rejected.
		DataList blocks = DataList.listOf(new Character.UnicodeBlock[]{Character.UnicodeBlock.BASIC_LATIN, Character.UnicodeBlock.LATIN_1_SUPPLEMENT, Character.UnicodeBlock.ARABIC});

		for (int i = 0; i < newPassword.length; i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(newPassword[i]);
			if (!blocks.contains(block)) {
				newPwdField.setValueFromText("The new password you have entered contains non-standard characters which are not permitted.");
				return false;
			}
		}

		return true;
	}

	private static boolean checkPasswordNotPersonal(String newPassword, ValidatedField newPwdField) {
		StaffRole staffMember = Session2.getStaffMember();
		String surname = staffMember.getSurname();
		String name = staffMember.getFullName();
		String username = Session2.getUsername();
		// The password is rejected if any of the three values appears inside it; for example,
		// username "jsmith" rejects "jsmith99".
		if (StringUtils.contains(newPassword, surname) || StringUtils.contains(newPassword, name) || StringUtils.contains(newPassword, username)) {
			newPwdField.setValueFromText("Your password cannot contain your first name, surname or username.");
			return false;
		}

		return true;
	}

}
