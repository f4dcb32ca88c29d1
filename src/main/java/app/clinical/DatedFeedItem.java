package app.clinical;

/**
 * An item of a feed, shown in date order.
 */
public interface DatedFeedItem {
	FuzzyDate getDate();
}
