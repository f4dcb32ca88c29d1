package app.clinical;

/**
 * Order hospital admission status records by their status dates
 */
final class HospitalAdmissionStatusDateOrder extends FieldComparator
{
    public Comparable getKey(HospitalAdmissionStatus o)
    {
        // Keys on dtStatus, which fromData may leave as null.
        return o.getDtStatus();
    }

    @Override
    public Comparable getKey(Object o)
    {
        return getKey((HospitalAdmissionStatus) o);
    }
}
