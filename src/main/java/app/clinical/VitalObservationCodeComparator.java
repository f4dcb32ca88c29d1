/*
 * Maps a VitalObservation to its CTV3 code, or null when it has none; CODE_COMPARATOR uses this to
 * group readings.
 */
package app.clinical;

/**
 * return vital observation ctv3 code string
 */
final class VitalObservationCodeComparator extends Transformer
{
    public String extractCode(VitalObservation observation)
    {
        return observation.getCtv3Code();
    }

    @Override
    public Object transform(Object source)
    {
        VitalObservation cast = (VitalObservation) source;
        return extractCode(cast);
    }
}
