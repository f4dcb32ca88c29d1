/*
 * Shows an action dialog with text from StringUtils.longText and the shared runnable action.
 */
package app.clinical;

final class PerformDialogTest implements Runnable {

  @Override public void run() {
    Messages.showActionDialog(StringUtils.longText(false, 600), "PERFORM",
                              DialogTesterScreen.runnableAction);
  }

}
