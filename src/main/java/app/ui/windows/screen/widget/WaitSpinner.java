package app.ui.windows.screen.widget;

/**
 * The spinning wheel MainWindow.showWaitDialog shows while an activity runs.
 */
public class WaitSpinner extends LoadingSpinner {

	public WaitSpinner() {
		setFocusable(false);
	}
}
