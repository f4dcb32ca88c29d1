package app.clinical;

// Handles the result of checking the entered verification code.
class VerificationTaskCallback implements Callback {
	final VerificationScreen screen;

	VerificationTaskCallback(VerificationScreen owner) {
		super();
		screen = owner;
	}

	@Override
	public void accept(Object result) {
		// The verifier's result is stored on the handler first, and success and the message are
		// then read back from it.
		screen.resultHandler.accept(result);
		boolean success = screen.resultHandler.isEnabled();
		String message = screen.resultHandler.getLabel();
		if (success) {
			if ( StringUtils.isBlank(message) ) {
				// No message to show, finish immediately.
				screen.finish();
			} else {
				// Display message to user.
				String title = TranslationCalls.translate("Info");
				screen.showMessage(title, message);
			}
		} else {
			// On failure the screen stays open so the user can try again, and a blank message
			// shows nothing at all.
			if ( !StringUtils.isBlank(message) ) {
				Messages.showMessage(message);
			}
		}
	}

}
