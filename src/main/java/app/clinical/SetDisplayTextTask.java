/*
 * Runnable posted by ProgressReporter.setDisplayText that sets the reporter's progress bar string
 * on the event thread.
 */
package app.clinical;

class SetDisplayTextTask implements Runnable {
    final String text;
    final ProgressReporter progress;

    SetDisplayTextTask(ProgressReporter progress, String displayText) {
        this.progress = progress;
        this.text = displayText;
    }

    @Override
    public void run() {
        this.progress.progressBar.setString(this.text);
    }
}
