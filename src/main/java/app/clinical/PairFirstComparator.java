/*
 * Orders Pairs by their first values, cast to String and compared through
 * StringUtils.compareStrings; other argument types throw ClassCastException.
 */
package app.clinical;

import java.util.Comparator;

final class PairFirstComparator
    implements Comparator
{
    public int compareFirstStrings(Pair p1, Pair p2)
    {
        String s1 = (String) p1.getFirstValue();
        String s2 = (String) p2.getFirstValue();
        return (StringUtils.compareStrings(s1, s2, false));
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        return compareFirstStrings((Pair) obj1, (Pair) obj2);
    }
}
