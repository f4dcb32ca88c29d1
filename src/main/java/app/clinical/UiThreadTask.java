package app.clinical;

/**
 * Closes the screen on the UI thread, once the patient it worked on has been finished.
 */
final class UiThreadTask implements Runnable {

	private final MobileScreen screen;

	UiThreadTask(MobileScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		ThreadUtils.runOnUiIfNeeded(new PlatformDisposeTask(screen));
	}
}
