package app.clinical;

/**
 * Display tasks in tabs
 */
public class TasksScreen extends ScreenGroup implements ResultListener  {

	public TasksScreen() {
		setTitleTx2("Tasks");
	}

	/**
	 * Set the task button for this screen
	 */
	public Toggleable createLayout() {
		// The label must match the "New Task" branch in handleCustomButton.
		setFloatingActionButtonTx("New Task");
		return super.createLayout();
	}

	/**
	 * Return the styles of tabs created
	 * @return TabStyle
	 */
	protected TabStyle getTabStyle() {
		return TabStyle.TABS_TOP;
	}

	/**
	 * Create the primary screens that are tabbed
	 * @return DataList
	 */
	protected DataList createScreens() {
		DataList screens = new DataList();
		screens.add(new TaskListScreen2(TaskFilter.MY_TASKS));
		screens.add(new TaskListScreen2(TaskFilter.TEAM_TASKS));
		screens.add(new TaskListScreen2(TaskFilter.CREATED_TASKS));
		return screens;
	}

	/**
	 * Return the number of items shown on the badge
	 * @return
	 */
	public int getBadgeNumber() {
		// The badge counts "Me or my teams" tasks, which matches none of the three tabs exactly.
		DataList messages = Task.getTasksByFilter(TaskFilter.ME_OR_MY_TEAMS.getFilter());
		return DataList.sizeSafe(messages);
	}

	public DataList getToolbarButtonsImpl() {
		DataList buttons = new DataList();
				// The "Filters" label must match handleCustomButton.
				buttons.add(SearchToolbarButton.create("filter", "Filters", ToolbarVisibility.ALWAYS, false));
		return buttons;
	}

	public boolean handleCustomButton(String action) {
		if (action.equals("Filters")) {
			TaskFiltersScreen.isReady();
		} else if (action.equals("New Task")) {
			createNewTask();
		} else {
			// Unknown actions return false and are not passed to the base class.
			return false;
		}
		return true;
	}

	private void createNewTask() {
		Task task = Task.newConversation();
		// The callback gets this same task, so the chosen recipient applies to it.
		TaskDetailsScreen.showRecipientChooser(task, getFloatingActionButton(), new NewTaskCallback(this, task));
	}

	/**
	 * Refreshes at most once per batch, at the first Task or TaskSubscriptions result.
	 */
	public void onResults(DataList results) {
		for (int i = 0; i < results.size(); i++) {
			Entity result = (Entity) results.get(i);
			boolean match = false;
			if (result instanceof Task) {
				match = true;
			} else if (result instanceof TaskSubscriptions) {
				match = true;
			}
			if (match) {
				refreshScreens();
				return;
			}
		}

	}

	public boolean isValid() {
		return true;
	}
}
