/*
 * Orders ListItem objects by date with the latest first, by reversing the result of
 * FuzzyDate.compareTo.
 */
package app.clinical;

import java.util.Comparator;

final class ListItemDateComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        // Any argument that is not a ListItem makes these casts throw ClassCastException.
        ListItem item1 = (ListItem) obj1;
        ListItem item2 = (ListItem) obj2;
        return compareByDate(item1, item2);
    }

    public int compareByDate(ListItem o1, ListItem o2) {

        FuzzyDate f1 = o1.getDate();
        FuzzyDate f2 = o2.getDate();

        // compareTo is called on the second item's date, so that date must not be null or a
        // NullPointerException follows.
        return f2.compareTo(f1); //higher comes first
    }
}
