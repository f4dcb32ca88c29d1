package app.clinical;

/**
 * Supplies the length of a MultilexDrug's full name as its single key, so drugs compare by name
 * length.
 */
final class TextLengthAccessor extends FieldComparator
{
    public Integer getTextLength(MultilexDrug cs)
    {
        return cs.getFullName().length();
    }

    @Override
    public Comparable primaryKey(Object arg0)
    {
        return getTextLength((MultilexDrug) arg0);
    }

    TextLengthAccessor()
    {
    }
}
