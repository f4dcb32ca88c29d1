package app.clinical;

/**
 * The home list of the offline app: the patients on the device with their notifications
 * (PatientListScreen2). While it is current, notification downloads are reported on it.
 */
public class LinkedItemsScreen extends PatientListScreen2 {

	/**
	 * Opens the list; asHome makes it the only, root screen (what "home" opens).
	 */
	public static void show(boolean asHome) {
		LinkedItemsScreen screen = new LinkedItemsScreen();
		if (asHome) {
			ScreenNavigator.clearStack();
			screen.setRootScreen(true);
		}
		ScreenNavigator.push(screen);
	}
}
