/*
 * Orders ImmunisationAge values through ImmunisationAge.compare for use as a raw Comparator; an
 * argument of any other type fails the cast.
 */
package app.clinical;

import java.util.Comparator;

final class EntryComparator
    implements Comparator
{
    public int compareEntries(ImmunisationAge left,
                              ImmunisationAge right)
    {
        return ImmunisationAge.compare(left, right);
    }

    @Override
    public int compare(Object a, Object b)
    {
        return compareEntries((ImmunisationAge)a,
                              (ImmunisationAge)b);
    }
}
