package app.clinical;

/**
 * Runnable that reloads the screen navigator when it is run.
 */
class ScreenReloadRunnable2 implements Runnable
{
  final SaveCallback owner;
  ScreenReloadRunnable2(SaveCallback saveCallback) { this.owner = saveCallback;
   }

  @Override
  public void run()
  {
    ScreenNavigator.reload();
  }
}
