/*
 * Shows the test message, HTML markup included, as a plain message.
 */
package app.clinical;

final class ShowPlainMessage implements Runnable
{
  @Override public void run()
  {
    Messages.showPlain("Test <html>Test message <b>test</b></html>");
  }
}
