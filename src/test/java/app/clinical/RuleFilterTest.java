/*
 * Checks two kinds of report rules. RuleFilter.create turns where id 1101 into a FlagFilter that
 * keeps only entries whose isEditable2 is true. ConditionEvaluator.evaluateEntry applies date
 * comparison codes 5 and 9 to a value against a rule's from and to bounds. Interfaces are stood in
 * for with java.lang.reflect.Proxy, which answers only the methods these paths call.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RuleFilterTest {

	private static ColumnMetadata item(boolean flagged) {
		return (ColumnMetadata) Proxy.newProxyInstance(ColumnMetadata.class.getClassLoader(),
				new Class[] { ColumnMetadata.class },
				(proxy, method, args) -> {
					// All other boolean methods answer false, because a Proxy handler that returns
					// null for a primitive return type raises NullPointerException.
					if (method.getName().equals("isEditable2")) {
						return flagged;
					}
					if (method.getReturnType() == boolean.class) {
						return false;
					}
					return null;
				});
	}

	@Test
	void flagRuleKeepsOnlyFlaggedEntries() throws ReportException {
		ReportDefinition line = new ReportDefinition();
		line.setWhereId(1101);
		RuleFilter filter = RuleFilter.create(line);
		assertTrue(filter instanceof FlagFilter);
		assertEquals(line, filter.getRuleDefinition());

		List entries = new ArrayList();
		entries.add(item(true));
		entries.add(item(false));
		entries.add(item(true));
		int kept = 0;
		for (Object entry : entries) {
			if (((CriterionBase) filter).evaluate(entry, null)) {
				kept++;
			}
		}
		// Entries one and three are flagged, so 2 of 3 are kept.
		assertEquals(2, kept);
	}

	/**
	 * getEndTime carries the comparison code, and getValueAt(0) and getValueAt(1) give the from
	 * and to bounds.
	 */
	private static ConsultationRow dateRule(long comparison, String from, String to) {
		NodeConverter[] refs = { node(from), node(to) };
		return (ConsultationRow) Proxy.newProxyInstance(ConsultationRow.class.getClassLoader(),
				new Class[] { ConsultationRow.class },
				(proxy, method, args) -> method.getName().equals("getEndTime") ? (Object) comparison
						: method.getName().equals("getValueAt") ? refs[(Integer) args[0]] : null);
	}

	private static NodeConverter node(String date) {
		return new NodeConverter() {
			public FuzzyDate getNode() { return null; }
			// Any cursor yields the fixed parsed date, and getNode stays null.
			public FuzzyDate setNode(FuzzyDate cursor) { return FuzzyDate.parseSlashDate(date); }
		};
	}

	/** Date rules with "not between" (5) and "greater or equal" (9), as the numeric rules have them. */
	@Test
	void dateRulesTakeOutsideAndGreaterOrEqual() throws ReportException {
		FuzzyDate now = FuzzyDate.parseSlashDate("01/06/2018");
		ConsultationRow outside = dateRule(5, "01/01/2018", "01/02/2018");
		// Dates are day/month/year. 1 March lies outside 1 January to 1 February, so code 5 is
		// true; 15 January lies inside, so it is false. Code 9 is true for a value equal to the
		// from bound.
		assertTrue(ConditionEvaluator.evaluateEntry(outside, now, FuzzyDate.parseSlashDate("01/03/2018")));
		assertFalse(ConditionEvaluator.evaluateEntry(outside, now, FuzzyDate.parseSlashDate("15/01/2018")));
		assertTrue(ConditionEvaluator.evaluateEntry(dateRule(9, "01/01/2018", "01/02/2018"), now, FuzzyDate.parseSlashDate("01/01/2018")));
	}
}
