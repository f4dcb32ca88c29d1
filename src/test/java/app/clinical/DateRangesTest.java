package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The automatic graph range, chosen from how recent the data's end date is.
 */
class DateRangesTest
{
	@Test
	void autoPicksTheWeekForDataFromSixAndAHalfDaysAgo()
	{
		FuzzyDate endDate = FuzzyDate.plusMillis(FuzzyDate.now(), -(6L * 24 + 12) * 3_600_000L);

		assertEquals(DateRanges.RANGE_1W, DateRanges.resolveRange(endDate, DateRanges.RANGE_AUTO));
	}
}
