package app.clinical;

/**
 * Key function for ScoringGroupPerformItem.indexByPerformId: it groups items by the id of their
 * owning perform.
 */
final class PerformIdExtractor extends Transformer
{
    public String extract(final ScoringGroupPerformItem item)
    {
        return item.getScoringGroupPerformId();
    }

    public Object transform(Object input)
    {
        return extract((ScoringGroupPerformItem) input);
    }

}
