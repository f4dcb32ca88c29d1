/*
 * Runs one queued entry on the UI thread: QueueRunner posts it with the entry text and the number
 * taken from that text, and run chooses the screen call by the text's prefix. For example, "Toast
 * 4" calls showToast(4) and "Error 2" calls showError(2).
 */
package app.clinical;

class DialogShower implements Runnable {

    final String text;
    final int number;
    final QueueRunner parent;

    DialogShower(QueueRunner parent, String text, int number) {
        this.parent = parent;
        this.text = text;
        this.number = number;
    }

    @Override
    public void run() {
        if (this.text.startsWith("Force queue to show next dialog")) {
            DialogQueue.showNext();
        } else if (this.text.startsWith("Error")) {
            this.parent.screen.showError(this.number);
        } else if (this.text.startsWith("Question with Timeout")) {
            this.parent.screen.newSpacer(this.number, 10);
        } else if (this.text.startsWith("Question")) {
            this.parent.screen.newSpacer(this.number, -1);
        } else if (this.text.startsWith("Progress")) {
            this.parent.screen.showProgress(this.number);
        } else if (this.text.startsWith("Dismiss Progress")) {
            this.parent.screen.dismissProgress();
        } else if (this.text.startsWith("Toast")) {
            this.parent.screen.showToast(this.number);
        } else if (this.text.equals("Snackbar with action")) {
            this.parent.screen.showSnackbarWithAction(false);
        } else if (this.text.equals("Long snackbar with action")) {
            this.parent.screen.showSnackbarWithAction(true);
        } else if (this.text.startsWith("Snackbar")) {
            this.parent.screen.showSnackbar(this.number);
        } else if (this.text.startsWith("Password")) {
            this.parent.screen.showPasswordDialog();
        } else if (this.text.startsWith("Change Screen")) {
            ScreenNavigator.open(new DialogsScreen());
        } else if (this.text.startsWith("Change Drawer Screen")) {
            ScreenNavigator.openInDrawer(new DialogsScreen());
        } else if (this.text.startsWith("Finish screen")) {
            this.parent.screen.finish();
        }

    }
}
