/*
 * Asks a user to choose a logon PIN, typed twice. The text fields are bound to the Pin and
 * ConfirmPin properties, which fill pin and confirmPin; Save checks the PIN, compares the two,
 * then puts it in the credential and enables PIN logon.
 */
package app.clinical;

/**
 * Offers a user with no PIN to set one up for PIN logon: the PIN twice, then "Set up PIN" stores
 * it (PinAuthenticator.enablePin); "Not now" closes the screen.
 */
public class PinSetupPrompt extends MobileScreen {

	/**
	 * Each label doubles as its button's command text, which handleCustomButton matches.
	 */
	private static final String SAVE = "Set up PIN";
	private static final String SKIP = "Not now";

	private final SecureCredential credential;
	private String pin = "";
	private String confirmPin = "";
	private TextInput pinField = null;
	private TextInput confirmField = null;

	public PinSetupPrompt(SecureCredential credential) {
		this.credential = credential;
		setTitleTx2("PIN Logon");
	}

	public static void show(SecureCredential credential) {
		ScreenNavigator.push(new PinSetupPrompt(credential));
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		column.add(newLabelTx("You can set up a PIN to log on more quickly on this device."));
		pinField = newTextFieldTx(true, "PIN");
		pinField.setSourceProperty("Pin");
		confirmField = newTextFieldTx(true, "Confirm PIN");
		confirmField.setSourceProperty("ConfirmPin");
		column.add(pinField);
		column.add(confirmField);
		column.add(newButtonTx(ButtonEmphasis.HIGH_EMPHASIS, SAVE, SAVE));
		column.add(newButtonTx(ButtonEmphasis.LOW_EMPHASIS, SKIP, SKIP));
		return column;
	}

	@Override
	public boolean handleCustomButton(String commandText) {
		if (commandText.equals(SAVE)) {
			// An empty string from validatePin means the PIN passed; otherwise its message shows
			// on the PIN field and nothing is stored.
			String error = PinAuthenticator.validatePin(pin.toCharArray());
			if (!error.isEmpty()) {
				pinField.setErrorText(error);
			} else if (!pin.equals(confirmPin)) {
				confirmField.setErrorText(TranslationCalls.translate("The PINs do not match."));
			} else {
				credential.setAnswer(pin);
				PinAuthenticator.enablePin(credential);
				finish();
			}
			// Save always handles the command; a failed check leaves the screen open.
			return true;
		}
		if (commandText.equals(SKIP)) {
			finish();
			return true;
		}
		return false;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		// Null becomes empty so the toCharArray and equals calls in handleCustomButton never meet
		// null.
		this.pin = pin == null ? "" : pin;
	}

	public String getConfirmPin() {
		return confirmPin;
	}

	public void setConfirmPin(String confirmPin) {
		this.confirmPin = confirmPin == null ? "" : confirmPin;
	}
}
