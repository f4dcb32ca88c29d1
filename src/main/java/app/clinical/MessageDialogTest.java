/*
 * Shows a generic message whose text includes HTML tags, using default dialog settings.
 */
package app.clinical;

final class MessageDialogTest implements Runnable {

  @Override public void run() {
    Messages.showGenericMessage("Test <html>Test message <b>test</b></html>");
  }

}
