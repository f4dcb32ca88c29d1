/*
 * Shows an action dialog with a fixed message containing HTML tags and the shared runnable action.
 */
package app.clinical;

final class ActionDialogTest implements Runnable {

  @Override public void run() {
    Messages.showActionDialog("Test <html>Test message <b>test</b></html>", "Action",
                              DialogTesterScreen.runnableAction);
  }

}
