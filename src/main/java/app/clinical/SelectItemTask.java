/*
 * Scrolls the dialog's list to the given item when run.
 */
package app.clinical;

class SelectItemTask implements Runnable
{
  final Object item;
  final SearchableDialog screen;
  
  SelectItemTask(SearchableDialog screen, Object item)
  {
    this.screen = screen;
    
    this.item = item;
  }
  
  @Override
  public void run()
  {
    screen.scrollToObject(item);
  }  
}
