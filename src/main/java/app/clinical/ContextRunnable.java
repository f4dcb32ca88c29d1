/*
 * Runnable that reads the current session user as an Organisation and passes it to the stored
 * callback.
 */
package app.clinical;

final class ContextRunnable implements Runnable {

    final Callback callback;

    ContextRunnable(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Organisation context = Session2.getCurrentUser();
        callback.accept(context);
    }
}
