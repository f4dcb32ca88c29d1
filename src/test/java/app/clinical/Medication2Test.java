package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Medication2Test
{
	/** A prescription started earlier today is current medication; one starting tomorrow is not. */
	@Test
	void startedTodayIsOwnedByTheUnitButAFutureStartIsInError()
	{
		Medication2 today = new Medication2();
		today.setStartDate(FuzzyDate.now());
		FuzzyDate end = FuzzyDate.now();
		end.addDays(28);
		today.setStopDate(end);
		assertFalse(today.isEnteredInError());
		assertTrue(today.isOwnedByUnit());

		Medication2 tomorrow = new Medication2();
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
		assertEquals(0, new Medication2().getDetails(null).size());
	}
}
