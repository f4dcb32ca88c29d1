/*
 * Orders ScoredItem2 objects by ascending record id, serving as
 * EscalationRules.itemOrderComparator; both ids are cast to int before comparing.
 */
package app.clinical;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {
	public int compareItemsByOrder(ScoredItem2 i1, ScoredItem2 i2) {
		return NumberUtils.compareInts((int) i1.getRecordId(), (int) i2.getRecordId());
	}
	// interface Comparator
	public int compare(Object left, Object right) {
		return compareItemsByOrder((ScoredItem2) left, (ScoredItem2) right);
	}
}
