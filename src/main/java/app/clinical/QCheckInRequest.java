package app.clinical;

/**
 * QCheckIn: checks the patient in to a queue; the reply holds the updated queue item.
 */
public class QCheckInRequest extends QItemMessage
{
	public QCheckInRequest(QueueItem queueItem)
	{
		super(queueItem);
	}

	@Override
	public String getTagName()
	{
		return "QCheckIn";
	}

	/** The queue item after the check-in, or null before a reply. */
	public QueueItem getResult()
	{
		return getQItem();
	}
}
