package app.clinical;

/**
 * Key function for ScoringGroupPerform.indexByScoringGroupId, grouping performs by the id of their
 * scoring group.
 */
final class ScoringGroupKeyExtractor extends Transformer
{

    public String extract(final ScoringGroupPerform perform)
    {
        return perform.getScoringGroupId();
    }

    public Object transform(Object input)
    {
        return extract (
                (ScoringGroupPerform) input
        );
    }

}
