/*
 * Screen where the user enters an organisation name or code, runs a search in the background and
 * picks from the results. The text field is bound to the SearchTerm property served by
 * getSearchTerm and setSearchTerm. The Search action validates that mandatory field, then starts
 * OrganisationSearchTask with a ResponseHandler for the outcome. The same callback goes to the
 * results picker and to allowsBack, which passes null to it.
 */
package app.clinical;

//-------------------------------------------------------------------------------------------------------------------

public class OrganisationSearchScreen extends MobileScreen
{
  //---------------------------------------------------------------------------------------------------------------
  // Data Items
  //---------------------------------------------------------------------------------------------------------------

  String searchTerm = "";
  private Callback callback = null;        // result handler to call

  /**
   * Created in createLayout, so it stays null until the layout has been built.
   */
  OrganisationPicker resultsList = null;

  //---------------------------------------------------------------------------------------------------------------
  // Construction
  //---------------------------------------------------------------------------------------------------------------

  public OrganisationSearchScreen(Callback callback)
  {
    this.callback = callback;
    setTitleTx2("Organisation Search");
  }

  //---------------------------------------------------------------------------------------------------------------
  // Implementation
  //---------------------------------------------------------------------------------------------------------------

  public Toggleable createLayout() 
  {
    // Vertical stack with the search bar above the results list.
    BoxLayout2 parent = newFlexRow(Orientation.VERTICAL);
    parent.setSpacing(2);
    {
      // search options

      BoxLayout2 searchBar = newFlexRow(Orientation.HORIZONTAL);
      searchBar.setSpacing(1);
      {
        // Mandatory, so validateAndShowErrors in search stops an empty term before any task is
        // started.
        TextInput searchInput = newTextFieldTx(false, "Name/ODS Code");
        searchInput.setSourceProperty("SearchTerm");
        searchInput.setMandatory(true);
        searchBar.add(searchInput);

        Button searchButton = newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Search");

        searchBar.add(searchButton, Alignment.CENTRED);
      }
      parent.add(searchBar);

      // search results list

      resultsList = new OrganisationPicker(this, callback);

      ListWidget lwResults = newList(resultsList);
      lwResults.setInfiniteScroll(false);
    parent.add(lwResults);

    }

    return parent;
  }

  //---------------------------------------------------------------------------------------------------------------
  // Event Handlers
  //---------------------------------------------------------------------------------------------------------------

  public boolean allowsBack()
  {
    // fire the callback null to indicate error/cancel action
    callback.accept( null );
    // The callback receives null on every back press, before the screen reports that going back is
    // allowed.
    return true;
  }

  //---------------------------------------------------------------------------------------------------------------

  public boolean getRefreshable()
  {
    // Not refreshable, loadData returns null and onDataLoaded does nothing, so content comes only
    // from the layout and the search task.
    return false;
  }

  //---------------------------------------------------------------------------------------------------------------

  public Object loadData()
  {
    return null;
  }

  //---------------------------------------------------------------------------------------------------------------

  public void onDataLoaded(Object data)
  {
  }

  //---------------------------------------------------------------------------------------------------------------

  public DataList getToolbarButtonsImpl()
  {
    return null;
  }

  //---------------------------------------------------------------------------------------------------------------

  public boolean handleCustomButton(String action)
  {
    // Only the action string "Search", the same text as the button label, starts a search; any
    // other action returns false as unhandled.
    if( action.equals( "Search" ) )
    {
      search();
      return true;
    }
    else
    {
      return false;
    }
  }

  //---------------------------------------------------------------------------------------------------------------
  // Search Hook
  //---------------------------------------------------------------------------------------------------------------

  private void search()
  {
    // validate inputs...
    if( !validateAndShowErrors() )
      return;

    // run the search up as a background task. ResponseHandler will deal with the result
    BackgroundTasks.runWithCallbacks( new OrganisationSearchTask( this ), new ResponseHandler( this ),
                                      "Organisation Search" );
  }

  public String getSearchTerm()
  {
    return searchTerm;
  }

  /**
   * Setter for the SearchTerm binding; no validation happens here.
   */
  public void setSearchTerm(String searchTerm)
  {
    this.searchTerm = searchTerm;
  }

  public static void open(Callback callback)
  {
    // Builds the screen around the callback and hands it to ScreenNavigator.
    ScreenNavigator.show( new OrganisationSearchScreen( callback ) );
  }
}
