package app.clinical;

import java.util.Comparator;

/**
 * Orders a patient's open questionnaire queue items (QItem records): earliest queue date first,
 * undated last, then by queue number. Other items compare equal.
 */
public class QuestionnaireItemComparator implements Comparator<Object>
{
	/**
	 * @param patient the patient the items belong to; the order depends on the items alone
	 */
	public QuestionnaireItemComparator(Patient patient)
	{
	}

	@Override
	public int compare(Object a, Object b)
	{
		if (!(a instanceof QueueItem) || !(b instanceof QueueItem))
		{
			return 0;
		}
		QueueItem first = (QueueItem) a;
		QueueItem second = (QueueItem) b;
		int result = compareDates(first.getQueueType(), second.getQueueType());
		if (result == 0)
		{
			result = Long.compare(first.getQueueNumber(), second.getQueueNumber());
		}
		return result;
	}

	private static int compareDates(FuzzyDate a, FuzzyDate b)
	{
		if (a == null || b == null)
		{
			return (a == null ? 1 : 0) - (b == null ? 1 : 0);
		}
		return a.compareTo(b);
	}
}
