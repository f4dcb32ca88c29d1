/*
 * Shows the HTML test message through the generic dialog call with a fixed dialog identifier.
 */
package app.clinical;

final class ShowGenericDialogMessage
  implements Runnable
{
  @Override
  public void run()
  {
    Messages.showGenericDialog("Test <html>Test message <b>test</b></html>", "px.mw.core.message_util.generic_dialog");
  }
}
