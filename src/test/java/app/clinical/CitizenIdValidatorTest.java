/*
 * Builds a valid 18-character ID by appending the computed check character to a fixed 17-character
 * prefix, then checks that a different last character fails full validation.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An 18-character ID is fully valid only when its check character matches. */
class CitizenIdValidatorTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	@Test
	void aWrongCheckCharacterIsNotFullyValid()
	{
		String first17 = "11010519491231002";
		String check = CitizenIdValidator.computeCheckDigit(first17);
		assertTrue(CitizenIdValidator.isFullyValid(first17 + check));
		// Using 2 when the real check is 1 keeps the replacement always different.
		assertFalse(CitizenIdValidator.isFullyValid(first17 + (check.equals("1") ? "2" : "1")));
	}
}
