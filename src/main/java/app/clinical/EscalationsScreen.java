/*
 * Groups two escalation tabs, one for "Me or my teams" and one for "All", under a single screen. A
 * background refresh (started on resume or when a Task or TaskSubscriptions result arrives) loads
 * all type-75 entities once. It then filters them per tab into a map keyed by filter string, and
 * onDataLoaded sorts each tab's list and pushes it into that tab. The tabs delegate their own
 * loadData and onDataLoaded here, so this class owns the one shared load.
 */
package app.clinical;

/**
 * A screen that lists all escalations.
 */
public final class EscalationsScreen extends ScreenGroup implements ResultListener {

	public EscalationsScreen() {
		setTitleTx2("Escalations");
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
		screens.add(new EscalationTabScreen(TaskFilter.ME_OR_MY_TEAMS));
		screens.add(new EscalationTabScreen(TaskFilter.ALL_TASKS));
		return screens;
	}

	/**
	 * Return the number of items shown on the badge
	 * @return
	 */
	public int getBadgeNumber() {
		// The badge reruns the "Me or my teams" filter on all stored escalations. Note that
		// filterByNotifications also sets the chosen task on each escalation.
		DataList messages = EntityDatabase.getInstance().getAllEntities(75);
		messages = filterByNotifications(messages, TaskFilter.ME_OR_MY_TEAMS.getFilter(), false);
		return DataList.sizeSafe(messages);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshInBackground();
	}
	
	@Override
	public DataList getToolbarButtonsImpl() {
		return new DataList();
	}

	/**
	 * @see app.clinical.ScreenGroup#handleCustomButton(java.lang.String)
	 */
	public boolean handleCustomButton(String ignored) {
		return false;
	}

	public boolean getRefreshable() {
		return false;
	}

	public Object loadData() {
		DataList screens = getScreens();
		// Before the slower load starts, the tabs are redrawn with the items they already hold,
		// using a runnable posted to the UI thread.
		ThreadUtils.runOnUi(new RefreshEscalationsRunnable(this, screens));

		DataList messages = EntityDatabase.getInstance().loadEntities(75);
		boolean ok = Escalation.validateAll(messages);
		// A failed validation only shows a message; filtering carries on with the entities already
		// loaded.
		if (!ok) {
			Messages.show("Unable to update, check you are online.");
		}
		KeyValueMap announcementSets = new KeyValueMap();
		for (int i = 0; i < screens.size(); i++) {
			EscalationTabScreen screen = (EscalationTabScreen) screens.get(i);
			String filter = screen.getFilter();
			// Passing i == 0 means only the first tab's pass calls refreshFromTask. Each
			// escalation is therefore refreshed once per load rather than once per tab.
			DataList filteredMessages = filterByNotifications(messages, filter, i == 0);
			// Each tab's list is keyed by its filter string. The two tabs use different filters
			// ("Me or my teams" and "All"), so neither overwrites the other.
			announcementSets.put(filter, filteredMessages);
		}
		return announcementSets;
	}

	public void onDataLoaded(Object o) {
		KeyValueMap lists = (KeyValueMap) o;
		DataList screens = getScreens();
		for (int i = 0; i < screens.size(); i++) {
			EscalationTabScreen screen = (EscalationTabScreen) screens.get(i);
			// This lookup depends on loadData having stored a list under every tab's filter, and
			// the list is sorted in place before being handed to the tab.
			DataList screenList = lists.getList(screen.getFilter());
			screenList.sortBy(Escalation.sortKey);
			screen.setItems(screenList);
			screen.refresh();
		}
	}

	private DataList filterByNotifications(DataList escalations, String mode, boolean refreshFirst) {
		// Subscriptions narrow the match only when the flag is on and the mode is "Only me" or "Me
		// or my teams". Otherwise accepted stays null and matchesFilter receives null.
		boolean useSubscriptions = Session2.isEnabled("UseTaskNotificationEntity") &&
			(mode.equals(TaskFilter.MY_TASKS.getFilter()) ||
			mode.equals(TaskFilter.ME_OR_MY_TEAMS.getFilter()));
		DelimitedSet accepted = useSubscriptions ?
			TaskSubscriptions.getFilter() :
			null;
		KeyValueMap groups = Escalation.getEscalationsByUid();
		DataList result = new DataList();
		for (int i = 0; i < escalations.size(); i++) {
			Escalation esc = (Escalation) escalations.get(i);
			String uid = esc.getUniqueId();
			DataList tasks = (DataList) groups.get(uid);
			// One task is chosen from those grouped under the escalation's uid and stored on it,
			// even when null. An escalation with no chosen task is then excluded from every tab.
			Task chosen = esc.pickSingleTask(tasks);
			esc.setTask(chosen);
			if (chosen != null) {
				if (chosen.matchesFilter(mode, accepted == null ? null : new ItemSet(accepted))) {
					result.add(esc);
				}
				if (refreshFirst) {
					esc.refreshFromTask();
				}
			}
		}
		
		return result;
	}

	public void onResults(DataList results) {
		// The loop stops at the first Task or TaskSubscriptions entity, so a batch triggers at
		// most one refresh.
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

	/**
	 * Loads the escalations again and refills every tab.
	 */
	public void refreshScreens() {
		refreshInBackground();
	}

	public boolean isValid() {
		return true;
	}
}
