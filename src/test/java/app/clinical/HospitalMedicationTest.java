/*
 * Checks how HospitalMedication turns its schedule slots into DoseEvent administrations. A daily
 * 08:00 slot gives one dose on a later day, none before the first date or after the last, and
 * exactly one today in the full list. dailyAtEight builds an order from a given start date with
 * one 08:00 slot of dose 2.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HospitalMedicationTest
{
	private static HospitalMedication dailyAtEight(FuzzyDate start)
	{
		HospitalMedication medication = new HospitalMedication();
		medication.setDFirst(start);
		HospitalMedicationSchedule slot = new HospitalMedicationSchedule(medication);
		slot.setUniqueId("SLOT1");
		slot.setTime(FuzzyDate.timeOfDay(8, 0));
		slot.setDose(2);
		DataList slots = new DataList();
		slots.add(slot);
		medication.setSlots(slots);
		return medication;
	}

	@Test
	void aRunningOrderHasItsDoseDueAtTheSlotTimeOnALaterDay()
	{
		HospitalMedication medication = dailyAtEight(FuzzyDate.ofYmd(2024, 3, 1));

		// 4 March is three days after the 1 March start, so the single slot yields one dose that
		// day at 08:00.
		DataList due = medication.getAdministrationsOn(FuzzyDate.ofYmd(2024, 3, 4));

		assertEquals(1, due.size());
		DoseEvent next = (DoseEvent) due.get(0);
		assertEquals("SLOT1", next.getEntry().getUniqueId());
		FuzzyDate dueAt = next.getSortDate();
		assertTrue(dueAt.isSameDay(FuzzyDate.ofYmd(2024, 3, 4)));
		assertEquals(8, dueAt.get(java.util.Calendar.HOUR_OF_DAY));
	}

	@Test
	void nothingIsDueBeforeTheStartOrAfterTheLastDay()
	{
		HospitalMedication medication = dailyAtEight(FuzzyDate.ofYmd(2024, 3, 1));
		// With the last day set to 5 March, both 28 February (before the start) and 6 March (after
		// the end) give no doses.
		medication.setDLast(FuzzyDate.ofYmd(2024, 3, 5));

		assertEquals(0, medication.getAdministrationsOn(FuzzyDate.ofYmd(2024, 2, 28)).size());
		assertEquals(0, medication.getAdministrationsOn(FuzzyDate.ofYmd(2024, 3, 6)).size());
	}

	@Test
	void todaysDoseOfARunningOrderIsListedOnce()
	{
		// Starting two days ago puts today inside the running order, and the loop counts how many
		// of all its doses fall today.
		HospitalMedication medication = dailyAtEight(FuzzyDate.stepBy(FuzzyDate.today(), -2, java.util.Calendar.DATE));

		DataList all = medication.getAdministrations();

		int todays = 0;
		for (int i = 0; i < all.size(); i++)
			if (((DoseEvent) all.get(i)).getSortDate().isSameDay(FuzzyDate.today()))
				todays++;
		assertEquals(1, todays);
	}
}
