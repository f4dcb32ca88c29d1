/*
 * Tests how EventItemRow's expand state, label and action handling follow from the summary it is
 * given. The summary comes from a SummaryProvider built from fixed detail lines and a title icon.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EventItemRowTest {

	/** A summary with these detail lines and this title icon action. */
	private static SummaryProvider summary(final String titleIcon, final String... lines) {
		// Each getDetailLines call returns a new list of the given lines and ignores the patient
		// argument.
		return new SummaryProvider() {
			@Override
			public DataList getDetailLines(Patient patient) {
				DataList result = new DataList();
				for (String line : lines) {
					result.add(line);
				}
				return result;
			}

			@Override
			public String getTitleIcon() {
				return titleIcon;
			}
		};
	}

	@Test
	void anEntryWithDetailLinesStartsCollapsedWithTheExpandAction() {
		// Two detail lines make the row expandable. It still starts collapsed and labels itself
		// with the expand-or-collapse action.
		EventItemRow row = new EventItemRow(null, summary(null, "Dose: 5 mg", "Route: oral"), null);

		assertTrue(row.isExpandable());
		assertFalse(row.isInitiallyExpanded());
		assertFalse(row.isExpanded());
		assertEquals(EventItemRow.EXPAND_OR_COLLAPSE, row.getLabel());
	}

	@Test
	void theChildRowsStayTheSameListSoCollapsingRemovesWhatExpandingInserted() {
		EventItemRow row = new EventItemRow(null, summary(null, "one", "two"), null);
		// Expanding must keep the same child list instance, holding one row per detail line. A
		// caller can then remove exactly the rows it inserted.
		DataList inserted = row.getChildRows();
		row.setExpanded(true);
		assertSame(inserted, row.getChildRows());
		assertEquals(2, row.getChildRows().size());
	}

	@Test
	void anEntryWithoutDetailLinesIsNotExpandableAndRaisesItsTitleIconAction() {
		// With no detail lines the row cannot expand and its label is the title icon. handleAction
		// accepts only that icon's name.
		EventItemRow row = new EventItemRow(null, summary("ViewGraph"), null);

		assertFalse(row.isExpandable());
		assertEquals("ViewGraph", row.getLabel());
		assertTrue(row.handleAction("ViewGraph", null));
		assertFalse(row.handleAction("Other", null));
	}
}
