/*
 * Parses the HTML test message into RichText first, then shows it as a translated generic dialog.
 */
package app.clinical;

final class ShowTranslatedGenericDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showTranslatedGeneric(RichText.fromHtml("<html>Test message <b>test</b></html>"), "px.mw.core.message_util.generic_dialog", DialogTesterScreen.runnableAction);
  }
}
