/*
 * Closes the open progress dialog on the UI thread once QueueRunner has finished.
 */
package app.clinical;

class DismissProgressRunner implements Runnable {

    final QueueRunner parent;

    DismissProgressRunner(QueueRunner parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.screen.dismissProgress();
    }
}
