package app.clinical;

final class NoOpCallback implements Callback
{
  public void onPropsLoaded(KeyValidator vr) {
  }

  @Override
  public void accept(Object value) {
    // Any value that is not a KeyValidator throws ClassCastException, while null passes the cast
    // and is ignored.
    onPropsLoaded((KeyValidator)value);
  }
}
