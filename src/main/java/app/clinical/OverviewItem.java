package app.clinical;

/**
 * The cached message an entry belongs to (CachedMessage), as entries hand it out.
 */
public interface OverviewItem {
}
