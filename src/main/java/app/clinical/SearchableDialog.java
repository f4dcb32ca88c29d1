package app.clinical;

/**
 * Screen showing one list, with an optional header above it and a search bar that finds the
 * items whose row text contains a term and steps through the matches. A subclass supplies the
 * list adapter by overriding buildToolbar (or one of the names it falls through to).
 */
public abstract class SearchableDialog extends MobileScreen {
	/** The term of the last search run; blank when none. */
	String searchTerm = "";
	/** The items that matched the last search, in list order. */
	final DataList matches = new DataList();
	private int currentMatch = -1;
	private ItemList list = null;
	private ListWidget listWidget = null;
	private SearchWidget searchWidget = null;

	public SearchableDialog() {
	}

	/**
	 * The header above the search bar (if any), the search bar when hasSearch, and the list.
	 */
	@Override
	protected Toggleable createLayout() {
		BoxLayout2 root = newFlexRow(Orientation.VERTICAL);
		Widget2 header = buildHeader();
		if (header != null) {
			root.add(header);
		}
		searchWidget = new SearchWidget(this);
		root.add(searchWidget);
		searchWidget.setVisible(hasSearch());
		listWidget = newList(getToolbar());
		root.add(listWidget, 1);
		Widget2 footer = buildFooter();
		if (footer != null) {
			root.add(footer);
		}
		return root;
	}

	/** Widget shown above the list; this version returns createTopLayout. */
	protected Widget2 buildHeader() {
		return createTopLayout();
	}

	/** Widget shown above the list; none by default. */
	protected Widget2 createTopLayout() {
		return null;
	}

	/** Widget shown below the list; none by default. */
	protected Widget2 buildFooter() {
		return null;
	}

	/** Whether the search bar shows; this version returns isSearchEnabled. */
	protected boolean hasSearch() {
		return isSearchEnabled();
	}

	protected boolean isSearchEnabled() {
		return true;
	}

	/** The list adapter, built on first use by buildToolbar. */
	public final ItemList getToolbar() {
		if (list == null) {
			list = buildToolbar();
		}
		return list;
	}

	public final ItemList getItemList() {
		return getToolbar();
	}

	public final ItemList getItemAdapter() {
		return getToolbar();
	}

	/**
	 * Builds the list adapter. A subclass overrides this or one of the names it falls through to:
	 * getAdapter, createAdapter, createListAdapter, createItemList, createItems.
	 */
	protected ItemList buildToolbar() {
		return getAdapter();
	}

	/** The adapter already built, else a new one from createAdapter. */
	protected ItemList getAdapter() {
		return list != null ? list : createAdapter();
	}

	protected ItemList createAdapter() {
		return createListAdapter();
	}

	protected ItemList createListAdapter() {
		return createItemList();
	}

	protected ItemList createItemList() {
		return createItems();
	}

	/** Last of the adapter hooks: none here, so a subclass must override one of them. */
	protected ItemList createItems() {
		Log.logDebug(getClass().getName() + " overrides none of the list adapter hooks");
		return null;
	}

	/** The list widget, once the layout is built. */
	public final ListWidget getListWidget() {
		return listWidget;
	}

	/** The search bar, once the layout is built. */
	public final SearchWidget getSearchContent() {
		return searchWidget;
	}

	public void setSearchVisible(boolean visible) {
		if (searchWidget != null) {
			searchWidget.setVisible(visible);
		}
	}

	/** Clears the search and hides the search bar. */
	public void dismissSearchWidget() {
		if (searchWidget != null) {
			searchWidget.clearSearch();
			searchWidget.setVisible(false);
		}
	}

	/** The items of the list, changed in place by callers. */
	public final DataList getSearchResults() {
		return getToolbar().getItems();
	}

	/** Loads the screen's data again in the background (loadData, then onDataLoaded). */
	public void reload() {
		refreshInBackground();
	}

	/** Redraws the list from its items. */
	public void refresh() {
		getToolbar().notifyItemsChanged();
	}

	/** Called when the user pulls the list to refresh it; this version reloads the data. */
	public void onRefresh() {
		reload();
	}

	/** The term of the last search run. */
	public final String getSearchTerm() {
		return searchTerm;
	}

	/**
	 * Runs a search for the term in the search bar: the matches are gathered in the background,
	 * then the count is shown and the first match scrolled to. A blank term clears the matches.
	 */
	public void runSearch() {
		searchTerm = searchWidget == null ? "" : StringUtils.trim(searchWidget.getSearchTerm());
		matches.clear();
		currentMatch = -1;
		if (StringUtils.isBlank(searchTerm)) {
			updateMatchCount();
			return;
		}
		ThreadUtils.runInBackground(new Runnable() {
			public void run() {
				new FilterItemsTask(SearchableDialog.this).run();
				ThreadUtils.runOnUi(new Runnable() {
					public void run() {
						if (!matches.isEmpty()) {
							currentMatch = 0;
							scrollToObject(matches.get(0));
						}
						new MatchCountRefresh(SearchableDialog.this).run();
					}
				});
			}
		});
	}

	/** Steps to the next match (the first when none is current), wrapping round after the last. */
	public void nextMatch() {
		stepMatch(1);
	}

	/** Steps to the previous match (the last when none is current), wrapping round before the first. */
	public void previousMatch() {
		stepMatch(-1);
	}

	private void stepMatch(int step) {
		if (matches.isEmpty()) {
			return;
		}
		if (currentMatch < 0) {
			currentMatch = step > 0 ? 0 : matches.size() - 1;
		} else {
			currentMatch = (currentMatch + step + matches.size()) % matches.size();
		}
		scrollToObject(matches.get(currentMatch));
		updateMatchCount();
	}

	/** The 1-based number of the current match, 0 when there is none. */
	public final int getCurrentMatchNumber() {
		return currentMatch + 1;
	}

	public final int getMatchCount() {
		return matches.size();
	}

	/** Shows "n of m" in the search bar while a search has matches, else nothing. */
	public void updateMatchCount() {
		if (searchWidget == null) {
			return;
		}
		String suffix = matches.isEmpty() ? "" : getCurrentMatchNumber() + " " + Messages.translate("of") + " " + matches.size();
		searchWidget.updateSearchState(suffix);
	}

	/**
	 * Scrolls the list to the item. An item not loaded yet is waited for: pages are loaded in the
	 * background until it appears, then it is selected.
	 */
	public void scrollToObject(Object item) {
		ItemList adapter = getToolbar();
		int index = adapter.getItems().indexOf(item);
		if (index >= 0) {
			if (listWidget != null) {
				listWidget.setSelectedIndex(index);
			}
		} else if (adapter.getEnableInfiniteScrolling() && !adapter.getFinishedInfiniteScroll()) {
			ThreadUtils.runInBackground(new Runnable() {
				public void run() {
					new LoadUntilItemTask(SearchableDialog.this, adapter, item).run();
					if (adapter.getItems().contains(item)) {
						ThreadUtils.runOnUi(new SelectItemTask(SearchableDialog.this, item));
					}
				}
			});
		}
	}

	/** Whether any value of the row contains the term, ignoring case. */
	public static boolean containsTerm(SearchableDialog screen, DataList row, String term) {
		if (row == null || StringUtils.isBlank(term)) {
			return false;
		}
		String wanted = term.toLowerCase();
		for (int i = 0; i < row.size(); i++) {
			Object value = row.get(i);
			if (value != null && value.toString().toLowerCase().contains(wanted)) {
				return true;
			}
		}
		return false;
	}

	/** The pull-to-refresh gesture of the list (needs the layout built). */
	public SwipeControl getSwipeControl() {
		return new SwipeControl(getListWidget());
	}
}
