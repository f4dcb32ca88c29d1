package app.clinical;

/**
 * A report item with a date: the event date, or its own recorded date.
 */
public interface EventItem
{
	/**
	 * eventDate true gives the date of the item's event, false the item's own date.
	 */
	FuzzyDate getDate(boolean eventDate);
}
