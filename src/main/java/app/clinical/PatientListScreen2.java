package app.clinical;

/**
 * Displays a list of notifications
 */
public class PatientListScreen2 extends NotificationsScreen {

	/**
	 * @see app.clinical.NotificationsScreen#getNotifications()
	 */
	protected DataList getNotifications() {
		return new DataList(Notification.getUserErrors());
	}

	/**
	 * Loading here only clears the stored user errors; nothing is fetched.
	 */
	protected void loadNotifications() {
		Notification.clearUserErrors();
	}

	/**
	 * Create the list adapters
	 * @return
	 */
	protected NotificationsList createAdapter() {
		return new PatientListAdapter2(this);
	}

	/**
	 * Create a row for a notification
	 * @return
	 */
	public Toggleable getNotificationAt(int viewType) {
		// The view type reaches the row, and only type 3 rows get the retrieve and delete buttons.
		return new PatientRowView(this, viewType);
	}

	/**
	 * Bind a notification to a row
	 */
	protected void updateNotification(Toggleable row, DatedItem3 item) {
		((PatientRowView) row).bindPatient(item);
	}

	/**
	 * Determine whether items should be shown
	 * @param item
	 * @return
	 */
	protected boolean shouldShow(DatedItem3 item) {
		// Only notifications not yet loaded are shown. Any other item type is always hidden.
		if (item instanceof Notification) {
			Notification n = (Notification) item;
			return !n.isLoaded();
		}
		return false;
	}

	protected SearchToolbarButton getUnreadNotificationsButton() {
		// This screen has no unread-notifications button.
		return null;
	}

	public static void applyNotificationsList() {
		// Each call pushes a new instance.
		ScreenNavigator.push(new PatientListScreen2());
	}

	protected ItemList getAdapter() {
		return createAdapter();
	}

}
