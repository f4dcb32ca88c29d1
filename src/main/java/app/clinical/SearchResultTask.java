package app.clinical;

/**
 * Applies a search result only if no newer text change has happened since the task was created.
 */
class SearchResultTask
implements ActivityListener
{
	private int expectedVersion = -1;
	private DataList pendingResults = null;
	final ReadCodeResultsPanel owner;
	
	public SearchResultTask(ReadCodeResultsPanel owner, int forVersion)
	{
		this.owner = owner;
		expectedVersion = forVersion;
	}
		
	@Override
	public void onActivate()
	{
		// Ignore results from an outdated search
		if(owner.searchVersion.get() != expectedVersion) return;
		// No search ran on deactivate, so there is nothing to apply
		if(pendingResults == null) return;
		
		owner.matches = pendingResults;
		// Reset so the new matches fill the first page, reusing the cells on screen.
		owner.offset = 0;
		
		owner.populateResults();
	}

	@Override
	public void onDeactivate()
	{
		if(owner.searchVersion.get() != expectedVersion) return;
		if(owner.isDownloadPending()) return;
		
		String searchText = owner.searchField.getText();
		
		pendingResults = owner.codeMatcher.search(searchText);
	}
}
