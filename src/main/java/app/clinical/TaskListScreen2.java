/*
 * Shows one tab of tasks for a TaskFilter. While resumed it listens for entity types 5 and 114,
 * and any result, resume or team-picker change reruns reloadTasks, which queries tasks and hands
 * them to the adapter. Only the TEAM_TASKS tab has a team picker, bound to the TeamFilter
 * property. When the teams flag is off, the picker's keys carry a "Team_" or "UserGroup_" prefix,
 * which the resolve methods strip to build the query.
 */
package app.clinical;

/**
 * Screen for displaying a filtered list of tasks.
 */
public class TaskListScreen2 extends SearchableDialog implements SelectionListener, ResultListener {

	private final TaskFilter filter;
	/**
	 * Holds the picker's raw key, which may carry a prefix. The empty default means no particular
	 * team or group is selected.
	 */
	private String teamFilter = "";
	/**
	 * Recomputed from the MobileWorkingUseTeamsForTasks flag on each reload of the TEAM_TASKS tab;
	 * other tabs keep the default true.
	 */
	private boolean anyTeam = true;

	public TaskListScreen2(TaskFilter screenMode) {
		filter = screenMode;
		setTitle(filter.getLabel());
	}

	/**
	 * Set the filters
	 * @return dialog header
	 */
	protected Toggleable buildHeader() {
		// Only the TEAM_TASKS tab builds a picker; every other tab returns a null header.
		if (filter == TaskFilter.TEAM_TASKS) {
			teamPicker = newToggleTx("Team", false);
			// The property name "TeamFilter" pairs with getTeamFilter and setTeamFilter at the end
			// of the class.
			teamPicker.setSourceProperty("TeamFilter");
			teamPicker.setSourceObject(this);
			teamPicker.addSelectionListener(this);
		}
		return teamPicker;
	}
	private TextItemView teamPicker = null;

	/**
	 * Create the list adapter
	 */
	protected TaskListAdapter createAdapter() {
		return new TaskListAdapter(this);
	}

	public void onResume() {
		super.onResume();
		getSearchContent().setSearchVisible(false);
		// Listeners are added on every resume and removed in onPause, so the two calls must stay
		// paired.
		EntityDatabase.getInstance().addListener(this, 5);
		EntityDatabase.getInstance().addListener(this, 114);
		reloadTasks();
	}

	public void onPause() {
		super.onPause();
		EntityDatabase.getInstance().removeListener(this, 5);
		EntityDatabase.getInstance().removeListener(this, 114);
	}

	private DataList buildFilters() {
		DataList filters = buildBaseFilters();
		filters.sortBy(Task.DEFAULT_ORDER, true);
		return filters;
	}


	private DataList buildBaseFilters() {
		String staffChoice = filter.getFilter();
		String patientFilter = TaskStatus.getStatusOptions(58L, "Any Status");
		String typeFilter = TaskStatus.getStatusOptions(59L, "Any Type");
		String groupFilter = resolveGroupFilter();
		String teamFilter = resolveTeamFilter();

		DataList tasks = Task.queryTasks(staffChoice, groupFilter, typeFilter, patientFilter, teamFilter, false);
		// With the teams flag off, the results of a second query for "My group(s)" are appended
		// using the same other filters.
		if (filter == TaskFilter.TEAM_TASKS && !anyTeam) {
			// Also include tasks for the user's groups
			tasks.appendAll(Task.queryTasks("My group(s)", groupFilter, typeFilter, patientFilter, teamFilter, false));
		}

		return tasks;
	}

	/**
	 * With anyTeam true, the raw filter is returned. Otherwise a "Team_42" key yields "42", while
	 * a "UserGroup_7" key or an empty key yields "", so no team is applied.
	 */
	private String resolveTeamFilter() {
		if (anyTeam) {
			return teamFilter;
		} else {
			if (teamFilter.indexOf("Team_") > -1) {
				return teamFilter.replaceAll("Team_", "");
			} else {
				return "";
			}
		}
	}

	/**
	 * Counterpart of resolveTeamFilter. "UserGroup_7" yields "7", and anyTeam true, a team key or
	 * an empty key all yield "Any Group".
	 */
	private String resolveGroupFilter() {
		if (anyTeam) {
			return "Any Group";
		} else {
			if (teamFilter.indexOf("UserGroup_") > -1) {
				return teamFilter.replaceAll("UserGroup_", "");
			} else {
				return "Any Group";
			}
		}
	}

	/**
	 * Reload the list when changed
	 * @see app.clinical.ResultListener#onResults(app.clinical.DataList)
	 */
	public void onResults(DataList results) {
		reloadTasks();
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * Reload the list when filter changed
	 * @see app.clinical.SelectionListener#onSelect(app.clinical.DataConnect)
	 */
	public void onSelect(DataConnect event) {
		reloadTasks();
	}

	public boolean getRefreshable() {
		return true;
	}

	public Object loadData() {
		return new TaskDownloadJob(false).getStatus();
	}

	public void onDataLoaded(Object o) {
		Integer i  = (Integer) o;
		// Status 2 and any other non-zero status each show their message; status 0 shows nothing.
		if (i.intValue() == 2) {
			Messages.show("The task list cannot be refreshed until all unsaved tasks have been uploaded.");
			return;
		} else if (i.intValue() != 0) {
			Messages.show("There was an error refreshing the screen. Please check you are online and try again.");
			return;
		}
	}

	private void reloadTasks() {
		// anyTeam must be refreshed before the options are built and the filters resolved, since
		// both depend on it. setOptions relies on buildHeader having created teamPicker for this
		// tab.
		if (filter == TaskFilter.TEAM_TASKS) {
			anyTeam = Session2.isEnabled("MobileWorkingUseTeamsForTasks");
			AnswerMap teamFilterOptions = buildTeamOptions();
			teamPicker.setOptions(teamFilterOptions);
		}
		DataList list = buildFilters();
		TaskListAdapter adapter = (TaskListAdapter) getToolbar();
		adapter.setItems(list);
	}

	private AnswerMap buildTeamOptions() {
		DataList teams = Team.getTeamsForStaff(Session2.currentStaff().uniqueId());
		DataList groupOptions = null;
		AnswerMap lst = null;
		
		if (anyTeam) {
			// With teams enabled, the keys stay unprefixed and an empty key leads the list as "Any
			// Team".
			teams.add(0, ChoiceEntry.create("", "Any Team"));
			lst =  new AnswerMap(teams);
		} else {
			groupOptions = Task.getUserGroupChoices();
			// Prefixing lets the resolve methods tell teams from groups: a team key "42" becomes
			// "Team_42", and a group key "7" becomes "UserGroup_7".
			teams = containsTerm(teams, "Team_");
			groupOptions = containsTerm(groupOptions, "UserGroup_");
			// The leading empty key resolves to team "" and group "Any Group", meaning any team or
			// group.
			teams.add(0, ChoiceEntry.createFormatted("", "Any Team or Group", "Task filter option for showing all tasks for any team/group"));
			
			DataList options2 = new DataList(teams);
			options2.addAll(groupOptions);
			lst = new AnswerMap(options2);
		}
		return lst;
	}

	/**
	 * Returns a new list in which every entry's key has the term prepended and its value is kept.
	 * Keys and values are cast to String.
	 */
	private DataList containsTerm(DataList list, String term) {
		DataList newList = new DataList(list.size());
		for (int i = 0; i < list.size(); i++) {
			ChoiceEntry option = (ChoiceEntry) list.get(i);
			String newKey = term + (String) option.getKey();
			String value = (String) option.getValue();
			newList.add(new ChoiceEntry(newKey, value));
		}
		return newList;
	}


	public String getTeamFilter() {
		return teamFilter;
	}

	public void setTeamFilter(String newfilter) {
		teamFilter = newfilter;
	}



	/**
	 * @see app.clinical.SearchableDialog#getAdapter()
	 */
	protected ItemList getAdapter() {
		return createAdapter();
	}
}
