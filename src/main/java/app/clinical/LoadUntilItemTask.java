/*
 * Keeps loading pages of an infinitely scrolling list until the given item is loaded or no more
 * pages remain. It re-reads the items after each load, then asks for two further pages.
 */
package app.clinical;

class LoadUntilItemTask implements Runnable
{
  final ItemList source;
  final Object item;
  final SearchableDialog screen;
  
  LoadUntilItemTask(SearchableDialog screen, ItemList list, Object item)
  {
    this.screen = screen;
    source = list;
    this.item = item;
  }
  
  @Override
  public void run()
  {
    DataList items = source.getItems();
      
    while (!items.contains(item) && !source.getFinishedInfiniteScroll())
    {
      source.loadMore(false);
      items = source.getItems();
    }
    
    source.loadMore(false);
    source.loadMore(false);
  }
}
