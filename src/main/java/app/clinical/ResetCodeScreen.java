/*
 * Second step of the password reset: the user enters a code, which is checked on a background
 * task. A successful check moves on to ResetPasswordScreen. Resend Code repeats the reset request
 * for the same username. open supplies the username and the codeType that chooses the explanation
 * text.
 */
package app.clinical;

public class ResetCodeScreen extends MobileScreen {


	String username = "";
	String code = "";

	/**
	 * The values 2 and 3 select the email and mobile wording in isReady; -1 and any other value
	 * give the generic prompt. createLayout reads this when it builds the label, so it must be set
	 * before the layout exists, as open does before pushing.
	 */
	private int codeType = -1;


	private TextInput codeField = null;

	public ResetCodeScreen() {
		setTitleTx2("Reset Password");
	}

	@Override
	public Toggleable createLayout() {
		BoxLayout2 col = newFlexRow(Orientation.VERTICAL);

		col.add(newLabel(isReady(), 0));

		codeField = newTextFieldTx(false, "Code");
		codeField.setSourceProperty("Code");
		col.add(codeField);

		col.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Submit Code"));

		col.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Resend Code"));

		return col;
	}

	private String isReady() {
		String explanation = null;
		if (codeType == 2) {
			explanation = TranslationCalls.translate("Providing the username entered is valid, a code will have been sent to the email address recorded against that account. Please enter this code here.");
		} else if (codeType == 3) {
			explanation = TranslationCalls.translate("Providing the username entered is valid, a code will have been sent to the mobile number recorded against that account. Please enter this code here.");
		} else {
			explanation = TranslationCalls.translate("Please enter your code here.");
		}
		return explanation;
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
		if (customButtonID.equals("Submit Code")) {
			submitCode();
		} else if (customButtonID.equals("Resend Code")) {
			ResetRequestScreen.sendPasswordResetRequest(username);
		} else {
			return false;
		}
		return true;
	}

	private void submitCode() {
		// An empty code puts the message on the field through ValidatedField and returns before
		// any request is sent.
		if (StringUtils.isEmpty(code)) {
			ValidatedField vf = ValidatedField.of(code, codeField);
			vf.setValueFromText("You must enter the code.");
			return;
		}

		ResetCodeTask requestTask = new ResetCodeTask(this);
		ResetCodeCallback callback = new ResetCodeCallback(this);
		// ResetCodeTask reads username and code from this screen when it runs, so both must hold
		// their final values by then.
		BackgroundTasks.runInBackground(requestTask, callback, "Submitting reset password verification code");
	}

	/**
	 * Exposes code under the name Code, the same name the code field is given as its source
	 * property.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public static void open(String username, int codeType) {
		ResetCodeScreen resetCodeScreen = new ResetCodeScreen();
		resetCodeScreen.username = username;
		resetCodeScreen.codeType = codeType;
		ScreenNavigator.push(resetCodeScreen);
	}
}
