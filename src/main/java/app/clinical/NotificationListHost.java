package app.clinical;

/**
 * The screen behind a NotificationsList: it makes the row for each notification and updates the
 * list when one is dismissed.
 */
public interface NotificationListHost {

	Widget2 getNotificationAt(int index);

	void updateNotification(Widget2 row, DatedItem3 notification);
}
