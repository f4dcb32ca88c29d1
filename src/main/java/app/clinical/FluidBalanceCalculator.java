package app.clinical;

/**
 * Utilities for fluid balance entry calculations.
 */
public class FluidBalanceCalculator
{	
	/**
	 * Whether a list of entries completely covers the whole period of an fluid balance entry.
	 * @param entry An fluid balance entry to cover.
	 * @param entries A list of entries to compare.
	 * @return true if it is completely covered, false if not.
	 */
	public static boolean coversWholePeriod(NoteRecord entry, DataList entries)
	{
		// step refers to the same object as start, so the hour truncation below also sets where
		// the walk begins.
		FuzzyDate start = entry.getStartDate().toTypedFuzzy();
		FuzzyDate end = entry.getEndDate();
		FuzzyDate step = start;
		
		// Keep only the hour of the start time.
		start.setTimeOfDay(start.getHour(), 0, 0, 0);
		
		// The walk proceeds in stepForward steps from the truncated start hour. Any step with no
		// matching entry makes the period uncovered. An end at or before start returns true.
		while(step.isBefore(end))
		{	
			FluidBalanceEntry found = findEntryAt(entry, step, entries);
			
			if(found == null)
			{
				return(false);
			}
			
			step = FuzzyDate.stepForward(step, 1, 10);
		}
		
		return(true);
	}
	
	/**
	 * Locate an existing fluid balance entry for a given time.
	 * This should be used sparingly for individual checks 
	 * as it performs a list lookup.
	 * 
	 * @param entry An entry to compare with.
	 * @param time The time to check.
	 * @param entries The list to check in.
	 * @return A fluid balance entry if one exists, or null otherwise.
	 */
	public static FluidBalanceEntry findEntryAt(NoteRecord entry, FuzzyDate time, DataList entries)
	{
		// The window is this step clipped to the record's own period, inclusive at both ends. Only
		// entries whose category id equals the record's source name count. Each category id must
		// be non-null. The first hit in list order is returned.
		FuzzyDate step = time;
		FuzzyDate start = FuzzyDate.latestOf(step, entry.getStartDate());
		FuzzyDate end = FuzzyDate.earliestOf(FuzzyDate.stepForward(step, 1, 10), entry.getEndDate());
		String fluidBalClass = entry.getSourceName();

		for(int i = 0; i < entries.size(); i++)
		{
			FluidBalanceEntry fluidBalance = (FluidBalanceEntry) entries.get(i);

			if(fluidBalance.getFluidBalanceCategoryId().equals(fluidBalClass))
			{
				FuzzyDate dateTime = fluidBalance.getConDateTimeUdk();

				if(dateTime.isAtOrAfter(start) && dateTime.isAtOrBefore(end))
				{
					return(fluidBalance);
				}
			}
		}

		return(null);
	}
	
	/**
	 * Pro-rate the amount, rating it for the available period.
	 * @param amount The amount to pro-rate.
	 * @param start The start time.
	 * @param end The end time.
	 * @param uncoveredStart The uncovered start time.
	 * @param uncoveredEnd The uncovered end time.
	 * @return The pro-rated amount.
	 */
	public static double proRate(double amount, FuzzyDate start, FuzzyDate end, FuzzyDate uncoveredStart, FuzzyDate uncoveredEnd)
	{
		// Returns amount times the share of start..end covered by the clipped uncovered window.
		// For example 600 over a 6-hour period with 1 uncovered hour gives 100.
		uncoveredStart = FuzzyDate.latestOf(uncoveredStart, start);
		uncoveredEnd = FuzzyDate.earliestOf(uncoveredEnd, end);
		
		// If the uncovered dates are out of order, treat the uncovered period as empty.
		if(uncoveredEnd.isBefore(uncoveredStart))
		{
			uncoveredEnd = uncoveredStart;
		}
		
		// Checked after clipping, so a zero-length period returns the whole amount rather than
		// dividing by zero.
		if(start.equals(end))
		{
			return(amount);
		}
		
		double uncoveredDuration = uncoveredEnd.getEpochMillis() - (uncoveredStart.getEpochMillis());
		double totalDuration = end.getEpochMillis() - start.getEpochMillis();
		double proRated = 1.0 * (amount * uncoveredDuration / totalDuration);
		
		return(proRated);
	}
	
	/**
	 * Get the volume of any uncovered fluid balance entry for the given time.
	 * @param entry The fluid balance entry.
	 * @param time The time to check.
	 * @param entries The list to check in.
	 * @return The amount that is uncovered.
	 */
	public static double getUncoveredAmount(NoteRecord entry, FuzzyDate time, DataList entries)
	{
		// A step with a recorded entry counts as covered and contributes 0.
		FluidBalanceEntry found = findEntryAt(entry, time, entries);

		if(found != null)
		{
			return(0);
		}
		
		FuzzyDate start = entry.getStartDate();
		FuzzyDate end = entry.getEndDate();
		FuzzyDate uncoveredStart = time;
		FuzzyDate uncoveredEnd = FuzzyDate.stepForward(time, 1, 10);
		
		// The value of getRecordId is what gets pro-rated. describeVolume reads the same value as
		// the volume.
		return(proRate(entry.getRecordId(), start, end, uncoveredStart, uncoveredEnd));
	}
	
	/**
	 * Sum all the uncovered volumes in a window starting at the given time.
	 * @param entry The fluid balance entry to use.
	 * @param time The time for the window start.
	 * @param entries A list of entries to check in.
	 * @return The volume.
	 */
	public static double sumUncoveredInWindow(NoteRecord entry, FuzzyDate time, DataList entries)
	{
		// The window end is addSteps(step, 1, 5) from the start. Each step inside it adds its
		// uncovered share.
		FuzzyDate step = time.toTypedFuzzy();
		FuzzyDate end = FuzzyDate.addSteps(step, 1, 5);
		double totalUncoveredAmount = 0;

		while(step.isBefore(end))
		{			
			totalUncoveredAmount += getUncoveredAmount(entry, step, entries);
			step = FuzzyDate.stepForward(step, 1, 10);
		}
		
		return(totalUncoveredAmount);
	}
	
	/**
	 * Sum all uncovered volumes between an exclusive date range.
	 * @param entry The event to use.
	 * @param start The start time.
	 * @param end The end time.
	 * @param entries The entries to check in.
	 * @return The total uncovered amount between times.
	 */
	public static double sumUncoveredBetween(NoteRecord entry, FuzzyDate start, FuzzyDate end, DataList entries)
	{
		// Start is inclusive, and a step beginning exactly at end is not counted. The last step's
		// share is clipped only to the record's period, not to end.
		FuzzyDate step = start.toTypedFuzzy();
		double totalUncoveredAmount = 0;

		while(step.isBefore(end))
		{			
			totalUncoveredAmount += getUncoveredAmount(entry, step, entries);
			step = FuzzyDate.stepForward(step, 1, 10);
		}
		
		return(totalUncoveredAmount);
	}

	/**
	 * Get a one-line description of an fluid balance entry.
	 * @param entry The entry to describe.
	 * @return A one-line description.
	 */
	public static String describeEntry(NoteRecord entry)
	{
		// Status 327 and 328 choose the input or output wording. Any other status leaves only the
		// time range, which then begins with ", ".
		String quantity = describeVolume(entry);
		String fluidBalClass = entry.getLocationName();
		FuzzyDate start = entry.getStartDate();
		FuzzyDate end = entry.getEndDate();

		String str = "";
		int classId = entry.getStatus();

		if(classId == 327)
		{
			str += TranslationCalls.translateWithContextAndArgs("Active (Projected) Fluid Balance Input: {0}{1}", "An active fluid balance entry; 'Active Fluid Balance: [quantity] [category]', e.g. 'Active Fluid Balance: 2000ml Water'", quantity, fluidBalClass);
		}
		else if(classId == 328)
		{
			str += TranslationCalls.translateWithContextAndArgs("Active (Projected) Fluid Balance Output: {0}{1}", "An active fluid balance entry; 'Active Fluid Balance: [quantity] [category]', e.g. 'Active Fluid Balance: 2000ml Water'", quantity, fluidBalClass);
		}
		
		str += ", " + TranslationCalls.translateWithContextAndArgs("{0} to {1}", "Time range; '[start time] to [end time]' e.g. '08/02/2022 13:00 to 08/02/2022 16:00'", start, end);
		
		String notes = entry.getNoteText();
		if(!StringUtils.isEmpty(notes))
		{
			str += ". " + notes;
		}
		
		return(str);
	}
	
	/**
	 * Get the volume as a string.
	 * @param entry The fluid balance entry to describe.
	 * @return A string describing the volume.
	 */
	public static String describeVolume(NoteRecord entry)
	{
		// Zero gives an empty string. The sign is dropped, so -200 shows as "200ml ". The trailing
		// space separates it from the category in describeEntry.
		long quantity = entry.getRecordId();
		
		if(quantity == 0)
		{
			return("");
		}
		else
		{
			return(TranslationCalls.translateWithContextAndLong2("{0}ml ", "volume of fluid in millilitres", Math.abs(quantity)));
		}
	}
		
	/**
	 * Whether a time-range is available for a new event, i.e. that no other events 
	 * are scheduled between the given times.
	 * @param start The start time to check.
	 * @param end The end time to check.
	 * @param entries The list of entries to compare with.
	 * @return true if it is available, false if not.
	 */
	public static boolean isTimeFree(FuzzyDate start, FuzzyDate end, DataList entries)
	{
		// An entry blocks when start is before its end and end is at or after its start. A range
		// ending exactly at an entry's start clashes, but one starting at its end does not. An
		// empty list is always free.
		for(int i = 0; i < entries.size(); i++)
		{
			NoteRecord entry = (NoteRecord) entries.get(i);
			FuzzyDate entryStart = entry.getStartDate();
			FuzzyDate entryEnd = entry.getEndDate();
			boolean startInRange = start.isBefore(entryEnd);
			boolean endInRange = end.isAtOrAfter(entryStart);
			
			if(startInRange && endInRange)
			{
				return(false);
			}
		}
		
		return(true);
	}
}
