/*
 * A search bar for a SearchableDialog, made of a text field bound to this widget's SearchTerm
 * property, a search button, and previous and next match buttons. Actions arrive at handleAction
 * by name and are forwarded to the dialog. The bar switches between an idle look and a searching
 * look. The idle look shows the search button. The searching look shows the navigation buttons and
 * a suffix in the field. updateSearchState chooses between the two looks, and onSelect returns to
 * idle once the typed term differs from the dialog's term.
 */
package app.clinical;

public class SearchWidget extends CompoundWidgetBase implements SelectionListener, SourceObject
{
  private TextInput searchField = null;
  private ImageView2 resultsButton = null;
  private BoxLayout2 buttonRow = null;
  
  /**
   * The text field reads and writes this through getSearchTerm and setSearchTerm.
   */
  private String searchTerm = "";
  
  public SearchWidget(MobileScreen screen)
  {
    super(screen);
    
    prepareLayout();
  }

  @Override
  public void initialise()
  {
    super.initialise();
    
    // Registered here and removed in uninitialise, so edits reach onSelect only while the widget
    // is initialised.
    searchField.addListener(this);
    
    getSearchScreen().updateMatchCount();
  }

  @Override
  public void uninitialise()
  {
    super.uninitialise();
    
    searchField.removeListener(this);
  }

  @Override
  protected ActionableLayout buildLayout(MobileScreen screen)
  {
    BoxLayout2 row = getScreen().newFlexRow(Orientation.HORIZONTAL);
    
    row.setPadding(Spacing.NORMAL, Spacing.SMALL, Spacing.NORMAL, Spacing.NORMAL);
    
    row.setSpacing(1);

    searchField = getScreen().newTextFieldTx(false, "Search");
    searchField.setSourceProperty("SearchTerm");
    searchField.setSourceObject(this);
    // The keyboard's search key sends the same "Search" action name that handleAction checks.
    searchField.addItem("Search", ImeAction.SEARCH);
    row.add(searchField, Alignment.CENTRED);
    
    resultsButton = getScreen().newIconButtonWithImage(IconSize.MEDIUM, "search");
    resultsButton.setTint(Colours.CRIMSON);
    // The action names given here match the cases in handleAction.
    resultsButton.setImageFromCache("Search", this);
    row.add(resultsButton, Alignment.CENTRED);
    
    buttonRow = buildButtonRow();
    row.add(buttonRow, Alignment.CENTRED);
    
    return row;
  }
  
  private BoxLayout2 buildButtonRow()
  {
    BoxLayout2 row = getScreen().newFlexRow(Orientation.HORIZONTAL);
    row.setPadding(Spacing.SMALL);
    
    ImageView2 previous = getScreen().newIconButtonWithImage(IconSize.MEDIUM, "phoenix_contract");
    previous.setTint(Colours.CRIMSON);
    previous.setImageFromCache("FocusPreviousMatch", this);
    row.add(previous, Alignment.CENTRED, 1);
    
    ImageView2 next = getScreen().newIconButtonWithImage(IconSize.MEDIUM, "phoenix_expand");
    next.setTint(Colours.CRIMSON);
    next.setImageFromCache("FocusNextMatch", this);
    row.add(next, Alignment.CENTRED, 1);
    
    return row;
  }

  @Override
  public boolean handleAction(String action)
  {
    if (action.equals("Search"))
    {
      if (validateSearchTerm())
        submitSearch();
    }
    else if (action.equals("FocusPreviousMatch"))
    {
      getSearchScreen().previousMatch();
    }
    else if (action.equals("FocusNextMatch"))
    {
      getSearchScreen().nextMatch();
    }
    else
      return false;
    
    return true;
  }

  private final void submitSearch()
  {
    searchField.reset();
    getSearchScreen().runSearch();
  }

  public void updateSearchState(String suffix)
  {
    // The bar counts as searching only while there is a suffix to show and the dialog's term is
    // the one in this field. For example, a suffix with a typed term that differs from the last
    // term run still gives the idle look.
    boolean searching = !StringUtils.isBlank(suffix) && searchTerm.equals(getSearchScreen().getSearchTerm());
    buttonRow.setVisible(searching);
    resultsButton.setVisible(!searching);
    
    if (searching)
      searchField.setSuffix(suffix);
    else
      searchField.setSuffix("");
  }

  private boolean validateSearchTerm()
  {
    // A blank term is rejected with an error on the field, and no search runs.
    if (StringUtils.isBlank(searchTerm))
    {
      searchField.setErrorText(TranslationCalls.translate("Enter a search term"));
      
      return false;
    }
    else
      return true;
  }

  private SearchableDialog getSearchScreen()
  {
    return (SearchableDialog)getScreen();
  }

  public String getSearchTerm()
  {
    return searchTerm;
  }

  public void setSearchTerm(String searchTerm)
  {
    this.searchTerm = searchTerm;
  }

  @Override
  public void onSelect(DataConnect event)
  {
    if (event == searchField)
    {
      // Once the typed term no longer matches the dialog's term, the navigation buttons and suffix
      // are stale, so the idle look returns.
      if (!searchTerm.equals(getSearchScreen().getSearchTerm()))
        updateSearchState("");
    }
    else
      DataConnectAdapter.reportUnrecognised(event);
  }

  /**
   * Empties the term and runs a search straight away, skipping validateSearchTerm, which would
   * reject the blank term. It then hides the bar and closes other screens.
   */
  public void clearSearch()
  {
    searchTerm = "";
    searchField.refresh();
    submitSearch();
    
    setVisible(false);
    getScreen().closeAllScreens();
  }

  /** Same as setVisible: shows or hides the search bar. */
  public void setSearchVisible(boolean visible)
  {
    setVisible(visible);
  }

  public void setShown(boolean shown)
  {
    setVisible(shown);
  }

  public void setActive(boolean active)
  {
    setVisible(active);
  }

  public void setExpanded(boolean expanded)
  {
    setVisible(expanded);
  }

  public void setSearchable(boolean searchable)
  {
    setVisible(searchable);
  }

  /**
   * Unlike the setters above, this enables or disables the bar rather than showing or hiding it.
   */
  public void setEnabled(boolean enabled)
  {
    setPxEnabled(enabled);
  }

  /** Padding round the search bar, or none. */
  public void setPadded(boolean padded)
  {
    BoxLayout2 row = (BoxLayout2) getLayout();
    if (padded)
      row.setPadding(Spacing.NORMAL, Spacing.SMALL, Spacing.NORMAL, Spacing.NORMAL);
    else
      row.setPadding(Spacing.NONE);
  }

  /** Shows the message in the screen's list while it has no items. */
  public void setMessage(String message)
  {
    ListWidget list = getSearchScreen().getListWidget();
    if (list != null)
      list.setGhostText(message);
  }

  /** Shows or hides the screen list's refresh indicator. */
  public void setRefreshing(boolean refreshing)
  {
    ListWidget list = getSearchScreen().getListWidget();
    if (list != null)
      list.setRefreshing(refreshing);
  }

  /** Redraws the screen's list from its items. */
  public void refresh()
  {
    getSearchScreen().refresh();
  }

  /**
   * Puts the bar back in its idle look with an empty term, no suffix and no error, then shows it.
   */
  public void showSearch()
  {
    resultsButton.setVisible(true);
    buttonRow.setVisible(false);
    
    searchTerm = "";
    searchField.refresh();
    searchField.setSuffix("");
    searchField.setErrorText("");
    
    setVisible(true);
    getScreen().closeAllScreens();
  }
}
