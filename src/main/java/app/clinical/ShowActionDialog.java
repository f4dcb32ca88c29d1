/*
 * Shows the HTML-marked test message with an Action button that runs
 * DialogTesterScreen.runnableAction.
 */
package app.clinical;

final class ShowActionDialog implements Runnable
{
  @Override public void run()
  {
    Messages.showActionDialog("Test <html>Test message <b>test</b></html>", "Action", DialogTesterScreen.runnableAction);
  }
}
