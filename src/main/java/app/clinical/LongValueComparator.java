/*
 * Orders ChoiceEntry objects by their selected values, which must be Long. Any other value type
 * raises ClassCastException, and a null value raises NullPointerException in compareTo.
 */
package app.clinical;

import java.util.Comparator;

class LongValueComparator implements Comparator {
    final SettingsScreen owner;

    LongValueComparator(SettingsScreen owner) {
        this.owner = owner;
    }

    public int compareValues(ChoiceEntry root, ChoiceEntry o) {
        Long left = (Long)root.getSelectedValue();
        Long right = (Long)o.getSelectedValue();
        return left.compareTo(right);
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareValues((ChoiceEntry) arg0, (ChoiceEntry) arg1);
    }
}
