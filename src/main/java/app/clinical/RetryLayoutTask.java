package app.clinical;

/**
 * Loads the screen's data again after an error message about it is closed.
 */
final class RetryLayoutTask implements Runnable {

	private final MobileScreen screen;

	RetryLayoutTask(MobileScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.refreshInBackground();
	}
}
