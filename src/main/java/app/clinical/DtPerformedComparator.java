/*
 * Orders scoring group performs by their performed date, using the FuzzyDate natural order. The
 * raw compare casts both arguments, so a non-perform argument throws ClassCastException.
 */
package app.clinical;

import java.util.Comparator;

final class DtPerformedComparator implements Comparator
{

    public int compareDtPerformed(final ScoringGroupPerform perform1,
                                  final ScoringGroupPerform perform2)
    {
        final FuzzyDate date1 = perform1.getDtPerformed(),
            date2 = perform2.getDtPerformed();
        return date1.compareTo(date2);
    }

    public int compare(Object a, Object b)
    {
        return compareDtPerformed (
                (ScoringGroupPerform) a,
                (ScoringGroupPerform) b
        );
    }

}
