/*
 * Runnable that calls AppSession.resetState with true and false.
 */
package app.clinical;

final class ResetSessionTask implements Runnable {

    @Override
    public void run() {
        AppSession.resetState(true, false);
    }
}
