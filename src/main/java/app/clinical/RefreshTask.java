/*
 * Runnable that recomputes a status bar's pending badge, handing it a freshly created result list.
 */
package app.clinical;

class RefreshTask implements Runnable
{
  final StatusBar statusBar;

  RefreshTask(StatusBar statusBar)
  {
    this.statusBar = statusBar;
  }

  @Override
  public void run()
  {
    statusBar.updatePendingBadge(new DataList());
  }
}
