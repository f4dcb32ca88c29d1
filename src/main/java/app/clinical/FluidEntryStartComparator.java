/*
 * Orders active fluid balance entries by the natural order of their start dates, for sorting raw,
 * untyped lists.
 */
package app.clinical;

import java.util.Comparator;

final class FluidEntryStartComparator implements Comparator {
    public int compareByStart(FluidBalanceEntryActive o1, FluidBalanceEntryActive o2) {
        return o1.getStartDate().compareTo(o2.getStartDate());
    }

    /**
     * Any item that is not a FluidBalanceEntryActive makes the cast throw ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        return compareByStart((FluidBalanceEntryActive) obj1, (FluidBalanceEntryActive) obj2);
    }
}
