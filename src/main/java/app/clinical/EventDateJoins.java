package app.clinical;

import java.util.List;

/**
 * Helpers for report joins that compare event dates (JoinedReportRunner).
 */
public final class EventDateJoins
{
	/** Join types that join on the events' consultations. */
	public static final long CONSULTATION_JOIN_AFTER = 14L;
	public static final long CONSULTATION_JOIN_BEFORE = 15L;

	/** Offset unit 3 is hours; months, weeks, days and years compare whole dates. */
	public static final int UNIT_HOURS = 3;

	private EventDateJoins()
	{
	}

	/**
	 * @return the joins that have an event date comparison (not -1), in order
	 */
	public static DataList withComparisonSet(List joins)
	{
		DataList result = new DataList();
		for (int i = 0; joins != null && i < joins.size(); i++)
		{
			ConsultationGroup join = (ConsultationGroup) joins.get(i);
			if (join.getDuration() != -1L)
			{
				result.add(join);
			}
		}
		return result;
	}

	/**
	 * @return whether every join is a consultation join (type 14 or 15)
	 */
	public static boolean isConsultationComparison(List joins)
	{
		if (joins == null || joins.isEmpty())
		{
			return false;
		}
		for (int i = 0; i < joins.size(); i++)
		{
			long type = ((ConsultationGroup) joins.get(i)).getStartMillis();
			if (type != CONSULTATION_JOIN_AFTER && type != CONSULTATION_JOIN_BEFORE)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the join's comparison seen from the joined report's side
	 */
	public static long reversedComparison(ConsultationGroup join)
	{
		return EventDateComparison.reversed(join.getDuration());
	}

	/**
	 * @return whether offsets in the unit compare dates without their time
	 */
	public static boolean isDateOnly(int unit)
	{
		return unit != UNIT_HOURS;
	}
}
