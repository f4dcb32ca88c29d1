package app.clinical;

/**
 * Closes the screen on the UI thread, once the patient it worked on has been finished.
 */
final class UiThreadTask implements Runnable {

	private final BaseScreen2 screen;

	UiThreadTask(BaseScreen2 screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		ThreadUtils.runOnUiIfNeeded(new PlatformDisposeTask(screen));
	}
}
