/*
 * Shows the same titled Yes/No/Maybe dialog three times in a row. Each answer goes to
 * DialogTesterScreen.choiceCallback.
 */
package app.clinical;

final class ShowMaybeDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showMaybe(DialogTesterScreen.choiceCallback, "Title", "Test <html>Test message <b>test</b></html>", "Yes", "No", "Maybe");
    Messages.showMaybe(DialogTesterScreen.choiceCallback, "Title", "Test <html>Test message <b>test</b></html>", "Yes", "No", "Maybe");
    Messages.showMaybe(DialogTesterScreen.choiceCallback, "Title", "Test <html>Test message <b>test</b></html>", "Yes", "No", "Maybe");
  }
}
