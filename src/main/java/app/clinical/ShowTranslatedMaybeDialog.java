/*
 * RichText form of the Yes/No/Maybe test. It parses the HTML message into RichText and shows the
 * titled dialog three times, and each answer goes to DialogTesterScreen.choiceCallback.
 */
package app.clinical;

final class ShowTranslatedMaybeDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showTranslatedMaybe(DialogTesterScreen.choiceCallback, "Title", RichText.fromHtml("<html>Test message <b>test</b></html>"), "Yes", "No", "Maybe");
    Messages.showTranslatedMaybe(DialogTesterScreen.choiceCallback, "Title", RichText.fromHtml("<html>Test message <b>test</b></html>"), "Yes", "No", "Maybe");
    Messages.showTranslatedMaybe(DialogTesterScreen.choiceCallback, "Title", RichText.fromHtml("<html>Test message <b>test</b></html>"), "Yes", "No", "Maybe");
  }
}
