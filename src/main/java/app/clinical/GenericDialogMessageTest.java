/*
 * Shows a fixed HTML message as rich text, using the named generic dialog key.
 */
package app.clinical;

final class GenericDialogMessageTest implements Runnable {

  @Override public void run() {
    Messages.showHtmlMessage(RichText.fromHtml("<html>Test message <b>test</b></html>"),
                             "px.mw.core.message_util.generic_dialog");
  }

}
