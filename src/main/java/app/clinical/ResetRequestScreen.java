/*
 * First step of the password reset: the user enters a username and either requests a code or goes
 * straight to code entry. Both paths first check that a username is present.
 * sendPasswordResetRequest lets ResetCodeScreen resend a request without this screen, and it
 * passes false for dismissable.
 */
package app.clinical;

public class ResetRequestScreen extends MobileScreen {

	private String username = "";
	
	
	private TextInput usernameField = null;

	public ResetRequestScreen() {
		setTitleTx2("Reset Password");
	}

	@Override
	public Toggleable createLayout() {
		BoxLayout2 col = newFlexRow(Orientation.VERTICAL);

		usernameField = newTextFieldTx(false, "Username");
		// The field is bound to the Username property, the name under which getUsername and
		// setUsername expose username.
		usernameField.setSourceProperty("Username");
		col.add(usernameField);
		col.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Request Code"));

		col.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "I already have a code"));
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
		if (customButtonID.equals("Request Code")) {
			isReady();
		} else if (customButtonID.equals("I already have a code")) {
			openCodeEntry();
		} else {
			return false;
		}
		return true;
	}

	private void isReady() {
		if (validateScreen()) {
			sendRequest(username, true);	
		}
	}

	private void openCodeEntry() {
		if (validateScreen()) {
			// A code type of -1 makes ResetCodeScreen show its generic prompt.
			ResetCodeScreen.open(username, -1);
		}
	}

	@Override
	protected boolean validateScreen() {
		if (super.validateScreen() == false) {
			return false;
		}
		// The error is shown on the username field through ValidatedField.
		if (StringUtils.isEmpty(username)) {
			ValidatedField vf = ValidatedField.of(username, usernameField);
			vf.setValueFromText("You must enter a username.");
			return false;
		}
		return true;
	}

	public static void sendPasswordResetRequest(String username) {
		sendRequest(username, false);
	}

	/**
	 * The same task and callback classes serve both the first request and a resend. Only the
	 * dismissable flag differs: true from this screen and false from sendPasswordResetRequest.
	 */
	private static void sendRequest(String username, boolean dismissable) {
		FetchStringTask requestTask = new FetchStringTask(username);
		ShowResultCallback onReturn = new ShowResultCallback(username, dismissable);
		BackgroundTasks.runInBackground(requestTask, onReturn, "Sending password reset request");
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public static void open(String username) {
		ResetRequestScreen resetRequestScreen = new ResetRequestScreen();
		resetRequestScreen.username = username;
		ScreenNavigator.push(resetRequestScreen);
	}
}
