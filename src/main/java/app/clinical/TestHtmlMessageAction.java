/*
 * Test action that shows a message containing inline HTML markup.
 */
package app.clinical;

final class TestHtmlMessageAction implements Runnable {
    @Override
    public void run() {
        MessageDialog.showHtmlMessage("Test message <html><b>test</b></html>");
    }
}
