/*
 * Gives FieldComparator each notification's creation date as its sort key.
 */
package app.clinical;

final class NotificationDateExtractor extends FieldComparator
{
	public FuzzyDate extractDate(Notification object)
	{
		return object.getCreatedDate();
	}

	@Override
	public Comparable getSortKey(Object object)
	{
		return extractDate((Notification) object);
	}
}
