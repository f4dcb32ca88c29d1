/*
 * Checks that MathUtils rounds on a value's decimal form, with halves going away from zero. Also
 * checks that plus or minus Float.MAX_VALUE, like null, counts as an unset value.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class MathUtilsTest {

	@Test
	void roundsHalfUpOnTheDecimalValue() {
		// As a double, 2.675 is stored just under 2.675, so scaling by 100 and rounding would give
		// 2.67; getting 2.68 shows the decimal value is what gets rounded.
		assertEquals(2.68, MathUtils.roundDouble(2.675, 2));
		assertEquals(-1.01, MathUtils.roundDouble(-1.005, 2));
		assertEquals(0.1, MathUtils.roundFloatScaled(0.1f, 3));
		assertEquals(new BigDecimal("1.01"), MathUtils.roundFloatToScale(1.005f, 2));
	}

	@Test
	void floatMaxValueMarksAnUnsetValue() {
		assertTrue(MathUtils.isNullOrExtreme(null));
		assertTrue(MathUtils.isNullOrExtreme((double) Float.MAX_VALUE));
		assertTrue(MathUtils.isExtremeFloat(-Float.MAX_VALUE));
		assertFalse(MathUtils.isNullOrExtreme(37.5));
	}
}
