/*
 * Shows the HTML test message through the warning call.
 */
package app.clinical;

final class ShowWarningMessage implements Runnable
{
  @Override public void run()
  {
    Messages.showWarning("Test <html>Test message <b>test</b></html>");
  }
}
