/*
 * Shows the RichText test message with the same two options twice. Both dialogs report the chosen
 * option to DialogTesterScreen.listCallback.
 */
package app.clinical;

final class ShowTranslatedOptionsDialog implements Runnable
{
  @Override
  public void run() {
    DataList options = DataList.of("Option 1", "Option 2");
    Messages.showTranslatedOptions(RichText.fromHtml("<html>Test message <b>test</b></html>"), options, "RMtag?", DialogTesterScreen.listCallback);
    Messages.showTranslatedOptions(RichText.fromHtml("<html>Test message <b>test</b></html>"), options, "RMtag?", DialogTesterScreen.listCallback);
  }
}
