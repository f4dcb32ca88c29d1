package app.clinical;

/**
 * Transform timeline items to their dates
 */
final class TimelineItemDateKey extends Transformer
{
    public FuzzyDate transform(TimelineItem o)
    {
        return o.getDtEvent();
    }

    @Override
    public Object transform(Object o)
    {
        // Any object that is not a TimelineItem throws ClassCastException here.
        return transform((TimelineItem) o);
    }
}
