/*
 * Runnable that calls onStop on the launcher held in CacheFacade.store.
 */
package app.clinical;

final class ClearCacheTask implements Runnable {

    @Override
    public void run() {
        CacheFacade.store.onStop();
    }
}
