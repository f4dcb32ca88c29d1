/*
 * Shows the test message, with its bold part, as an info message.
 */
package app.clinical;

final class ShowInfoMessage implements Runnable
{
  @Override public void run()
  {
    Messages.showInfo("Test message <html><b>test</b></html>");
  }
}
