package app.clinical;

/**
 * A task's recipient entry made when a task is assigned to a staff member (for example the staff
 * on shift when an escalation is raised).
 */
public class TaskAssignment extends TaskNotification
{
	public TaskAssignment()
	{
	}

	/** A new entry telling the staff member of the task's updates. */
	public static TaskAssignment create(Task task, String staffUid)
	{
		TaskAssignment assignment = new TaskAssignment();
		assignment.initNew();
		assignment.taskUid = task.getUniqueId();
		assignment.recipientUid = staffUid;
		assignment.created = StaffDateValue.forCurrentUser();
		return assignment;
	}
}
