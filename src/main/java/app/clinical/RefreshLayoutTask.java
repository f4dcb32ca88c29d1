package app.clinical;

/**
 * Builds the screen's layout again, once the patient it shows has been finished, and redraws it.
 */
final class RefreshLayoutTask implements Runnable {

	private final MobileScreen screen;

	RefreshLayoutTask(MobileScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.initLayout();
		PlatformImpl platform = screen.getPlatformImpl();
		if (platform != null) {
			platform.refreshScreen();
		}
	}
}
