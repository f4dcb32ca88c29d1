package app.clinical;

/**
 * Finishes the screen's layout (MobileScreen.finishScreen: the platform redraws it and its data
 * reloads); queued by MobileScreen.finishLater, which screens call as they resume.
 */
final class ScreenFinishTask implements Runnable {

	private final MobileScreen screen;

	ScreenFinishTask(MobileScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.finishScreen();
	}
}
