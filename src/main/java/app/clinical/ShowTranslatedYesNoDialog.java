/*
 * Shows a titled RichText Yes/No dialog twice, first with 5L as its last argument and then with
 * -1; answers go to confirmCallback.
 */
package app.clinical;

final class ShowTranslatedYesNoDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showTranslatedYesNo(DialogTesterScreen.confirmCallback, "Title", RichText.fromHtml("<html>Test message <b>test</b></html>"), "Yes", "No", 5L);
    Messages.showTranslatedYesNo(DialogTesterScreen.confirmCallback, "Title", RichText.fromHtml("<html>Test message <b>test</b></html>"), "Yes", "No", -1);
  }
}
