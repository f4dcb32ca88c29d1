package app.clinical;

/**
 * Closes a finished screen: its platform view is dismissed and, when it is the current screen,
 * it is taken off the ScreenNavigator stack.
 */
final class PlatformDisposeTask implements Runnable {

	private final MobileScreen screen;

	PlatformDisposeTask(MobileScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		PlatformImpl platform = screen.getPlatformImpl();
		if (platform != null) {
			platform.dismissPlatform();
		}
		if (ScreenNavigator.getCurrentScreen() == screen) {
			ScreenNavigator.pop();
		}
	}
}
