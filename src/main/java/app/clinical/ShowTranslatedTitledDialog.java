/*
 * Shows the RichText test message under a title, with the generic dialog identifier and the shared
 * runnable action.
 */
package app.clinical;

final class ShowTranslatedTitledDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showTranslatedTitled("title", RichText.fromHtml("<html>Test message <b>test</b></html>"), "px.mw.core.message_util.generic_dialog", DialogTesterScreen.runnableAction);
  }
}
