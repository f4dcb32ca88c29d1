/*
 * Supplies three comparison keys for MultilexDrug: the high-risk flag first, then the
 * brand-product flag, then the pick-list order.
 */
package app.clinical;

final class CsFieldAccessor extends FieldComparator
{
    public Boolean getHighRisk(MultilexDrug cs)
    {
        return cs.isHighRisk();
    }

    public Boolean getBrandProduct(MultilexDrug cs)
    {
        return cs.isBrandProduct();
    }

    public Integer getPickListOrder(MultilexDrug left)
    {
        return left.getPickListOrder2();
    }

    /**
     * Each key method casts its argument to MultilexDrug, so any other type throws
     * ClassCastException.
     */
    @Override
    public Comparable tertiaryKey(Object left)
    {
        return getPickListOrder((MultilexDrug) left);
    }

    /**
     * Boolean keys compare with false before true.
     */
    @Override
    public Comparable secondaryKey(Object left)
    {
        return getBrandProduct((MultilexDrug) left);
    }

    @Override
    public Comparable primaryKey(Object left)
    {
        return getHighRisk((MultilexDrug) left);
    }

    CsFieldAccessor()
    {
    }
}
