package app.clinical;

public final class LocalizedTextValue extends Score
{
    private String text = "";

    public LocalizedTextValue()
    {
    }

    public LocalizedTextValue(float value, boolean pick, int order, String text)
    {
        super(value, pick, order);
        this.text = text;
    }

    /**
     * A value counts as skipped whenever text is non-empty. A null text passed to the constructor
     * makes this throw.
     */
    @Override
    public boolean isSkipped()
    {
        return !text.isEmpty();
    }

    @Override
    public String getSkipText()
    {
        return ScoringGroupPerformItem.describeReason(text);
    }
}
