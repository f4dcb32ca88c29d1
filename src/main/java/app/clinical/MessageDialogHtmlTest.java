/*
 * Shows a fixed HTML message as rich text in the default message dialog.
 */
package app.clinical;

final class MessageDialogHtmlTest implements Runnable {

  @Override public void run() {
    Messages.showHtmlMessage(RichText.fromHtml("<html>Test message <b>test</b></html>"));
  }

}
