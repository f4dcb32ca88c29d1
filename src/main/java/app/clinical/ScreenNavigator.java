package app.clinical;

import java.util.ArrayList;

/**
 * The stack of open MobileScreen screens. The screen on top is the current one: opening a screen
 * pauses the current one and puts the new one on top; going back takes the top off and resumes
 * the one below. Home goes back to the last root screen (or the first screen).
 */
public final class ScreenNavigator {

	private static final ArrayList<MobileScreen> stack = new ArrayList<MobileScreen>();

	/**
	 * The platform that shows the screens: it gives a screen pushed its PlatformImpl and lays it
	 * out before the screen resumes.
	 */
	public interface Host {
		void show(MobileScreen screen);
	}

	private static Host host = null;

	public static void setHost(Host platformHost) {
		host = platformHost;
	}

	private ScreenNavigator() {
	}

	/**
	 * Puts the screen on top of the stack and makes it current.
	 */
	public static void push(MobileScreen screen) {
		if (screen == null) {
			return;
		}
		MobileScreen previous = getCurrentScreen();
		if (previous == screen) {
			return;
		}
		if (previous != null) {
			previous.onPause();
		}
		putOnTop(screen);
	}

	/** Adds the screen to the stack, shows it and resumes it; the screen below is already paused. */
	private static void putOnTop(MobileScreen screen) {
		stack.add(screen);
		screen.setScreenLaunched(true);
		if (host != null) {
			host.show(screen);
		}
		screen.onShown();
		screen.onResume();
	}

	public static void show(MobileScreen screen) {
		push(screen);
	}

	public static void open(MobileScreen screen) {
		push(screen);
	}

	public static void pushScreen(MobileScreen screen) {
		push(screen);
	}

	public static void openScreen(MobileScreen screen) {
		push(screen);
	}

	public static void showScreen(MobileScreen screen) {
		push(screen);
	}

	public static void showDialogScreen(MobileScreen screen) {
		push(screen);
	}

	public static void openInNewWindow(MobileScreen screen) {
		push(screen);
	}

	public static void openInDrawer(MobileScreen screen) {
		push(screen);
	}

	/**
	 * Opens a screen whose patient record must be saved when it finishes.
	 */
	public static void pushUnsavedScreen(MobileScreen screen) {
		screen.setSavePatientWhenFinished(true);
		push(screen);
	}

	/**
	 * Puts the screen in place of the current one.
	 */
	public static void replaceWith(MobileScreen screen) {
		MobileScreen top = removeTop();
		if (top != null) {
			top.onPause();
		}
		if (screen != null) {
			putOnTop(screen);
		}
	}

	public static void showDialog(MessageDialog dialog) {
		dialog.show();
	}

	/**
	 * Takes the current screen off and resumes the one below. Returns the screen taken off, or
	 * null when the stack is empty.
	 */
	public static MobileScreen pop() {
		MobileScreen top = removeTop();
		if (top == null) {
			return null;
		}
		top.onPause();
		MobileScreen below = getCurrentScreen();
		if (below != null) {
			below.onResume();
		}
		return top;
	}

	public static void popScreen() {
		pop();
	}

	public static void closeScreen() {
		pop();
	}

	public static void closeCurrent() {
		pop();
	}

	/**
	 * The user's back: the current screen may refuse (allowsBack), and the first screen is never
	 * taken off. Returns true when it went back.
	 */
	public static boolean goBack() {
		MobileScreen top = getCurrentScreen();
		if (top == null || stack.size() < 2 || !top.allowsBack()) {
			return false;
		}
		pop();
		return true;
	}

	public static boolean navigateBack() {
		return goBack();
	}

	/**
	 * Takes off every screen above the last root screen, or above the first screen when none is a
	 * root, and resumes it.
	 */
	public static void returnToHome() {
		int home = 0;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).isRootScreen()) {
				home = i;
				break;
			}
		}
		if (stack.size() <= home + 1) {
			return;
		}
		MobileScreen top = getCurrentScreen();
		top.onPause();
		while (stack.size() > home + 1) {
			removeTop();
		}
		getCurrentScreen().onResume();
	}

	/**
	 * Takes every screen off.
	 */
	public static void clearStack() {
		MobileScreen top = getCurrentScreen();
		if (top != null) {
			top.onPause();
		}
		stack.clear();
	}

	public static void clearScreens() {
		clearStack();
	}

	public static void clearAll() {
		clearStack();
	}

	/**
	 * Loads the current screen's data again in the background.
	 */
	public static void reload() {
		MobileScreen top = getCurrentScreen();
		if (top != null) {
			top.refreshInBackground();
		}
	}

	public static MobileScreen getCurrentScreen() {
		if (stack.isEmpty()) {
			return null;
		}
		return stack.get(stack.size() - 1);
	}

	/**
	 * The current screen as the type the caller expects; null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getCurrent() {
		return (T) getCurrentScreen();
	}

	public static Object currentScreen() {
		return getCurrentScreen();
	}

	/**
	 * The width in pixels the screens are shown in.
	 */
	public static int getScreenWidth() {
		MainWindow window = MainWindow.getInstance();
		if (window == null || window.getWidth() <= 0) {
			return MainWindow.WINDOW_WIDTH;
		}
		return window.getWidth();
	}

	private static MobileScreen removeTop() {
		if (stack.isEmpty()) {
			return null;
		}
		return stack.remove(stack.size() - 1);
	}
}
