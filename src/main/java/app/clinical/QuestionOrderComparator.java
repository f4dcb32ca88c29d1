/*
 * Orders ScoreDefinition questions by ascending display order, serving as
 * EscalationRules.questionOrderComparator; compare throws ClassCastException for other argument
 * types.
 */
package app.clinical;

import java.util.Comparator;

final class QuestionOrderComparator implements Comparator {
	public int compareByOrder(ScoreDefinition q1, ScoreDefinition q2) {
		return NumberUtils.compareInts((int) q1.getDisplayOrder(), (int) q2.getDisplayOrder());
	}
	// interface Comparator
	public int compare(Object left, Object right) {
		return compareByOrder((ScoreDefinition) left, (ScoreDefinition) right);
	}
}
