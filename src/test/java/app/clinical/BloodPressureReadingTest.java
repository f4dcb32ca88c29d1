/*
 * Fills a reading one value at a time. It stays incomplete until both values are set, and format
 * shows the diastolic side blank while it is missing.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BloodPressureReadingTest
{
	@Test
	void aReadingIsIncompleteUntilBothValuesAreEntered()
	{
		BloodPressureReading reading = new BloodPressureReading();
		assertTrue(reading.isIncomplete());
		assertEquals("", reading.format());
		assertNull(reading.getSystolicLong());

		reading.setSystolicLong(Long.valueOf(120));
		assertTrue(reading.isIncomplete());
		assertEquals("120 / ", reading.format());

		reading.setDiastolicLong(Long.valueOf(80));
		assertFalse(reading.isIncomplete());
		assertEquals("120 / 80", reading.format());
	}
}
