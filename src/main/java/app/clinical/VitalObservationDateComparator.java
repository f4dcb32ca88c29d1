/*
 * Maps a VitalObservation to its performed date; VitalObservation exposes this as DATE_COMPARATOR.
 */
package app.clinical;

/**
 * return vital observation date performed
 */
final class VitalObservationDateComparator extends Transformer
{
    public FuzzyDate extractDate(VitalObservation observation)
    {
        return observation.getDtPerformed();
    }

    @Override
    public Object transform(Object source)
    {
        VitalObservation cast = (VitalObservation) source;
        return extractDate(cast);
    }
}
