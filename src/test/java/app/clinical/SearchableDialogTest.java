/*
 * Tests SearchableDialog's static row matcher containsTerm and its stepping through matches. The
 * stepping test uses ListScreen, a minimal subclass over fixed items with no platform attached. It
 * fills the matches collection by hand, so no search is run, and then reads the 1-based current
 * match number after each step.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SearchableDialogTest {

	/** A searchable list screen over fixed items, with no platform attached. */
	static final class ListScreen extends SearchableDialog {
		final DataList items;

		ListScreen(DataList items) {
			this.items = items;
		}

		@Override
		protected ItemList buildToolbar() {
			// Supplies the item list over the fixed rows; the ghost text is empty because nothing
			// is ever shown.
			return new ItemList<Widget2, Object>(this, items) {
				@Override
				public String getGhostText() {
					return "";
				}
			};
		}
	}

	private static DataList row(Object... values) {
		DataList row = new DataList();
		for (Object value : values) {
			row.add(value);
		}
		return row;
	}

	@Test
	void aRowMatchesWhenAnyOfItsValuesContainsTheTermIgnoringCase() {
		assertTrue(SearchableDialog.containsTerm(null, row("Blood pressure", "120/80"), "PRESS"));
		// A null value in the row does not stop the check; the Integer 120 matches "12" through
		// its text.
		assertTrue(SearchableDialog.containsTerm(null, row(null, Integer.valueOf(120)), "12"));
		assertFalse(SearchableDialog.containsTerm(null, row("Blood pressure"), "pulse"));
	}

	@Test
	void aBlankTermOrMissingRowMatchesNothing() {
		assertFalse(SearchableDialog.containsTerm(null, row("anything"), " "));
		assertFalse(SearchableDialog.containsTerm(null, null, "any"));
	}

	@Test
	void steppingThroughMatchesWrapsRoundBothWays() {
		ListScreen screen = new ListScreen(row("a", "b", "c"));
		// Two matches and no current one yet: previousMatch wraps back to the last (2 of 2),
		// nextMatch wraps forward to the first (1), and previousMatch wraps to 2 again.
		screen.matches.add("a");
		screen.matches.add("c");

		screen.previousMatch();
		assertEquals(2, screen.getCurrentMatchNumber());
		screen.nextMatch();
		assertEquals(1, screen.getCurrentMatchNumber());
		screen.previousMatch();
		assertEquals(2, screen.getCurrentMatchNumber());
	}
}
