/*
 * Shows the HTML message as RichText with one button that runs DialogTesterScreen.runnableAction.
 */
package app.clinical;

final class ShowTranslatedMessageWithButton implements Runnable
{
  @Override
  public void run() {
    Messages.showTranslatedMessageWithButton(RichText.fromHtml("<html>Test message <b>test</b></html>"), DialogTesterScreen.runnableAction);
  }
}
