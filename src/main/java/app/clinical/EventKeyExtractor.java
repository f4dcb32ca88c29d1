package app.clinical;

/**
 * Groups summary providers by their associated {@link Event} instance.
 */
final class EventKeyExtractor extends ListGrouper {
    public Event getEventOf(SummaryProvider s) {
        // Summaries with no event give a null key; buildRows handles those separately.
        return (Event) s.getEvent();
    }

    @Override
    public Object groupKey(Object input) {
        return getEventOf((SummaryProvider) input);
    }
}
