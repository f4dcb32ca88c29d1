/*
 * Shows a test message whose {0} and {1} placeholders are filled with A and B.
 */
package app.clinical;

final class ShowFormattedMessage implements Runnable
{
  @Override public void run()
  {
    Messages.showFormatted("Test <html>Test message <b>{0}</b> {1}</html>", new Object[]{"A", "B"}, "px.mw.core.message_util.generic_dialog");
  }
}
