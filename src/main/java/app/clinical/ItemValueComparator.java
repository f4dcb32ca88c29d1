/*
 * Orders organisations by the name Organisation.nameOf derives from each one and the list page's
 * subheading, comparing the two names with StringUtils.compareStrings.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Compares two items by value for the purposes of sorting.
 */
class ItemValueComparator implements Comparator<Organisation>
{
    /**
     * Keeps the page rather than a copy of its subheading, so each comparison reads the page's
     * current subheading.
     */
    final ListPage page;

    ItemValueComparator (ListPage list)
    {
        page = list;
    }

    public int compareValues (Organisation o1, Organisation o2)
    {
        String s1 = Organisation.nameOf(o1, page.subheading);
        String s2 = Organisation.nameOf(o2, page.subheading);

        return StringUtils.compareStrings(s1, s2, true);
    }

    @Override
    public int compare (Organisation o1, Organisation o2)
    {
        return compareValues(o1, o2);
    }
}
