package app.clinical;

/**
 * Display escalations with a particular filter chosen
 */
public final class EscalationTabScreen extends SearchableDialog {

	private TaskFilter mode = null;

	/**
	 * Construct the tab screen
	 * @param filter
	 */
	public EscalationTabScreen(TaskFilter filter) {
		// filter must not be null; the title is read from it straight away.
		mode = filter;
		setTitle(mode.getLabel());
	}

	public void onResume() {
		super.onResume();
		getSearchContent().setSearchVisible(false);
	}

	/**
	 * Create the item list adapter
	 */
	protected EscalationListAdapter createAdapter() {
		return new EscalationListAdapter(this);
	}

	/**
	 * Set the list of items to be displayed
	 * @param items
	 */
	public void setItems(DataList items) {
		// The cast needs getToolbar to return an EscalationListAdapter; any other type throws
		// ClassCastException.
		EscalationListAdapter adapter = (EscalationListAdapter) getToolbar();
		adapter.setItems(items);
	}

	public boolean getRefreshable() {
		return true;
	}

	/**
	 * Delegates to the parent, which fills every tab, so refreshing one tab reloads all of them.
	 * The parent must be an EscalationsScreen.
	 */
	public Object loadData() {
		return ((EscalationsScreen) getParentScreen()).loadData();
	}

	public void onDataLoaded(Object o) {
		((EscalationsScreen) getParentScreen()).onDataLoaded(o);
	}

	public TaskFilter getMode() {
		return mode;
	}

	/**
	 * Redraws the tab from its current items while the parent loads the new ones.
	 */
	public void loadItems() {
		refresh();
	}
	
	public String getFilter() {
		return mode.getFilter();
	}

	/**
	 * @see app.clinical.SearchableDialog#getAdapter()
	 */
	protected ItemList getAdapter() {
		// Each call builds a new adapter.
		return createAdapter();
	}

}
