/*
 * Supplies a VitalObservation's performed date as the key FieldComparator compares; exposed as
 * DATE_TIME_COMPARATOR.
 */
package app.clinical;

final class VitalObservationDateTimeComparator extends FieldComparator
{

    public Comparable extractDateTime(VitalObservation observation)
    {
        return observation.getDtPerformed();
    }

    @Override
    public Comparable extractKey(Object source)
    {
        VitalObservation cast = (VitalObservation) source;
        return extractDateTime(cast);
    }

}
