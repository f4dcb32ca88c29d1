package app.clinical;

class ReloadPropsCallback implements Callback
{
  final PaCTestScreen screen;

  ReloadPropsCallback(PaCTestScreen screen) {
    this.screen = screen;
  }

  public void onPropsLoaded(ServerCallResult vr) {
  }

  @Override
  public void accept(Object value) {
    // Any value that is not a ServerCallResult throws ClassCastException, while null passes the cast.
    onPropsLoaded((ServerCallResult)value);
  }
}
