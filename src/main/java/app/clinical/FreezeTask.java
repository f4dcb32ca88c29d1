package app.clinical;

/**Task which freezes the thread for a long period of time*/
class FreezeTask implements Runnable
{
  final long millis;
  final FreezeCallback callback;

  FreezeTask(FreezeCallback callback, long millis) {
    this.callback = callback;
    this.millis = millis;
  }

  @Override
  public void run()
  {
    // This task is posted with runOnUi, so the sleep blocks the UI thread for the full time.
    BackgroundExecutor.sleep(millis);
  }
}
