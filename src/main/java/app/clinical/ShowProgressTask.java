package app.clinical;

import java.awt.Component;

/**
 * Hands the reporter to the main window's bottom bar. start posts it to the event thread.
 */
class ShowProgressTask implements Runnable {
    final ProgressReporter progress;
    final ProgressReporter owner;

    ShowProgressTask(ProgressReporter reporter, ProgressReporter progressReporter) {
        this.owner = reporter;
        this.progress = progressReporter;
    }

    @Override
    public void run() {
        StatusBar statusBar = MainWindow.getInstance().getBottomBar();
        statusBar.releaseComponent((Component)this.progress);
    }
}
