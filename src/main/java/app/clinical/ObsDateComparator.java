/*
 * Orders ActionContext objects by comparing their dates with compareTo, serving as
 * EscalationRules.obsDateComparator.
 */
package app.clinical;

import java.util.Comparator;

final class ObsDateComparator implements Comparator {
	public int compareByDate(ActionContext left, ActionContext right) {
		return left.getDate().compareTo(right.getDate());		
	}
	// interface Comparator
	public int compare(Object left, Object right) {
		return compareByDate((ActionContext) left, (ActionContext) right);
	}
}
