package app.clinical;

/**
 * The last step of shutting down, run behind the wait dialog: closes the local databases
 * (compressing them when asked) off the event thread, then exits the application.
 */
final class ShutdownActivity implements ActivityListener {

	private final MainWindow mainWindow;
	private final boolean compress;

	ShutdownActivity(MainWindow mainWindow, boolean compress) {
		this.mainWindow = mainWindow;
		this.compress = compress;
	}

	@Override
	public void onDeactivate() {
		MainWindow.uninitDatabase(compress);
	}

	@Override
	public void onActivate() {
		mainWindow.exitApplication();
	}
}
