package app.clinical;

/**
 * Order timeline items by the dates they relate to
 */
final class TimelineItemDateOrder extends FieldComparator
{
    public FuzzyDate getKey(TimelineItem o)
    {
        return o.getDtEvent();
    }

    @Override
    public Comparable getKey(Object o)
    {
        // Any object that is not a TimelineItem throws ClassCastException here.
        return getKey((TimelineItem) o);
    }
}
