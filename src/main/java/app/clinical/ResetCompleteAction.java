/*
 * Runs from the reset success dialog and only shows the clear-cache dialog; the stored screen is
 * never used.
 */
package app.clinical;

class ResetCompleteAction implements Runnable {
    final ResetPasswordScreen screen;

    ResetCompleteAction(ResetPasswordScreen s) {
        screen = s;
    }

    @Override
    public void run() {
        CacheFacade.showClearCacheDialog();
    }
}
