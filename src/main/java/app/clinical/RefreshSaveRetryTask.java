/*
 * Runnable posted by SaveRetryPanel.call that refreshes the panel's message on the UI thread.
 */
package app.clinical;

class RefreshSaveRetryTask implements Runnable {
    final SaveRetryPanel panel;

    RefreshSaveRetryTask(SaveRetryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.updateMessage();
    }
}
