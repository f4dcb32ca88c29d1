/*
 * Runnable that lets postRetry run the blocking retryDownload loop on a background thread with the
 * stored local and remote versions.
 */
package app.clinical;

final class RetryDownloadTask implements Runnable {

    final int localVersion;
    final int remoteVersion;

    RetryDownloadTask(int local, int remote) {
        this.localVersion = local;
        this.remoteVersion = remote;
    }

    @Override
    public void run() {
        ReferenceDbManager.retryDownload(localVersion, remoteVersion);
    }
}
