/*
 * Test action that shows a titled dialog whose body is rich text built from HTML.
 */
package app.clinical;

final class TestTitledMessageAction implements Runnable {
    @Override
    public void run() {
        RichText text = RichText.fromHtml("<html>Test message <b>test</b></html>");
        MessageDialog.showTitledMessage("Title", text);
    }
}
