package app.clinical;

/**
 * A patient's queue items, at most one per unique id: put replaces an item with the same id.
 */
public class QueueItemList extends DataList<QueueItem>
{
	/** Adds the item, replacing a held item with the same unique id. */
	public void put(QueueItem item)
	{
		QueueItem held = findMatching(item);
		if (held != null)
			remove(held);
		add(item);
	}

	/** The held item with the same unique id as the given one, or null. */
	public QueueItem findMatching(QueueItem item)
	{
		if (item == null || item.getUniqueId() == null)
			return null;
		for (int i = 0; i < size(); i++)
		{
			QueueItem held = get(i);
			if (item.getUniqueId().equals(held.getUniqueId()))
				return held;
		}
		return null;
	}
}
