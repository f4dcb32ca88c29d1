/*
 * Casts each compared object to ChildAtRiskStatus and uses its FuzzyDate as the key.
 */
package app.clinical;

final class ChildAtRiskDateKey extends FieldComparator
{
    // Orders status records by their date.

    public FuzzyDate extractDate(ChildAtRiskStatus o)
    {
        return o.getDate();
    }
    
    @Override
    public Comparable getKey(Object o_)
    {
        ChildAtRiskStatus o = (ChildAtRiskStatus) o_;
        return extractDate(o);
    }
}
