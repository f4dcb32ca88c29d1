package app.clinical;

/**
 * The current user's own subscriptions to task updates: a TaskNotification entry naming them, made
 * from the task menu and uploaded like any saved entity.
 */
public class TaskSubscriptions extends TaskNotification
{
	public TaskSubscriptions()
	{
	}

	/** The current user's active subscription to the task, or null. */
	public static TaskSubscriptions getSubscription(Task task)
	{
		return findSubscription(task);
	}

	/** The current user's active subscription to the task, or null. */
	public static TaskSubscriptions findSubscription(Task task)
	{
		String staffUid = Session2.getStaffUniqueId();
		DataList entries = EntityDatabase.getInstance().findEntities(ENTITY_ID, "T:" + task.getUniqueId());
		for (int i = 0; i < entries.size(); i++)
		{
			TaskNotification entry = (TaskNotification) entries.get(i);
			if (entry.isActiveFor(staffUid))
			{
				TaskSubscriptions subscription = new TaskSubscriptions();
				subscription.fromData(entry.toStoreRecord());
				return subscription;
			}
		}
		return null;
	}

	/** Subscribes the current user to the task's updates (unless already subscribed). */
	public static void subscribe(Task task)
	{
		if (findSubscription(task) != null)
		{
			return;
		}
		TaskSubscriptions subscription = new TaskSubscriptions();
		subscription.initNew();
		subscription.taskUid = task.getUniqueId();
		subscription.recipientUid = Session2.getStaffUniqueId();
		subscription.created = StaffDateValue.forCurrentUser();
		SaveEntityJob.saveEntity(subscription);
	}

	/** Ends the current user's subscription to the task, if there is one. */
	public static void unsubscribe(Task task)
	{
		TaskSubscriptions subscription = findSubscription(task);
		if (subscription == null)
		{
			return;
		}
		subscription.ended = StaffDateValue.forCurrentUser();
		subscription.setDirty(true);
		SaveEntityJob.saveEntity(subscription);
	}

	/** The ids of the tasks the current user is subscribed to. */
	public static DelimitedSet getFilter()
	{
		DelimitedSet taskIds = new DelimitedSet();
		DataList entries = EntityDatabase.getInstance().getAllEntities(ENTITY_ID);
		String staffUid = Session2.getStaffUniqueId();
		for (int i = 0; i < entries.size(); i++)
		{
			TaskNotification entry = (TaskNotification) entries.get(i);
			if (entry.isActiveFor(staffUid))
			{
				taskIds.add(entry.getTaskUid());
			}
		}
		return taskIds;
	}
}
