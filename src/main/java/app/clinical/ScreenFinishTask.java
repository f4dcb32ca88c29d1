package app.clinical;

/**
 * Finishes the screen; queued by BaseScreen2.finishLater.
 */
final class ScreenFinishTask implements Runnable {

	private final BaseScreen2 screen;

	ScreenFinishTask(BaseScreen2 screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.finish();
	}
}
