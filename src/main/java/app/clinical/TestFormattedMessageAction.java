/*
 * Test action that shows a formatted message whose two arguments fill placeholders 0 and 1.
 */
package app.clinical;

final class TestFormattedMessageAction implements Runnable {
    @Override
    public void run() {
        MessageDialog.showFormattedMessage("Test message <html><b>{0}</b></html> {1}", new Object[] {"A", "B"});
    }
}
