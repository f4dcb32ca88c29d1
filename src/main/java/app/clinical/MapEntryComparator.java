/*
 * Orders Map.Entry objects by key or by value, as byKey selects. It hands the chosen side to the
 * supplied comparator or, when that is null, uses that side's natural ordering.
 */
package app.clinical;

import java.util.Comparator;
import java.util.Map;

/**
 * Compares Map.Entry objects either on their keys or values - ascending.
 * For use with Collections.sort().
 */
final class MapEntryComparator implements Comparator {

	final Comparator comparator;

	final boolean byKey;

	MapEntryComparator(final Comparator comparator, final boolean byKey) {
		this.comparator = comparator;
		this.byKey = byKey;
	}

	/**
	 * Compares two Entry objects.
	 */
	@Override
	public int compare(final Object o1, final Object o2) {
		final Map.Entry e1 = (Map.Entry) o1;
		final Map.Entry e2 = (Map.Entry) o2;

		// With no comparator, the chosen side must be Comparable, or the cast throws
		// ClassCastException.
		if (comparator == null) {
			if (byKey) {
				return ((Comparable) e1.getKey()).compareTo(e2.getKey());
			}
			else {
				return ((Comparable) e1.getValue()).compareTo(e2.getValue());
			}
		}

		if (byKey) {
			final Object k1 = e1.getKey();
			final Object k2 = e2.getKey();
			return comparator.compare(k1, k2);
		}
		else {
			final Object v1 = e1.getValue();
			final Object v2 = e2.getValue();
			return comparator.compare(v1, v2);
		}
	}
}
