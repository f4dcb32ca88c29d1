package app.clinical;

/**
 * Maps a perform to the event of its diagnosis entry, resolved through getDiagnosis against the
 * current patient.
 */
final class EventExtractor extends Transformer
{
    public Event extract(final ScoringGroupPerform obj)
    {
        final ClinicalEvent diagnosis = obj.getDiagnosis();
        return diagnosis.getEvent();
    }

    public Object transform(Object input)
    {
        return extract (
                (ScoringGroupPerform) input
        );
    }

}
