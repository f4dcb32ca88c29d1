package app.clinical;

/**
 * Identifies objects that have a date
 */
public interface DatedItem2
{
    /**
     * @return date attribute
     */
    public FuzzyDate getDtEvent();
}
