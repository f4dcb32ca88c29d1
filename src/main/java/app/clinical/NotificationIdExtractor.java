/*
 * Turns each notification into its notificationId string when a DataList is mapped.
 */
package app.clinical;

final class NotificationIdExtractor extends Transformer
{
	public String extractId(Notification object)
	{
		return object.getNotificationId();
	}

	@Override
	public Object transform(Object object)
	{
		return extractId((Notification) object);
	}
}
