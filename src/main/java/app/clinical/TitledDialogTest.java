/*
 * Shows a message dialog with a fixed title and a body containing HTML tags.
 */
package app.clinical;

final class TitledDialogTest implements Runnable {

  @Override public void run() {
    Messages.showMessage("Title", "Test <html>Test message <b>test</b></html>");
  }

}
