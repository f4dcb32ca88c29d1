package app.clinical;

/**
 * Compare Vehicles by name primarily, registrationNumber if names are equal
 */
final class VehicleSortKeyComparator extends FieldComparator
{
    public String sortKey(final Vehicle vehicle)
    {
        return Vehicle.sortKey(vehicle);
    }

    @Override
    public Comparable extractKey(Object object)
    {
        Vehicle vehicle = (Vehicle) object;

        return sortKey(vehicle);
    }
}
