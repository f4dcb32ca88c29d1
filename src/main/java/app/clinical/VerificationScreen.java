/*
 * Collects a verification code sent by email or SMS and submits it. The user picks a method in a
 * chip group bound to selectedMethod. sendCode runs a SendCodeTask in the background, and
 * SendCodeCallback records the result in attemptState, sets verificationData's dirty flag when a
 * code counts as sent and refreshes the status text. Next checks that a code was both sent and
 * typed, then runs the verifier in the background and lets VerificationTaskCallback handle the
 * result. verificationData is shared state: dirty means a code was sent, isVisible is treated as
 * email-only mode, and its first and second values are the email address and the mobile number.
 */
package app.clinical;

public class VerificationScreen extends MobileScreen implements SelectionListener {
	private static final String CODE_PROMPT 
			= "Please enter your verification code here";
	
	private static final String EMAIL_CODE_PROMPT 
			= "An email has been sent to you with a code, please "
			+ "enter the code here";
	
	private static final String SMS_CODE_PROMPT 
			= "An SMS has been sent to you with a code, please "
			+ "enter the code here";
	
	/**
	 * Translated once when the class initialises, while the other prompts are translated where
	 * they are used.
	 */
	private static final String SEND_CODE_PROMPT 
			= TranslationCalls.translate("Please send a code using the \"Send Code\" button");

	private static final String EMAIL_METHOD 
			= "Email";
			
	private static final String SMS_METHOD
			= "SMS message";
	
	// Result of the last attempt to send a code; 0 until an attempt has finished,
	// 2 after an email was sent and 3 after an SMS was sent.
	int attemptState = 0;

	FormStepState verificationData = null;
	private String enteredCode = "";
	String selectedMethod = EMAIL_METHOD;
	/**
	 * Compared in onSelect to detect a switch of method.
	 */
	private String previousMethod = EMAIL_METHOD;
	private LabelledItem2 verifier = null;
	ActionItem3 resultHandler = null;
	private Producer verificationCheck = null;
	/**
	 * Chooses which action getRunnableToRunAfterFinishScreen returns.
	 */
	private boolean bypassed = false;
	
	private TextInput codeField = null;
	private TextView statusText = null;
	private BoxLayout2 methodPanel = null;
	private ChipGroup methodSelector = null;
	private ButtonWidget sendButton = null;

	public VerificationScreen(FormStepState verificationData,
			LabelledItem2 verifier, ActionItem3 resultHandler, Producer verificationCheck) {
		super();
		setTitleTx2("Verification");
		this.verificationData = verificationData;
		this.verifier = verifier;
		this.resultHandler = resultHandler;
		this.verificationCheck = verificationCheck;
	}

	@Override
	public Toggleable createLayout() {
		BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);

		methodPanel = newFlexRow(Orientation.VERTICAL);
		panel.add(methodPanel);

		TextView hint = newLabelTranslatedStyled(
			"Please choose how you would like your verification code to be sent to you",
			0);
		hint.setStyle(TextStyle.BODY_GREY);
		methodPanel.add(hint);

		methodSelector = new ChipGroup(this,true);
		methodSelector.setSourceObject(this);
		// The chip group writes the choice through setSelectedMethod.
		methodSelector.setSourceProperty("SelectedMethod");
		methodSelector.setSingleSelect(true);
		populateMethods();
		methodPanel.add(methodSelector);

		sendButton = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"Send Code");
		// The label reads "Send Code", but the command is "Resend Code", and handleCustomButton
		// matches the command.
		sendButton.setActionCommand("Resend Code");
		panel.add(sendButton);

		statusText = newLabelTx(SEND_CODE_PROMPT);
		statusText.setMaxLines(0);
		statusText.setStyle(TextStyle.BODY_GREY);
		panel.add(statusText);

		codeField = newTextFieldTx(false,"Verification code");
		codeField.setKeyboard(KeyboardType.NUMBERS);
		// Allows only digits. An empty field passes the pattern, but validateScreen rejects it.
		codeField.setValidRegexp("[0-9]*");
		codeField.setSourceProperty("Code");
		panel.add(codeField);

		// The bypass button appears only when verificationData has an action, and its label comes
		// from getErrorMessage.
		if (verificationData.getAction() != null) {
			String label = verificationData.getErrorMessage();
			panel.add(newButton(ButtonEmphasis.LOW_EMPHASIS,label,"BypassButton"));
		}
		
		setFloatingActionButton(verificationData.getNextLabel(),null,"Next");

		return panel;
	}

	private void populateMethods() {
		AnswerMap options = AnswerMap.fromRawValues(DataList.of(new String[]{EMAIL_METHOD, SMS_METHOD}));
		methodSelector.setOptions(options);
	}

	@Override
	public void onShown() {
		// Cleared on each showing, so an earlier bypass does not change which action runs next
		// time.
		bypassed = false;

		resetSelectedMethod();
		// A code is sent automatically only when canSendCode allows it. For example, on first
		// showing with no code sent yet and verificationData not enabled, one is sent without a
		// tap.
		if (canSendCode()) {
			sendCode();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		methodSelector.addListener(this);
		updateMethodVisibility();
		// attemptState 0 means no send has finished, so the initial prompt is left as it is.
		if (attemptState != 0) {
			updateStatusText();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		methodSelector.removeListener(this);
	}

	@Override
	public boolean allowsBack() {
		// An optional check can block going back; without one, going back is always allowed.
		if (verificationCheck != null) {
			return (Boolean) verificationCheck.produce();
		} else {
			return true;
		}
	}

	public void updateContactDetails(RegistrationDetails details) {
		String firstValue = details.getTitle();
		String secondValue = details.getPreferredName();
		// Contact details may have changed, so enabled chips and the default method are worked out
		// again before deciding whether to send.
		verificationData.updateValues(firstValue, secondValue);
		updateMethodVisibility();
		resetSelectedMethod();
		if ( !verificationData.isDirty() ) {
			// No code has been sent yet, so send one now.
			sendCode();
		}
	}

	private void updateMethodVisibility() {
		boolean hasFirst = verificationData.hasFirstValue();
		boolean hasSecond = verificationData.hasSecondValue();
		methodSelector.setChipEnabled(EMAIL_METHOD,hasFirst);
		methodSelector.setChipEnabled(SMS_METHOD,hasSecond);

		boolean emailOnly = verificationData.isVisible();
		// In email-only mode there is no choice to make, so the method panel is hidden.
		methodPanel.setVisible( !emailOnly);
	}

	private void resetSelectedMethod() {
		// Default the first option to email.
		selectedMethod = EMAIL_METHOD;
		boolean emailOnly = verificationData.isVisible();
		boolean hasFirst = verificationData.hasFirstValue();
		boolean hasSecond = verificationData.hasSecondValue();
		// When both contacts or neither are present, email stays selected. For example, with only
		// a mobile number, SMS is chosen.
		if (emailOnly) {
			selectedMethod = EMAIL_METHOD;
		} else if (hasFirst && !hasSecond) {
			selectedMethod = EMAIL_METHOD;
		} else if (!hasFirst && hasSecond) {
			selectedMethod = SMS_METHOD;
		}
		// Refresh makes the chips show the value just set in code.
		methodSelector.refresh();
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
	public boolean handleCustomButton(String actionCommand) {
		if (actionCommand.equals("Next")) {
			if ( validateScreen() ) {
				submitCode();
			}
		} else if (actionCommand.equals("Resend Code")) {
			// Blank when no chip is selected, so the user is asked to pick one.
			if ( !StringUtils.isBlank(selectedMethod) ) {
				sendCode();
			} else {
				Messages.showMessage(methodSelector,"You must select a communication method");
			}
		} else if (actionCommand.equals("BypassButton")) {
			bypassed = true;
			// Marks the bypass before finishing, so verificationData's action runs instead of
			// resultHandler's.
			finishWithAction(true);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public Runnable getRunnableToRunAfterFinishScreen() {
		if ( !bypassed ) {
			return resultHandler.getAction();
		} else {
			return verificationData.getAction();
		}
	}

	@Override
	protected boolean validateScreen() {
		// Super's checks run first, and their failure stops the remaining checks.
		if ( !super.validateScreen() ) {
			return false;
		}

		// Refuse to continue if no code has been sent yet.
		if ( !verificationData.isDirty() ) {
			Messages.showWarning("You must send a verification code before you can continue.");
			return false;
		}

		if ( StringUtils.isBlank(enteredCode) ) {
			// Code hasn't been entered.
			Messages.showMessage(codeField,"You must enter the verification code that was sent to you");
			return false;
		} else {
			return true;
		}
	}

	private void submitCode() {
		Callback callback = new VerificationTaskCallback(this);

		// The code and contact details must be on the verifier before it runs in the background.
		verifier.setPrimaryText(enteredCode);
		applyContactDetails();
		BackgroundTasks.runInBackground(verifier, callback, "Post verification task");
	}

	private void applyContactDetails() {

		String firstValue = verificationData.getFirstValue();
		String secondValue = verificationData.getSecondValue();
		
		// Blanks the contact that was not used. For example, with SMS selected, the email becomes
		// "" and only the mobile is passed on.
		if (selectedMethod.equals(EMAIL_METHOD)) {
			secondValue = "";
		} else if (selectedMethod.equals(SMS_METHOD)) {
			firstValue = "";
		} else {
			Log.debug("Unexpected communication method for verification code: " + selectedMethod);
		}
		verifier.setSecondaryText(firstValue);
		verifier.setTertiaryText(secondValue);
	}

	private String statusMessage() {
		String result = CODE_PROMPT;

		// In email-only mode the address comes from the credential store, not from
		// verificationData. A blank address gives one of two messages, chosen by whether the
		// device store reports the email as verified.
		if ( verificationData.isVisible() ) {
			String email = Session2.getCredentialStore().getEmailAddress();
			if ( StringUtils.isBlank(email) ) {
				if (Session2.getDeviceStore().isEmailVerified()) {
					result = TranslationCalls.translate("Second-factor authentication is required, but you do not have a verified email address. You should contact your registered practice to set up an email address, or to remove the requirement for multiple-factor authentication.");
				} else {
					result = TranslationCalls.translate("Your organisation requires second-factor authentication via email, but you do not have an email address recorded for this role. Contact your system administrator to resolve this.");
				}
			} else if (attemptState == 2) {
				result = TranslationCalls.translateWithArg("An email has been sent to {0} with a code, please enter the code here", email);
			} else {
				result = TranslationCalls.translateWithArg("An email will be sent to {0} with a code", email);
			}
		} else if (attemptState == 2) {
			result = TranslationCalls.translate(EMAIL_CODE_PROMPT);
		} else if (attemptState == 3) {
			result = TranslationCalls.translate(SMS_CODE_PROMPT);
		} else {
			result = TranslationCalls.translate(CODE_PROMPT);
		}

		return result;
	}

	private boolean canSendCode() {
		// True only when verificationData is not enabled and no code has been sent; every other
		// combination returns false.
		if ( !verificationData.isEnabled() && !verificationData.isDirty() ) {
			return true;
		} else {
			return false;
		}
	}
	
	public void sendCode() {
		if ( StringUtils.isBlank(selectedMethod) ) {
			// Don't attempt to send with no communication method.
			return;
		}

		if ( !BackgroundTasks.isBusy() ) {
			// Allow only one task to work at a time.
			enteredCode = "";
			codeField.clear();

			String firstValue = verificationData.getFirstValue();
			String secondValue = verificationData.getSecondValue();
			boolean emailOnly = verificationData.isVisible();

			// firstValue fills the email argument and secondValue the mobile, matching
			// applyContactDetails.
			Producer task = new SendCodeTask(this, firstValue, emailOnly, secondValue);
			Callback callback = new SendCodeCallback(this);
			BackgroundTasks.runInBackground(task, callback, "Send verification code");
		}
	}

	@Override
	public void onSelect(DataConnect source) {
		if (source == methodSelector) {
			if (selectedMethod == null) {
				// Leave the text as it was if the method is not set.
				return;
			}
			// A code sent by the previously chosen method no longer counts.
			if ( !selectedMethod.equals(previousMethod) ) {
				statusText.setText(SEND_CODE_PROMPT);
				sendButton.setText(TranslationCalls.translate("Send Code"));
				// Clearing dirty makes validateScreen refuse to continue until a code is sent by
				// the new method.
				verificationData.setDirty(false);
			}
			// Updated after each selection, so only a real switch resets the status.
			previousMethod = selectedMethod;
		} else {
			Log.debug("Unexpected dci: " + source);
		}
	}

	// -----------------------------------
	// Properties bound through setSourceProperty.
	public String getCode() {
		return enteredCode;
	}

	public void setCode(String code) {
		this.enteredCode = code;
	}

	public String getSelectedMethod() {
		return selectedMethod;
	}

	public void setSelectedMethod(String selectedMethod) {
		this.selectedMethod = selectedMethod;
	}

	// -----------------------------------

	final void updateStatusText() {
		statusText.setText(statusMessage());
		// State 1 is the one that SendCodeCallback treats as not sent, so the label stays "Send
		// Code".
		if (attemptState != 1) {
			sendButton.setText(TranslationCalls.translate("Resend Code"));
		}
	}

	public static void launch(FormStepState data, LabelledItem2 verifier,
			ActionItem3 resultHandler) {
		// With no verification check, going back is always allowed.
		launch(data, verifier, resultHandler, null);
	}

	public static void launch(FormStepState data, LabelledItem2 verifier,
			ActionItem3 resultHandler, Producer verificationCheck) {
		ScreenNavigator.push(new VerificationScreen(data, verifier, resultHandler, verificationCheck));
	}

}
