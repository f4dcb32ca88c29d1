/*
 * Shows the HTML test message with one button that runs DialogTesterScreen.runnableAction.
 */
package app.clinical;

final class ShowMessageWithButton implements Runnable
{
  @Override
  public void run() {
    Messages.showMessageWithButton("Test <html>Test message <b>test</b></html>", DialogTesterScreen.runnableAction);
  }
}
