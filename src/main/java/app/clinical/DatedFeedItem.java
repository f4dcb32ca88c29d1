package app.clinical;

/**
 * A dated item of a feed (a notification): shown in date order, opened and marked as read.
 */
public interface DatedFeedItem extends DatedItem3 {
}
