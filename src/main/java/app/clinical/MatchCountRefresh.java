/*
 * Runnable that recounts the dialog's matches, then tells its toolbar that its items changed.
 */
package app.clinical;

class MatchCountRefresh implements Runnable
{
  final SearchableDialog screen;
  
  MatchCountRefresh(SearchableDialog screen)
  {
    this.screen = screen;
  }
  
  @Override
  public void run()
  {
    screen.updateMatchCount();
    screen.getToolbar().notifyItemsChanged();
  }
}
