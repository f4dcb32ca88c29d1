/*
 * Passed as the snackbar's action; running it shows a "Snackbar action" snackbar.
 */
package app.clinical;

class SnackbarActionRunner implements Runnable {

    final DialogsScreen screen;

    SnackbarActionRunner(DialogsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Messages.showSnackbar("Snackbar action");
    }
}
