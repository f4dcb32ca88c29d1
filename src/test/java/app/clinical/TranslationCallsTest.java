/*
 * Checks that numbered placeholders such as {0} and {1} are replaced, in order, by text or integer
 * arguments.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TranslationCallsTest {

	@Test
	void argumentsFillTheirPlaces() {
		assertEquals("Visit Mr Smith at 10:00", TranslationCalls.translateWithTextAndText("Visit {0} at {1}", "Mr Smith", "10:00"));
		assertEquals("3 actions", Messages.translateWithInt("{0} actions", 3));
	}
}
