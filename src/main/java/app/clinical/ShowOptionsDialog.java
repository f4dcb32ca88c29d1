/*
 * Shows the two-option list twice using the same DataList; each choice is reported to
 * DialogTesterScreen.listCallback.
 */
package app.clinical;

final class ShowOptionsDialog implements Runnable
{
  @Override
  public void run() {
    DataList options = DataList.of("Option 1", "Option 2");
    Messages.showOptions("Test <html>Test message <b>test</b></html>", options, "RMtag", DialogTesterScreen.listCallback);
    Messages.showOptions("Test <html>Test message <b>test</b></html>", options, "RMtag", DialogTesterScreen.listCallback);
  }
}
