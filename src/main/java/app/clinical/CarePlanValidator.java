package app.clinical;

import java.util.Calendar;

/**
 * Checks the visiting schedule entered for a care plan and words what is wrong with it.
 */
public final class CarePlanValidator
{
	private static final String SPECIFIC_TIME = "Specific Time";
	private static final String BETWEEN_TIMES = "Between Times";

	private CarePlanValidator()
	{
	}

	/**
	 * The first problem with the schedule, or "" when it is valid. Specific times are needed for
	 * the "Specific Time" preference, and a range whose start is before its end for "Between
	 * Times". A one-off visit needs no frequency.
	 */
	public static String buildValidationMessage(Long estimatedDurationMins, FuzzyDate startDate, boolean fixedTime,
			String preferredTime, DataList specificTimes, String frequencyType, Long frequency,
			FuzzyDate betweenStart, FuzzyDate betweenEnd)
	{
		if (estimatedDurationMins == null || estimatedDurationMins.longValue() < 1)
			return TranslationCalls.translate("You must enter an estimated duration of at least 1 minute.");
		if (startDate == null || !startDate.isValid())
			return TranslationCalls.translate("You must enter a start date.");
		if (!CarePlanSchedule.FREQ_ONCE.equals(frequencyType) && (frequency == null || frequency.longValue() < 1))
			return TranslationCalls.translate("You must enter how often the visits repeat.");
		if (fixedTime && !CarePlanSchedule.FREQ_ONCE.equals(frequencyType)
				&& CarePlanSchedule.isCalendarFrequency(frequencyType, false) == false)
			return TranslationCalls.translate("A fixed due date needs a daily, weekly or monthly frequency.");
		if (SPECIFIC_TIME.equals(preferredTime) && DataList.isNullOrEmpty(specificTimes))
			return TranslationCalls.translate("You must add at least one specific time.");
		if (BETWEEN_TIMES.equals(preferredTime))
		{
			if (betweenStart == null || betweenEnd == null)
				return TranslationCalls.translate("You must enter the start and end of the time range.");
			if (!betweenStart.isBefore(betweenEnd))
				return TranslationCalls.translate("The start of the time range must be before its end.");
		}
		return "";
	}

	/**
	 * The weekday name of startDate when the schedule does not run on that day, else "".
	 */
	public static String formatIfUnlisted(FuzzyDate startDate, DaysOfWeek days)
	{
		if (startDate == null || days.includesDate(startDate))
			return "";
		return dayName(startDate);
	}

	/**
	 * As formatIfUnlisted, with the days as Calendar day numbers (Long or Integer).
	 */
	public static String formatIfUnlistedInList(FuzzyDate startDate, DataList days)
	{
		if (startDate == null)
			return "";
		int startDay = startDate.get(Calendar.DAY_OF_WEEK);
		for (int i = 0; i < days.size(); i++)
			if (((Number) days.get(i)).intValue() == startDay)
				return "";
		return dayName(startDate);
	}

	private static String dayName(FuzzyDate date)
	{
		return date.format("EEEE");
	}
}
