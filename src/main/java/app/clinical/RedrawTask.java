package app.clinical;

/**
 * Redraws the screen's platform view after a message about it is closed.
 */
final class RedrawTask implements Runnable {

	private final MobileScreen screen;

	RedrawTask(MobileScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		PlatformImpl platform = screen.getPlatformImpl();
		if (platform != null) {
			platform.refreshScreen();
		}
	}
}
