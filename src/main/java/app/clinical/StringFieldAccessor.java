package app.clinical;

/**
 * Supplies a MultilexDrug's full name as its single key, so drugs compare by String order.
 */
final class StringFieldAccessor extends FieldComparator
{
    public String getPatientName(MultilexDrug cs)
    {
        return cs.getFullName();
    }

    @Override
    public Comparable primaryKey(Object arg0)
    {
        return getPatientName((MultilexDrug) arg0);
    }

    StringFieldAccessor()
    {
    }
}
