package app.clinical;

/**
 * Marks the screen as a root screen (or not); queued by BaseScreen2.setRootScreenLater.
 */
final class RootScreenTask implements Runnable {

	private final BaseScreen2 screen;
	private final boolean rootScreen;

	RootScreenTask(BaseScreen2 screen, boolean rootScreen) {
		this.screen = screen;
		this.rootScreen = rootScreen;
	}

	@Override
	public void run() {
		screen.setRootScreen(rootScreen);
	}
}
