package app.clinical;

/**
 * Reply to SendTask (also the TaskBuilder parts of a patient save reply): on Status 101 the task is
 * clean, and renamed to the SavedUniqueId the server gave it.
 */
public class SendTaskReplyHandler implements ReplyHandler
{
	private final Task task;
	private final String taskId;
	private int status = -1;

	public SendTaskReplyHandler(Task task)
	{
		this.task = task;
		this.taskId = task.getUniqueId();
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		status = reply.getIntAttribute("Status", 101);
		if (status != 101)
		{
			DiagnosticLog.logWithHeader("Task " + taskId + " was not saved, status " + status);
			return;
		}
		task.setDirty(false);
		String savedId = reply.getStringAttributeOr("SavedUniqueId", "");
		EntityDatabase database = EntityDatabase.getInstance();
		if (!StringUtils.isBlank(savedId) && !savedId.equals(taskId))
		{
			database.renameEntity(task, savedId);
		}
		else
		{
			database.saveEntity(task);
		}
	}

	/** The reply must name the task it answers. */
	@Override
	public boolean accepts(XmlTag reply)
	{
		String uniqueId = reply.getAttribute("UniqueId");
		boolean accepted = !StringUtils.isEmpty(uniqueId) && uniqueId.equals(taskId);
		if (!accepted)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + uniqueId + "] is different to ID on client [" + taskId + "]");
		}
		return accepted;
	}

	@Override
	public String getTagName()
	{
		return "SendTaskReply";
	}

	/** The id the task had when it was sent. */
	public String getTaskId()
	{
		return taskId;
	}

	public int getStatus()
	{
		return status;
	}
}
