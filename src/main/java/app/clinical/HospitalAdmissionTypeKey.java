package app.clinical;

/**
 * Map admission status records to their type values
 */
final class HospitalAdmissionTypeKey extends Transformer
{
    public Long transform(HospitalAdmissionStatus o)
    {
        // Boxed as a Long, so filterEqual in findOrCreate can compare it with the requested type.
        return Long.valueOf(o.getType());
    }

    @Override
    public Object transform(Object o)
    {
        return transform((HospitalAdmissionStatus) o);
    }
}
