/*
 * Shows the HTML test message as generic options with the shared runnable action from
 * DialogTesterScreen.
 */
package app.clinical;

final class ShowGenericOptionsDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showGenericOptions("Test <html>Test message <b>test</b></html>", "px.mw.core.message_util.generic_dialog", DialogTesterScreen.runnableAction);
  }
}
