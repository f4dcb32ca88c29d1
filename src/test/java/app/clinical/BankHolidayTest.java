/*
 * Loads a holiday from a bare tag and checks that its single storable field is the date key of
 * FuzzyDate.minValue, and that it is not removed.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class BankHolidayTest
{
	@Test
	void aHolidayStoredWithoutDatesCanBeIndexedAndIsNotRemoved()
	{
		BankHoliday holiday = new BankHoliday();
		holiday.load(new XmlTag("BankHoliday"));
		assertEquals(DataList.singleton(FuzzyDate.minValue().toDateKey()), holiday.getStorableFields());
		assertFalse(holiday.isRemoved());
	}
}
