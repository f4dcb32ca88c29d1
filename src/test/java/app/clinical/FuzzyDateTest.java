/*
 * Exercises FuzzyDate parsing, formatting, arithmetic, comparison, partial-date ranges and clock
 * correction, plus ShiftDetail's use of these dates. The default locale is forced to UK before
 * each test so month names and day-first formats are predictable. The locale and the time source
 * are both global state, so each is restored afterwards. Tests that measure against
 * System.currentTimeMillis allow a tolerance for the time that passes while they run.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FuzzyDateTest
{
	private Locale savedLocale;

	@BeforeEach
	void setUp()
	{
		savedLocale = Locale.getDefault();
		// UK order is day/month/year, so "01/03/2010" below reads as 1 March 2010.
		Locale.setDefault(Locale.UK);
	}

	@AfterEach
	void tearDown()
	{
		Locale.setDefault(savedLocale);
		// The time source is static, so any source a test installed is cleared here.
		FuzzyDate.setTimeSource(null);
	}

	@Test
	void parsesAndFormatsEachPrecision()
	{
		FuzzyDate year = FuzzyDate.parse("2010");
		// Exactness rises as precision falls: 0 for a minute, 1 for a day, 2 for a month, 3 for a
		// year only.
		assertEquals(3, year.getExactness());
		assertEquals("2010", year.toString());
		assertEquals("2010", year.toShortString());

		FuzzyDate month = FuzzyDate.parse("03/2010");
		assertEquals(2, month.getExactness());
		assertEquals("Mar 2010", month.toString());
		assertEquals("03/2010", month.toShortString());

		FuzzyDate day = FuzzyDate.parse("01/03/2010");
		assertEquals(1, day.getExactness());
		assertEquals(1, day.getType());
		assertEquals("01 Mar 2010", day.toString());

		FuzzyDate minute = FuzzyDate.parse("01/03/2010 10:30");
		assertEquals(0, minute.getExactness());
		assertEquals(0, minute.getType());
		assertEquals("01 Mar 2010 10:30", minute.toString());
		assertEquals("01/03/2010 10:30:00", minute.toSlashDateTime());

		FuzzyDate time = FuzzyDate.parseTime("10:30");
		assertEquals(2, time.getType());
		assertEquals("10:30", time.toString());

		assertEquals(day.getTimeValue(), FuzzyDate.parse("2010-03-01").getTimeValue());
		// 31 February does not exist, so parsing gives null rather than rolling over into March.
		assertNull(FuzzyDate.parse("31/02/2010"));
		assertNull(FuzzyDate.parse("not a date"));
		assertEquals("", FuzzyDate.format(FuzzyDate.maxValue(), 0));
	}

	@Test
	void anOffsetCountsFromNow()
	{
		// The patient app's check-in window: 30 minutes either side of now (AppointmentScreen).
		long ahead = FuzzyDate.ofDate(30, Calendar.MINUTE).toMillis() - System.currentTimeMillis();
		// The date is made before the clock is read, so ahead can only shrink from 30 minutes; the
		// 29-minute floor allows for that elapsed time.
		assertTrue(ahead > 29 * 60_000L && ahead <= 30 * 60_000L, "30 minutes ahead: " + ahead);
	}

	@Test
	void rangeOfAPartialDateCoversItsPrecision()
	{
		Pair range = FuzzyDate.parse("02/2012").toRange();
		assertEquals("01/02/2012 00:00:00", ((FuzzyDate) range.getFirstValue()).toSlashDateTime());
		// 2012 is a leap year, so the February range ends on the 29th at its last second.
		assertEquals("29/02/2012 23:59:59", ((FuzzyDate) range.getSecondValue()).toSlashDateTime());
	}

	@Test
	void addsAndComparesAcrossMonthAndYearEnds()
	{
		FuzzyDate endOfJanuary = FuzzyDate.create(2010, 1, 31);
		FuzzyDate february = FuzzyDate.plus(endOfJanuary, 1, Calendar.MONTH);
		// Adding a month to 31 January gives 28 February in 2010, not a March date, and
		// endOfJanuary itself is unchanged.
		assertEquals("28/02/2010", february.toShortString());
		assertEquals("31/01/2010", endOfJanuary.toShortString());

		FuzzyDate lateNewYearsEve = FuzzyDate.parse("31/12/2010 23:30");
		// add changes newYear in place, so it works on a copy and lateNewYearsEve keeps its time
		// for the comparisons below.
		FuzzyDate newYear = lateNewYearsEve.copy();
		newYear.add(60, Calendar.MINUTE);
		assertEquals("01/01/2011 00:30:00", newYear.toSlashDateTime());
		assertTrue(lateNewYearsEve.isBefore(newYear));
		assertTrue(lateNewYearsEve.isBeforeDate(newYear));
		assertFalse(lateNewYearsEve.isSameDay(newYear));
		assertTrue(lateNewYearsEve.compareTo(newYear) < 0);
		assertTrue(newYear.compareTo(lateNewYearsEve) > 0);

		assertEquals(1, FuzzyDate.daysBetween(FuzzyDate.create(2010, 12, 31), FuzzyDate.create(2011, 1, 1), 86400000L));
		// 31 January to 28 February counts as 0 whole months even though the calendar month
		// changes; 15 December to the next 15 December counts as 12.
		assertEquals(0, FuzzyDate.monthsBetween(endOfJanuary, february));
		assertEquals(12, FuzzyDate.monthsBetween(FuzzyDate.create(2010, 12, 15), FuzzyDate.create(2011, 12, 15)));
	}

	@Test
	void timeSourceCorrectsNowOnceTheServerTimeIsKnown()
	{
		ServerTimeOffset source = new ServerTimeOffset()
		{
			@Override
			protected boolean isPersistent()
			{
				return false;
			}

			@Override
			protected long currentTicks()
			{
				// Ticks follow the device clock, so any correction can come only from
				// setServerTime.
				return System.currentTimeMillis();
			}
		};
		FuzzyDate.setTimeSource(source);

		FuzzyDate before = FuzzyDate.now();
		// Before any server time is known, now() is flagged as still needing adjustment.
		assertTrue(before.hasAdjustment());
		long deviceTime = before.getTimeValue();

		long hour = 3600000L;
		// The server time is set one hour (3,600,000 ms) ahead of the device, so later now()
		// values should run about that far ahead.
		source.setServerTime(FuzzyDate.fromMillis(System.currentTimeMillis() + hour));

		long corrected = FuzzyDate.now().getTimeValue() - System.currentTimeMillis();
		assertTrue(Math.abs(corrected - hour) < 5000L, "now() follows the server clock");
		assertFalse(FuzzyDate.now().hasAdjustment());

		// before was made while uncorrected, so adjust() should shift it by the same hour as the
		// server offset.
		before.adjust();
		assertFalse(before.hasAdjustment());
		assertTrue(Math.abs(before.getTimeValue() - deviceTime - hour) < 5000L, "adjust() moves an early value onto the server clock");
	}

	/** The patient cache window (5 days back) and the password-expiry warning (7 days ahead). */
	@Test
	void withinLooksBackToAPastLimitAndAheadToAFutureOne()
	{
		FuzzyDate fiveDaysAgo = FuzzyDate.fromMillis(System.currentTimeMillis() - 5 * 86_400_000L);
		FuzzyDate inAWeek = FuzzyDate.fromMillis(System.currentTimeMillis() + 7 * 86_400_000L);
		FuzzyDate yesterday = FuzzyDate.fromMillis(System.currentTimeMillis() - 86_400_000L);
		FuzzyDate tomorrow = FuzzyDate.fromMillis(System.currentTimeMillis() + 86_400_000L);

		assertTrue(yesterday.isWithin(fiveDaysAgo));
		// One day beyond the five-day limit falls outside it, as one day beyond the week ahead
		// does below.
		assertFalse(FuzzyDate.fromMillis(fiveDaysAgo.getEpochMillis() - 86_400_000L).isWithin(fiveDaysAgo));
		assertTrue(tomorrow.isWithin(inAWeek));
		assertFalse(FuzzyDate.fromMillis(inAWeek.getEpochMillis() + 86_400_000L).isWithin(inAWeek));
	}

	/** The clinician app's shifts: one started an hour ago and ending tonight is active and stays stored; one ended yesterday is neither. */
	@Test
	void aShiftStillRunningIsActiveAndLive()
	{
		ShiftDetail running = new ShiftDetail();
		running.setDtStart(FuzzyDate.fromMillis(System.currentTimeMillis() - 3_600_000L));
		running.setDtEnded(FuzzyDate.fromMillis(System.currentTimeMillis() + 8 * 3_600_000L));
		ShiftDetail ended = new ShiftDetail();
		ended.setDtStart(FuzzyDate.fromMillis(System.currentTimeMillis() - 30 * 3_600_000L));
		ended.setDtEnded(FuzzyDate.fromMillis(System.currentTimeMillis() - 20 * 3_600_000L));

		// The running shift reports true for both isEnded and isNewRecord; the shift that ended
		// yesterday reports false for both.
		assertTrue(running.isEnded() && running.isNewRecord());
		assertFalse(ended.isEnded() || ended.isNewRecord());
	}

	/** The clinician app's shift list: a shift with an end shows "start - end"; one with no end shows "start onwards". */
	@Test
	void aShiftWithAnEndShowsItsTimeRange()
	{
		FuzzyDate start = FuzzyDate.parse("14/03/2026 08:00");
		FuzzyDate end = FuzzyDate.parse("14/03/2026 16:00");
		ShiftDetail shift = new ShiftDetail();
		shift.setDtStart(start);
		// With no end set, the text is the start followed by " onwards".
		assertEquals(start.toDisplayString() + " onwards", shift.getTimeRangeText());

		shift.setDtEnded(end);
		assertEquals(start.toDisplayString() + " - " + end.toDisplayString(), shift.getTimeRangeText());
	}
}
