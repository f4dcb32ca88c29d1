package app.clinical;

public class DateRangeUtils
{
	public static boolean isWithinRange(Patient details, TimeSpan2 range)
	{
		return isWithinRangeOpt(details, range, false);
	}
	
	/**
	 * The lower bound comes from getStartTime/getEndTime (value and unit) and the upper bound from
	 * getElapsed/getDeadline, both converted to days. The sequence number is compared directly
	 * with those day counts.
	 */
	public static boolean isWithinRangeOpt(Patient details, TimeSpan2 range, boolean removeOneSecond)
	{
		long detailsDate = details.getSequenceNumber();
		long startDate = range.getStartTime();
		long startUnit = range.getEndTime();
		long endDate = range.getElapsed();
		long endUnit = range.getDeadline();
		// A unit outside 1-4 converts to -1, which is treated below as an open bound.
		long startDays = toDays(startDate, startUnit);
		long endDays = toDays(endDate, endUnit);
		
		// Only a set end is reduced, by one day. For example an end of 2 weeks (14) becomes 13.
		if(removeOneSecond && endDays != -1)
		{
			endDays = endDays - 1;
		}
		
		// A start date may be -1, or an end date may have a value of -1.
		if(startDays == -1 && detailsDate <= endDays)
		{
			return(true);
		}
		
		// When both bounds are -1, every date passes one of the first two checks.
		if(endDays == -1 && detailsDate >= startDays)
		{
			return(true);
		}
		else if(detailsDate >= startDays && detailsDate <= endDays)
		{
			return(true);
		}
		
		return(false);
	}
	
	/**
	 * Returns the days for any value. Note that due to months having varying #s of days,
	 * if days cannot be accurately calculated, then it will calculate to a max of 30 days per month. 
	 * Uses range units.
	 * @param value The value to use.
	 * @param unit The unit to use. 1 = years, 2 = months, 3 = weeks, 4 = days.
	 * @return The value in days.
	 */
	public static long toDays(long value, long unit)
	{
		// Units 1-4 are years, months, weeks and days. Any other unit, including 0, gives -1. For
		// example 5 years = 1825 + 1 = 1826 days, while 3 years gets no leap day. The value is
		// narrowed to int before dividing by 4, so it must fit in an int.
		long val = -1;
		
		// Conversion to days - any other units should be added below.
		if(unit == 1)
		{
			// 1 year = 365 days, and add a leap day every four years.
			// Not adjusting every 100 years.
			val = (value * 365) + ((int) value / 4);
		}
		else if(unit == 2)
		{
			// 1 month = 30 days, but of course this isn't really accurate.
			val = (value * 30);
		}
		else if(unit == 3)
		{
			val = (value * 7);
		}
		else if(unit == 4)
		{
			val = value;
		}
		
		return(val);
	}
	
	/**
	 * Validates a date range.
	 * @param endIsSet - whether end is set.
	 * @param startIsSet - whether start is set.
	 * @param endDate The end date.
	 * @param startDate The start date.
	 * @param endUnit The end units.
	 * @param startUnit The start units.
	 * @return true if the range is valid, false if it is not.
	 */
	public static boolean isValidRange(boolean endIsSet, boolean startIsSet, long endDate, long startDate, long endUnit, long startUnit)
	{
		// A 0 or Long.MAX_VALUE date, a flag that is not set, or a unit converting to -1 leaves
		// that side unset. The range is invalid only when both sides are set and start converts to
		// fewer days than end. For example start 6 weeks (42) with end 2 months (60) is invalid.
		boolean valid = true;
		long end = -1;
		long start = -1;
		
		// A date of 0, or Long.MAX_VALUE represents an empty date.
		if(startIsSet && startDate != 0 && startDate != Long.MAX_VALUE)
		{
			start = DateRangeUtils.toDays(startDate, startUnit);
		}
		
		if(endIsSet && endDate != 0 && endDate != Long.MAX_VALUE)
		{
			end = DateRangeUtils.toDays(endDate, endUnit);
		}
		
		if(end != -1 && start != -1 && start < end)
		{
			valid = false;
		}
		
		return(valid);
	}
	
	/**
	 * endDate/endUnit are stored through setStartTime/setEndTime, and startDate/startUnit through
	 * setElapsed/setDeadline. A blank or unset side is stored as value -1 with unit 0.
	 */
	public static void setRangeLimits(TimeSpan2 timeSpan, boolean endIsSet, boolean startIsSet, long endDate, long startDate, long endUnit, long startUnit)
	{
		if(endIsSet)
		{
			if((endDate == Long.MAX_VALUE) || (endDate == 0))
			{
				// An end date which equals Long.MAX_VALUE or zero is blank,
				// so treat as a special date.
				
				endDate = -1;
				endUnit = 0;
			}
			timeSpan.setStartTime(endDate);
			timeSpan.setEndTime(endUnit);
		}
		else
		{
			timeSpan.setStartTime(-1);
			timeSpan.setEndTime(0);
		}
		
		if(startIsSet)
		{
			if((startDate == Long.MAX_VALUE) || (startDate == 0))
			{
				// A start date of zero or Long.MAX_VALUE is blank.
				startDate = -1;
				startUnit = 0;
			}
			timeSpan.setElapsed(startDate);
			timeSpan.setDeadline(startUnit);
		}
		else
		{
			timeSpan.setElapsed(-1);
			timeSpan.setDeadline(0);
		}
	}
	
	/**
	 * Get a string describing a date range.
	 * @param range A range to describe.
	 * @return The description.
	 */
	public static String describeRange(TimeSpan2 range)
	{
		// A side exists when its unit is non-zero. With neither side the result is the empty
		// string.
		String str = "";
		long endDate = range.getStartTime();
		long endUnit = range.getEndTime();
		long startDate = range.getElapsed();
		long startUnit = range.getDeadline();
		boolean startExists = startUnit != 0;
		boolean endExists = endUnit != 0;
		
		if(startExists && !endExists)
		{
			String units = describeUnit(startUnit, startDate);
			str = TranslationCalls.translateWithArgs("under {0} {1}", startDate, units);
		}
		else if(endExists && !startExists)
		{
			String units = describeUnit(endUnit, endDate);
			str = TranslationCalls.translateWithArgs("over {0} {1}", endDate, units);
		}
		else if(endExists && startExists)
		{
			String endUnits = describeUnit(endUnit, endDate);
			String startUnits = describeUnit(startUnit, startDate);
			str = TranslationCalls.translateWithArgs("between {0} {1} and {2} {3}", new Long(endDate), endUnits, new Long(startDate), startUnits);
		}
		
		return(str);
	}
	
	/**
	 * The count passed as days is in the given unit, not converted to days. It picks the singular
	 * or plural word. An unknown unit passes blank words to pluralise.
	 */
	public static String describeUnit(long unit, long days)
	{
		// Definition of unit descriptions - these are based on the conversions above.
		String day = "";
		String ndays = "";
		
		if(unit == 4)
		{
			day = TranslationCalls.translateWithContext("day", "period of time");
			ndays = TranslationCalls.translateWithContext("days", "period of time");
		}
		else if(unit == 3)
		{
			day = TranslationCalls.translateWithContext("week", "period of time");
			ndays = TranslationCalls.translateWithContext("weeks", "period of time");
		}
		else if(unit == 2)
		{
			day = TranslationCalls.translateWithContext("month", "period of time");
			ndays = TranslationCalls.translateWithContext("months", "period of time");
		}
		else if(unit == 1)
		{
			day = TranslationCalls.translateWithContext("year", "period of time");
			ndays = TranslationCalls.translateWithContext("years", "period of time");
		}
		else
		{
			Log.debug("Unexpected unit [" + unit + "] - returning blank string.");
		}
		
		String str = StringUtils.pluralise(day, ndays, days);
		
		return(str);
	}
}
