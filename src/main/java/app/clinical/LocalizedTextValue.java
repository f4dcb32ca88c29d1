package app.clinical;

/**
 * A Score that carries a text, treats itself as skipped whenever that text is non-empty, and
 * builds its skip text through ScoringGroupPerformItem.describeReason.
 */
public final class LocalizedTextValue extends Score
{
    /**
     * Starts empty, so an instance made with the no-argument constructor is not skipped.
     */
    private String text = "";

    public LocalizedTextValue()
    {
    }

    /**
     * Value, pick flag and order go to Score; the text decides isSkipped.
     */
    public LocalizedTextValue(float value, boolean pick, int order, String text)
    {
        super(value, pick, order);
        this.text = text;
    }

    @Override
    public boolean isSkipped()
    {
        return !text.isEmpty();
    }

    /** Reads the score's value, recorded flag and colour, as readFrom. */
    public void fromData(XmlTag tag)
    {
        readFrom(tag);
    }

    /**
     * Passes the stored text to describeReason and returns its result.
     */
    @Override
    public String getSkipText()
    {
        return ScoringGroupPerformItem.describeReason(text);
    }
}
