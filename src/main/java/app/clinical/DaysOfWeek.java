/*
 * Holds a set of week days as a bit mask indexed by the java.util.Calendar day constants, where
 * SUNDAY is 1 and SATURDAY is 7. A set is built from seven booleans or read from a preference key,
 * and saveTo writes the mask back. describe gives a condensed label for none, weekdays, weekends
 * or every day. Any other mask is listed by day name, Monday first.
 */
package app.clinical;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DaysOfWeek
{
	/**
	 * With the Calendar constant used as the bit index, 0x7c sets bits 2 to 6, which are MONDAY to
	 * FRIDAY. 0x82 sets bits 1 and 7, SUNDAY and SATURDAY. 0xfe sets bits 1 to 7.
	 */
	private static final int WEEKDAYS_MASK = 0x7c;
	private static final int WEEKENDS_MASK = 0x82;
	private static final int ALL_DAYS_MASK = 0xfe;

	private static int []DAY_ORDER = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
	/**
	 * getWeekdays is indexed by the Calendar constants and leaves index 0 empty. The names come
	 * from the default locale at class load and are not passed through translation.
	 */
	private static String[] DAY_NAMES = DateFormatSymbols.getInstance().getWeekdays();

	private int mask = 0;

	private DaysOfWeek(int mask)
	{
		this.mask = mask;
	}

	public DaysOfWeek(boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat, boolean sun)
	{
		setDay(Calendar.MONDAY, mon);
		setDay(Calendar.TUESDAY, tue);
		setDay(Calendar.WEDNESDAY, wed);
		setDay(Calendar.THURSDAY, thu);
		setDay(Calendar.FRIDAY, fri);
		setDay(Calendar.SATURDAY, sat);
		setDay(Calendar.SUNDAY, sun);
	}

	public boolean isAnySelected()
	{
		return mask > 0; // 0 = None selected
	}

	public static AnswerMap buildDayMap()
	{
		AnswerMap map = new AnswerMap();

		for(int i=0; i<DAY_ORDER.length; i++)
		{
			int calId = DAY_ORDER[i];
			String dayLabel = FuzzyDate.dayName(calId);

			// Each label is keyed by its Calendar constant, in Monday-first order.
			map.addLabelledNumber((long) calId, dayLabel);
		}

		return map;
	}

	public String describe()
	{
		String label = null;

		// Show condensed weekday/weekend or all days
		switch(mask)
		{
		case 0:
			label = TranslationCalls.translateWithContext("None selected", "No days selected");
			break;
		case WEEKDAYS_MASK:
			label = TranslationCalls.translate("Weekdays");
			break;
		case WEEKENDS_MASK:
			label = TranslationCalls.translate("Weekends");
			break;
		case ALL_DAYS_MASK:
			label = TranslationCalls.translate("Every day");
			break;
		// Any other mask lists the chosen days in Monday-first order. For example, Monday and
		// Wednesday give "Monday, Wednesday".
		default:
			StringBuilder sb = TempBuffers.borrowBuilder();
			for(int i=0; i<DAY_ORDER.length; i++)
			{
				int javaDay = DAY_ORDER[i];

				if(includesDay(javaDay))
				{
					String dayName = DAY_NAMES[javaDay];
					StringUtils.appendWithSeparator(sb, dayName,", ");
				}
			}

			label = TempBuffers.finishBuilder(sb);
			break;
		}

		return label;
	}

	public boolean includesDay(int javaDay)
	{
		return BitUtils.isBitSet(mask, javaDay);
	}

	public boolean includesDate(FuzzyDate date)
	{
		int javaDay = date.get(Calendar.DAY_OF_WEEK);
		return includesDay(javaDay);
	}

	public void setDay(int javaDay, boolean on)
	{
		this.mask = BitUtils.setBit(this.mask, javaDay, on);
	}

	public boolean[] getDayFlags()
	{
		// flags[0] is Monday and flags[6] is Sunday, the same order as the constructor's
		// arguments.
		boolean[] flags = new boolean[DAY_ORDER.length];
		for(int i=0; i<DAY_ORDER.length; i++)
		{
			int dayIndex = DAY_ORDER[i];
			flags[i] = this.includesDay(dayIndex);
		}

		return flags;
	}

	public static DaysOfWeek fromStored(long key)
	{
		// When the key has no stored value, the set falls back to the weekdays mask.
		int storedDays = Preference.getIntValue(key, WEEKDAYS_MASK);
		return new DaysOfWeek(storedDays);
	}

	public void saveTo(long key)
	{
		Preference.setIntValue(key, mask);
	}

	public static String[] getDayNames()
	{
		String[] dayNames = new String[7];

		for(int i=0; i<DAY_ORDER.length; i++)
		{
			int javaDay = DAY_ORDER[i];
			dayNames[i] = DAY_NAMES[javaDay];
		}

		return dayNames;
	}

	public static int dayAtIndex(int index)
	{
		// The index must be 0 to 6, where 0 is MONDAY. Any other index throws
		// ArrayIndexOutOfBoundsException.
		return DAY_ORDER[index];
	}
}
