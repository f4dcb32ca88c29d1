/*
 * Lets the user browse organisations in one of two modes fixed at construction: help mode loads
 * partner organisations, search mode loads other services minus those the active patient already
 * has care episodes with. Loaded results are kept per mode and filtered by name against the search
 * field, which is bound to the SearchText property. The field's listener is added on resume and
 * removed on pause, and each selection event from it re-applies the filter. Item views read
 * getMode to leave out the sharing panel in search mode.
 */
package app.clinical;

public class OrganisationSearchScreen2 extends SearchableDialog implements SelectionListener, SourceObject {
	public static final int MODE_HELP = 0;
	public static final int MODE_SEARCH = 1;

	private TextInput searchField = null;
	private DataList helpResults = new DataList();
	private DataList searchResults = new DataList();
	/**
	 * Query last used to build the list; null until the first build, which onResume uses to choose
	 * between loading data and re-filtering what is already held.
	 */
	private String appliedQuery = null;
	private String searchText = "";
	private int mode = MODE_HELP;

	public OrganisationSearchScreen2(int mode) {
		this.mode = mode;

		if (mode == MODE_HELP)
			setTitleTx2("Help with Research");
		else if (mode == MODE_SEARCH)
			setTitleTx2("Organisation Search");
	}

	@Override
	protected Toggleable buildHeader() {
		searchField = newTextFieldTx(false, "Search");
		searchField.setSourceProperty("SearchText");
		return searchField;
	}

	protected OrganisationList createList() {
		return new OrganisationList(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getSearchContent().setVisible(false);

		searchField.addListener(this);
		if (appliedQuery == null)
			reload();
		else
			applyFilter(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		searchField.removeListener(this);
	}

	@Override
	protected boolean hasSearch() {
		return false;
	}

	@Override
	public boolean getRefreshable() {
		return true;
	}

	@Override
	public Object loadData() {
		// Any mode other than MODE_SEARCH loads partners.
		if (mode == MODE_SEARCH)
			return ApiRequests.sendRequest(new OtherServicesRequest());

		return ApiRequests.sendRequest(new PartnersRequest());
	}

	@Override
	public void onDataLoaded(Object resultObj) {
		ServerCallResult res = (ServerCallResult) resultObj;
		if (ServerCallResult.isSuccessful(res)) {
			if (mode == MODE_HELP) {
				helpResults = ((PartnersRequest) res.getPayload()).getPartners();
			} else if (mode == MODE_SEARCH) {
				DataList orgs = ((OtherServicesRequest) res.getPayload()).getOtherServices();
				DataList episodes = PatientCache.getActivePatient().getCareEpisodes();
				// Drops each organisation the active patient already has an episode with; removal
				// depends on DataList matching the episode's organisation against the loaded
				// entries.
				for (int i = 0; i < episodes.size(); i++) {
					CareEpisode episode = (CareEpisode) episodes.get(i);
					orgs.remove(episode.getOrganisation());
				}
				searchResults = orgs;
			}
			// Non-forced, so the new data is shown even when the query text has not changed.
			applyFilter(false);
		} else {
			showErrorMessage("Error", "There was an error retrieving the list of organisations. Please check you are online and try again.");
		}	
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}

	@Override
	public boolean handleCustomButton(String actionCommand) {
		return false;
	}

	@Override
	public void onSelect(DataConnect sender) {
		if (sender == searchField)
			applyFilter(true);
		else 
			DataConnectAdapter.reportUnrecognised(sender);
	}

	private void applyFilter(boolean force) {
		// Calls forced by text edits do nothing when the text equals the last applied query,
		// exactly. Non-forced calls always rebuild.
		if (force && searchText.equals(appliedQuery))
			return; // nothing to do
 
		this.appliedQuery = searchText;
		DataList filteredList = new DataList();

		// Filtering uses the trimmed text while the applied-query check uses the raw text, so
		// typing "Clinic " after "Clinic" rebuilds the list with the same result.
		String searchText = this.searchText.trim();
		DataList results = new DataList();
		if (mode == MODE_HELP)
			results = helpResults;
		else if (mode == MODE_SEARCH)
			results = searchResults;

		for (int i = 0; i < results.size(); i++) {
			Organisation organisation = (Organisation) results.get(i);

			String matchKey = organisation.getName();
			// An empty or blank query keeps every loaded organisation.
			if (StringUtils.isEmpty(searchText) || StringUtils.contains(matchKey, searchText))
				filteredList.add(organisation);
		}

		// The cast requires getToolbar to hand back an OrganisationList.
		OrganisationList organisationList = (OrganisationList) getToolbar();
		organisationList.setItems(filteredList);
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	
	public int getMode() {
		return mode;
	}

	public static void open(int mode) {
		ScreenNavigator.push(new OrganisationSearchScreen2(mode));
	}

	@Override
	protected ItemList createListAdapter() {
		return createList();
	}

}
