/*
 * Runnable that reloads the current screen's data in the background, when a screen is open.
 */
package app.clinical;

class ScreenReloadRunnable implements Runnable
{
  final SaveCallback owner;
  ScreenReloadRunnable(SaveCallback saveCallback) { this.owner = saveCallback;
   }

  @Override
  public void run()
  {
    ScreenNavigator.reload();
  }
}
