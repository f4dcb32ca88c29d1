/*
 * Runnable that holds a warning text and shows it through Messages when run, so a caller can post
 * the display for later.
 */
package app.clinical;

final class ScoreWarningRunnable
        implements Runnable {

    // fields.
    final String message;

    // constructor.
    ScoreWarningRunnable(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        Messages.showMessage(message);
    }
}
