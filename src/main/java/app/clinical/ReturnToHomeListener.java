package app.clinical;

/**
 * Answer to "discard your changes?" on a task's details: accepting leaves the changes and goes
 * back to the home screen; rejecting stays on the screen.
 */
final class ReturnToHomeListener implements ShareDecision {

	ReturnToHomeListener(MobileScreen screen) {
	}

	@Override
	public void accept() {
		ScreenNavigator.returnToHome();
	}

	@Override
	public void reject() {
		// The screen stays open with its changes.
	}
}
