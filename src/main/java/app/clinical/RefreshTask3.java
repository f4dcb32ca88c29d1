package app.clinical;

class RefreshTask3 implements Runnable
{
  final SearchableDialog screen;
  
  RefreshTask3(SearchableDialog screen)
  {
    this.screen = screen;
  }
  
  @Override
  public void run()
  {
    // The match count is updated before the toolbar is told its items changed.
    screen.updateMatchCount();
    screen.getToolbar().notifyItemsChanged();
  }
}
