package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MedicationRecordTest
{
	/** A prescription started earlier today is current medication; one starting tomorrow is not. */
	@Test
	void startedTodayIsOwnedByTheUnitButAFutureStartIsInError()
	{
		MedicationRecord today = new MedicationRecord();
		today.setStartDate(FuzzyDate.now());
		FuzzyDate end = FuzzyDate.now();
		end.addDays(28);
		today.setStopDate(end);
		assertFalse(today.isEnteredInError());
		assertTrue(today.isOwnedByUnit());

		MedicationRecord tomorrow = new MedicationRecord();
		FuzzyDate start = FuzzyDate.now();
		start.addDays(1);
		tomorrow.setStartDate(start);
		tomorrow.setStopDate(end);
		assertTrue(tomorrow.isEnteredInError());
	}

	/** A medication whose drug is not known gives no prescribing warnings instead of failing. */
	@Test
	void aMedicationWithoutADrugHasNoWarnings()
	{
		assertEquals(0, new MedicationRecord().getDetails(null).size());
	}
}
