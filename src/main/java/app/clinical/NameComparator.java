/*
 * Orders NamedListItem objects by name through StringUtils.compare. The untyped compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Comparator sorts two NamedListItems by name.
 */
final class NameComparator implements Comparator {

    public int compareByName(NamedListItem o1, NamedListItem o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();
        return StringUtils.compare(name1, name2, false);
    }

    public int compare(Object o1, Object o2) {
        return compareByName((NamedListItem)o1, (NamedListItem)o2);
    }
}
