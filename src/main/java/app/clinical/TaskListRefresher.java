package app.clinical;

/** runs a background task to update the task list
*/
class TaskListRefresher implements Runnable {


	final TaskListPanel owner;
	final TaskListPanel taskPanel;

	/** creates the job
	@param owner  the owner
	@param taskPanel the panel to refresh
	*/
	TaskListRefresher(TaskListPanel owner, TaskListPanel taskPanel) {
		// onActivated passes the same panel as owner and taskPanel. The job runs on the event
		// thread.
		this.owner=owner;
		this.taskPanel=taskPanel;
	}

	/** executes the operation */
	public void run() {
		MainWindow.showWaitDialog(owner.taskListPanel,taskPanel);
	}
}
