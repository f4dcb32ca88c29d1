/*
 * Shows the Summary Care Record as a refreshable list backed by a static cache that outlives each
 * screen instance. loadData sends a SummaryCareRecord request. onDataLoaded flattens the response
 * into section titles, each followed by its ListItem entries. It stores the result in the cache
 * and pushes it to the toolbar and list. createAdapter reads the cache, so a reopened screen
 * starts from the last successful load.
 */
package app.clinical;

/**
 * Screen that displays the Summary Care Record to the patient.
 */
public class SummaryCareRecordScreen extends SearchableDialog
{
  public SummaryCareRecordScreen()
  {
    setTitleTx2("Summary Care Record");
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Clears any refresh indicator each time the screen resumes.
    getSearchContent().setRefreshing(false);
  }

  @Override
  public void onShown()
  {
    // Close the screen if there are no records to display
    if ( DataList.isNullOrEmpty((DataList)cachedItems.getValue()) )
    {
      // If no load has filled the cache yet, it still holds its initial empty DataList and the
      // screen is closed.
      finishScreen();
    }
  }

  /**
   * The items from the last successful load, shared between instances of the screen.
   */
  private static final ResettableHolder cachedItems =
    new ResettableHolder(new DataList());

  /**
   * A failed call returns early, leaving the cache and the displayed list unchanged.
   */
  private void onRecordsLoaded(ServerCallResult result)
  {
    // Abort if the call was not successful
    if ( !ServerCallResult.isSuccessful(result) ) { return; }
    final SummaryCareRecord response = (SummaryCareRecord)result.getPayload();

    final DataList itemsToDisplay = new DataList();
    final DataList sections = response.getSections();
    final int sectionCount = sections.size();
    for ( int sectionIndex = 0 ; sectionIndex < sectionCount ; ++sectionIndex )
    {
      final SummaryCareSection section = (SummaryCareSection)sections.get(sectionIndex);
      // For example, two sections with 2 and 1 entries give five rows: title, entry, entry, title,
      // entry. The titles are the Strings the adapter renders as headers.
      itemsToDisplay.add(section.getTitle());
      final DataList sectionItems = section.getItems();
      final int sectionItemCount = sectionItems.size();
      for ( int i = 0 ; i < sectionItemCount ; ++i )
      {
        itemsToDisplay.add((ListItem)sectionItems.get(i));
      }
    }
    // The cache is replaced before the list refreshes, so any screen created later starts from
    // these items.
    cachedItems.setValue(itemsToDisplay);
    getToolbar().setItems(itemsToDisplay);
    getSearchContent().refresh();
  }

  @Override
  public boolean handleCustomButton(String action)
  {
    if ( action.equals("Show Info") )
    {
      // The Show Info toolbar button opens RecordAccessScreen; any other action is left unhandled.
      RecordAccessScreen.open(true);
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  protected boolean hasSearch()
  {
    return false;
  }

  protected SummaryCareRecordAdapter createAdapter()
  {
    final DataList items = (DataList)cachedItems.getValue();
    return new SummaryCareRecordAdapter(this, items);
  }

  @Override
  public boolean getRefreshable()
  {
    return true;
  }

  @Override
  public Object loadData()
  {
    return ApiRequests.sendRequest(new SummaryCareRecord());
  }

  @Override
  public void onDataLoaded(Object obj)
  {
    onRecordsLoaded((ServerCallResult)obj);
  }

  @Override
  public DataList getToolbarButtonsImpl()
  {
    // The single info button is always visible, and its action name is the one handleCustomButton
    // tests for.
    return DataList.singleton(
      SearchToolbarButton.create("info_circle", "Show Info", ToolbarVisibility.ALWAYS, false)
    );
  }

  @Override
  protected ItemList createListAdapter()
  {
    return createAdapter();
  }
}
