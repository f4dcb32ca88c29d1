package app.clinical;

/**
 * Supplies rows, menus and clicks for a task list. Tapping a task opens it through
 * EscalationTaskScreen.showTask. The menu offers subscribe or unsubscribe only when the
 * UseTaskNotificationEntity flag is on and the task's template code is 317. The Object-taking
 * overrides cast to Task or TaskRowView and forward to the typed methods.
 */
class TaskListAdapter extends ItemList {

	public TaskListAdapter(MobileScreen screen) {
		super(screen);
	}

	public TaskRowView createTaskRow(MobileScreen parent, int viewType) {
		return new TaskRowView(parent);
	}

	public void bindRow(TaskRowView row, Task item) {
		row.bindTask(item);
	}

	public String getRowText(Task item) {
		// Every task returns the same action command.
		return "ShowTask";
	}

	public void onTaskClicked(Task item) {
		EscalationTaskScreen.showTask(item);
	}

	public MessagePoster createTaskMenu(Task item) {
		MessagePoster menu = new MessagePoster(item, this);
		// When either check fails, the menu is returned with no options posted.
		if (Session2.isEnabled("UseTaskNotificationEntity") && item.getTemplateCode() == 317L) {
			TaskSubscriptions subscription = TaskSubscriptions.getSubscription(item);
			if (subscription == null) {
				// The posted texts must match the strings compared in onMenuAction, or the choice
				// goes to the superclass.
				menu.postText("Subscribe to Updates");
			} else {
				menu.postText("Unsubscribe from Updates");
			}
		}
		return menu;
	}

	public void onMenuAction(String action, Task item) {
		if (action.equals("Subscribe to Updates")) {
			TaskSubscriptions.subscribe(item);
		} else if (action.equals("Unsubscribe from Updates")) {
			TaskSubscriptions.unsubscribe(item);
		} else {
			// Any other menu option falls through to the base adapter's handling.
			super.onMenuAction(action, item);
		}
	}
	
	public String getGhostText() {
		return TranslationCalls.translate("There are no tasks to display.");
	}

	public void onMenuAction(String s, Object o) {
		onMenuAction(s, (Task) o);
	}

	public void onItemClicked(Object item) {
		onTaskClicked((Task) item);
	}

	public MessagePoster getItemView(Object item) {
		return createTaskMenu((Task) item);
	}

	public String getActionCommand(Object item) {
		return getRowText((Task) item);
	}

	public void bindRow(Toggleable row, Object item) {
		bindRow((TaskRowView) row, (Task) item);
	}

	public Toggleable createItemRow(MobileScreen screen, int viewType) {
		return createTaskRow(screen, viewType);
	}
}
