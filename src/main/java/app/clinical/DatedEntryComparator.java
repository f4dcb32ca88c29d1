/*
 * Orders DatedEntry objects by their combined sort date. Arguments of any other type throw
 * ClassCastException.
 */
package app.clinical;

import java.util.Comparator;

final class DatedEntryComparator implements Comparator {
    public int compareDates(final DatedEntry k, final DatedEntry j) {
        return k.getSortDate().compareTo(j.getSortDate());
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareDates((DatedEntry) o, (DatedEntry) o1);
    }
}
