/*
 * Collects into the screen's match list every toolbar item whose search terms contain the screen's
 * current term. When infinite scrolling is on, it is reset first.
 */
package app.clinical;

class FilterItemsTask implements Runnable
{
  final SearchableDialog screen;
  
  FilterItemsTask(SearchableDialog screen)
  {
    this.screen = screen;
  }
  
  @Override
  public void run()
  {
    ItemList toolbar = screen.getToolbar();
    
    if (toolbar.getEnableInfiniteScrolling())
      toolbar.resetInfiniteScroll();

    DataList items = toolbar.getItems();
      
    // Matches are appended; the match list is not cleared here.
    for (int i = 0; i < items.size(); i++)
    {
      Object item = items.get(i);
      DataList row = toolbar.getSearchTerms(item);
      
      if (SearchableDialog.containsTerm(screen, row, screen.searchTerm))
        screen.matches.add(item);
    }
  }
}
