package app.clinical;

/**
 * Finishes the screen's layout (BaseScreen2.finishScreen: the platform redraws it and its data
 * reloads); queued by BaseScreen2.finishLater, which screens call as they resume.
 */
final class ScreenFinishTask implements Runnable {

	private final BaseScreen2 screen;

	ScreenFinishTask(BaseScreen2 screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.finishScreen();
	}
}
