package app.clinical;

import java.io.IOException;

/**
 * Base class to download a file in chunks, with retries and progress reporting, and to check its CRC afterwards.
 */

public abstract class ChunkDownloader {
    /**
     * Number of resends after the first attempt, so each chunk is requested at most 4 times.
     */
    private static int MAX_ATTEMPTS = 3;

    private IndexedMessage connection = null;

    private ProgressListener progressListener = null;

    private boolean finished = false;

    public ChunkDownloader(IndexedMessage connection) {
        this.connection = connection;
    }

    /**
     * The finally block runs finish if downloadChunks has not, including after an early return or
     * an exception. An IOException from that call is logged, not returned.
     */
    public int download(int begin, boolean checkNetwork) {

        try {
            return downloadChunks(begin, checkNetwork);

        } finally {
            if (!finished) {
                try {
                    finish();
                } catch (IOException io) {
                    DiagnosticLog.logException(io);
                }
            }
        }
    }

    /**
     * Returns 0 when the CRCs match. Otherwise it returns the transport status when sending fails,
     * the reply status when it is not 101, or 2 when a write, finish or CRC check fails.
     */
    public int downloadChunks(int begin, boolean checkNetwork) {

        // CRC sent by the server with the final chunk; -1 until it has arrived
        long serverCrc = -1L;

        while (serverCrc == -1L) {
            connection.setBeginIndex(begin);
            ServerCallResult data = ApiRequests.send(connection, checkNetwork);
            int status = data.getStatus();
            int count = 0;
            // Each retry resends the same begin index.
            while ((status != 0) && (count < MAX_ATTEMPTS)) {
                count++;
                Log.info("Failed to download a chunk on attempt " + count + " out of " + MAX_ATTEMPTS);
                data = ApiRequests.send(connection, checkNetwork);
                status = data.getStatus();
            }
            if (status != 0) {
                return status;
            }

            // Fast way out - the server may have encountered an error
            RetrieveFileFromWebServerReplyHandler replyHandler = (RetrieveFileFromWebServerReplyHandler) data.getPayload();
            status = replyHandler.getStatus();
            // Only 101 means a chunk follows. Any other reply status is returned unchanged.
            if (status != 101) {
                return status;
            }

            try {
                writeChunk(replyHandler);
            } catch (IOException x) {
                DiagnosticLog.logException(x);
                return 2;
            }

            int endIndex = replyHandler.getEndIndex();
            // An end index of Integer.MIN_VALUE marks the final chunk, which carries the CRC.
            boolean isFinalChunk = endIndex == Integer.MIN_VALUE;
            int fileSize = replyHandler.getFileSize();

            // update progress listener if there is one
            if (this.progressListener != null && fileSize > -1) {
                this.progressListener.setTotalWork(fileSize);
                if (!isFinalChunk) {
                    this.progressListener.setRemainingWork(fileSize - endIndex);
                } else {
                    // No more to do, finish
                    this.progressListener.setRemainingWork(0L);
                }
            }

            if (isFinalChunk) {
                serverCrc = replyHandler.getCrc();
                // serverCrc is now set, so the loop ends.
                continue;
            }
            begin = endIndex;
        }

        try {
            // Set before finish, so download's finally block never calls finish a second time,
            // even if this call throws.
            finished = true;
            finish();
        } catch (IOException io) {
            DiagnosticLog.logException(io);
            return 2;
        }

        String summary = connection.getSummary();
        // Computed after finish, so the CRC covers the finished file.
        long crc = computeCrc(summary);

        if (crc == serverCrc) {
            return 0;
        } else {
            DiagnosticLog.logWithHeader("Ignoring file: " + summary + " as CRCs don't match. CRC for file: " + crc + " and CRC from server: " + serverCrc);
            return 2;
        }
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Writes one downloaded chunk.
     */
    public abstract void writeChunk(RetrieveFileFromWebServerReplyHandler replyHandler) throws IOException;

    /**
     * Computes the CRC of the downloaded file identified by the given summary.
     */
    public abstract long computeCrc(String summary);

    /**
     * Cleans up once the download has ended.
     */
    public abstract void finish() throws IOException;

}
