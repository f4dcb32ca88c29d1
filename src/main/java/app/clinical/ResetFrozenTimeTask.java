/*
 * Runnable posted to the UI thread that clears the monitor's frozenSince once the UI thread runs
 * it.
 */
package app.clinical;

class ResetFrozenTimeTask implements Runnable {
    final ClientMonitor monitor;

    ResetFrozenTimeTask(ClientMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        this.monitor.frozenSince = 0;
    }
}
