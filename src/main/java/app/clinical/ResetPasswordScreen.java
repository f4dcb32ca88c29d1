/*
 * Final step of the password reset: collects a new password twice, hashes it, and sends it with
 * the username and code on a background task. The result goes through PasswordResetCallback to
 * onResetResult. onResetResult hands the result and a credential to PasswordResetHandler, then
 * acts on the two result codes it checks. open supplies username and code, which otherwise stay
 * null.
 */
package app.clinical;

public class ResetPasswordScreen extends MobileScreen {


	String username = null;
	String code = null;

	private PasswordInput newPasswordField = null;
	private PasswordInput confirmPasswordField = null;


	public ResetPasswordScreen() {
		setTitleTx2("Reset Password");
	}

	@Override
	public Toggleable createLayout() {
		BoxLayout2 col = newFlexRow(Orientation.VERTICAL);

		newPasswordField = newBrowserTx("New Password");
		col.add(newPasswordField);

		confirmPasswordField = newBrowserTx("Confirm Password");
		col.add(confirmPasswordField);

		col.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Submit"));
		return col;
	}

	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object data) {
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}
	
	@Override
	public boolean canNavigateAway() {
		return false;
	}

	@Override
	public boolean handleCustomButton(String customButtonID) {
		if (customButtonID.equals("Submit")) {
			isReady();
		} else {
			return false;
		}
		return true;
	}

	private void isReady() {
		// Validation runs before any password is read for sending.
		if (validateScreen() == false) {
			return;
		}
		char[] password = newPasswordField.getPassword();
		String hashedPassword = CryptoUtil.hashPassword(password);

		// The same char array goes to both the task and the callback, so the request and the
		// credential are built from identical characters.
		PasswordResetTask requestTask = new PasswordResetTask(this, password, hashedPassword);
		PasswordResetCallback callback = new PasswordResetCallback(this, password);

		BackgroundTasks.runInBackground(requestTask, callback, "Submitting password confirmation");
	}

	void onResetResult(ServerCallResult results, SecureCredential credential) {
		int result = PasswordResetHandler.handlePasswordResult(results, credential);
		// For 101, the local database file for this username must be deleted before success is
		// shown. If deletion fails, a critical error replaces the success dialog. For 108 success
		// is shown directly, and any other result does nothing here.
		if (result == 101) {
			if (EntityDatabase.getInstance().deleteDatabaseFile(username)) {
				Authenticator.setSmartCardPin(username);
				showResetSuccess();
			} else {
				Messages.showCriticalError("There has been an unexpected error resetting your password. If this problem persists, please reinstall the app.");
				return;
			}
		} else if (result == 108) {
			showResetSuccess();
		}
	}

	private void showResetSuccess() {
		String message = TranslationCalls.translate("Password reset successfully");
		Messages.showDialog(message, "px.mw.core.message_util.generic_dialog", new ResetCompleteAction(this));
	}

	@Override
	protected boolean validateScreen() {
		if (super.validateScreen() == false) {
			return false;
		}
		char[] password = newPasswordField.getPassword();
		char[] repeatPassword = confirmPasswordField.getPassword();

		// Each value is wrapped together with its field for SignUpUtils.validatePasswords. Only a
		// null result counts as valid.
		ValidatedField pw = ValidatedField.of(new String(password), newPasswordField);
		ValidatedField rpw = ValidatedField.of(new String(repeatPassword), confirmPasswordField);
		String error = SignUpUtils.validatePasswords(pw, rpw);
		return error == null;
	}

	public static void open(String username, String code) {
		ResetPasswordScreen resetPasswordScreen = new ResetPasswordScreen();
		resetPasswordScreen.username = username;
		resetPasswordScreen.code = code;
		ScreenNavigator.push(resetPasswordScreen);
	}

}
