/*
 * Shows the HTML test message through the prompt style of message.
 */
package app.clinical;

final class ShowPromptMessage implements Runnable
{
  @Override public void run()
  {
    Messages.showPrompt("Test <html>Test message <b>test</b></html>");
  }
}
