/*
 * Shows a generic message string containing HTML tags, using the named generic dialog key.
 */
package app.clinical;

final class GenericDialogTest implements Runnable {

  @Override public void run() {
    Messages.showGenericMessage("Test <html>Test message <b>test</b></html>",
                                "px.mw.core.message_util.generic_dialog");
  }

}
