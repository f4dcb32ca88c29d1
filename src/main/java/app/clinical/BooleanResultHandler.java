/*
 * Passes a Boolean result to the disable screen and calls performDisable only when the result is
 * true.
 */
package app.clinical;

class BooleanResultHandler implements Callback {
  final DisableAccountScreen page;
  BooleanResultHandler(DisableAccountScreen page) {
    this.page=page;
  }

  public void onResult(Boolean success){
    if(success){
      page.performDisable();
    }
  }

  @Override
  public void accept(Object arg) {
    onResult((Boolean)arg);
  }
}
