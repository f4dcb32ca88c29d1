/*
 * Parses the HTML test message into RichText and shows it through the translated message call.
 */
package app.clinical;

final class ShowTranslatedMessage implements Runnable
{
  @Override public void run()
  {
    Messages.showTranslated(RichText.fromHtml("<html>Test message <b>test</b></html>"));
  }
}
