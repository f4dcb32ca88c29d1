package app.clinical;

/**
 * Returns the time from reading items, useful for grouping values by the same time.
 */
final class ReadingTimeExtractor extends Transformer
{
    public FuzzyDate timeOf (BloodPressureMeasurement val)
    {
        return val.getUnit();
    }

    @Override
    public Object transform (Object val)
    {
        // Every item grouped with this extractor must be a BloodPressureMeasurement; any other
        // type fails the cast.
        return timeOf((BloodPressureMeasurement)val);
    }
}
