package app.clinical;

// Handles the result of an attempt to send a verification code.
class SendCodeCallback implements Callback {
	final VerificationScreen screen;

	SendCodeCallback(VerificationScreen owner) {
		super();
		screen = owner;
	}

	public void onCodeSent(Integer state) {
		// Stored before updateStatusText, which reads it to choose the message and the button
		// label.
		screen.attemptState = state;
		// A code counts as sent unless the attempt ended in state 1.
		screen.verificationData.setDirty(screen.attemptState != 1);
		screen.updateStatusText();
	}

	@Override
	public void accept(Object result) {
		onCodeSent( (Integer) result);
	}
}
