/*
 * Orders arguments by their own compareTo; arguments that are not Comparable throw
 * ClassCastException.
 */
package app.clinical;

import java.util.Comparator;

public class ComparableComparator implements Comparator {
	public int compareValues(Comparable val1, Comparable val2) {
		return val1.compareTo(val2);
	}
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareValues((Comparable)obj1, (Comparable)obj2);
	}
}
