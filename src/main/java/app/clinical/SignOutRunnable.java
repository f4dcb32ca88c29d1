/*
 * Callback for the disable-complete message that exits the app through the session delegate.
 */
package app.clinical;

class SignOutRunnable implements Runnable {
  final DisableAccountHandler handler;
  SignOutRunnable(DisableAccountHandler handler) {
    this.handler=handler;
  }

  @Override
  public void run() {
    //exit app
    AppSession.getDelegate().exit();
  }
}
