package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
		assertEquals(2, kept);
	}
}
