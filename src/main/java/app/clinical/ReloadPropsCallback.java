package app.clinical;

class ReloadPropsCallback implements Callback
{
  final PaCTestScreen screen;

  ReloadPropsCallback(PaCTestScreen screen) {
    this.screen = screen;
  }

  public void onPropsLoaded(KeyValidator vr) {
  }

  @Override
  public void accept(Object value) {
    // Any value that is not a KeyValidator throws ClassCastException, while null passes the cast.
    onPropsLoaded((KeyValidator)value);
  }
}
