package app.clinical;

final class NoOpCallback implements Callback
{
  public void onPropsLoaded(ServerCallResult vr) {
  }

  @Override
  public void accept(Object value) {
    // Any value that is not a ServerCallResult throws ClassCastException, while null passes the cast
    // and is ignored.
    onPropsLoaded((ServerCallResult)value);
  }
}
