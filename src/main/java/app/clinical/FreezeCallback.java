package app.clinical;

class FreezeCallback implements Callback
{
  final PaCTestScreen screen;

  FreezeCallback(PaCTestScreen screen) {
    this.screen = screen;
  }

  /**Parse the millis and freeze for that long; invalid input is ignored*/
  public void onMillisEntered(String value) {
    // A non-numeric value makes parseLong throw, and the empty catch drops it, so nothing freezes.
    try
      { BackgroundExecutor.runOnUi(new FreezeTask(this,Long.parseLong(value))); }
    catch(Throwable t) {}
  }

  @Override
  public void accept(Object value) {
    onMillisEntered((String)value);
  }
}
