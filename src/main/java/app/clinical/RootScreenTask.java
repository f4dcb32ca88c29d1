package app.clinical;

/**
 * Marks the screen as a root screen (or not); queued by MobileScreen.setRootScreenLater.
 */
final class RootScreenTask implements Runnable {

	private final MobileScreen screen;
	private final boolean rootScreen;

	RootScreenTask(MobileScreen screen, boolean rootScreen) {
		this.screen = screen;
		this.rootScreen = rootScreen;
	}

	@Override
	public void run() {
		screen.setRootScreen(rootScreen);
	}
}
