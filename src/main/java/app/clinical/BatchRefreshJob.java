package app.clinical;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A refresh job that requests the incoming entities again in batches of ids, optionally in parallel.
 */
public abstract class BatchRefreshJob extends RefreshJob {

    /**
     * Two retries give up to three attempts per batch.
     */
    private static final int MAX_RETRIES = 2;

    /**
     * Split the incoming entities into batches and refresh each batch, sequentially or in several threads. The refresh
     * time is stored only when all batches succeed.
     */
    @Override
    public int refresh(DataList incomingRefreshables, FuzzyDate lastRetrieved) {
        // Example: 450 entries with a batch size of 200 give partitions of 200, 200 and 50.
        DataList allPartitions = DataList.partition(incomingRefreshables, getBatchSize());
        int refreshResult = 0;

        int refreshThreadCount = ClientProperties.getInt(ConfigKey.LIST_THEN_CACHE_REFRESHABLES_THREAD_COUNT);// ensure the number of threads doesn't exceed the number of chunks
        // Example: 8 configured threads and 3 partitions give 3 threads. With no partitions the
        // count is 0, so the sequential path runs and does nothing.
        refreshThreadCount = Math.min(refreshThreadCount, allPartitions.size());

        if (refreshThreadCount > 1) {
            refreshResult = refreshInParallel(allPartitions, refreshThreadCount);
        } else {
            refreshResult = refreshSequentially(allPartitions);
        }

        // The refresh time is stored only when every batch returned 0 and a time was given.
        if (refreshResult == 0 && lastRetrieved != null) {
            RefreshableRecord.store(getTableId(), lastRetrieved);
        }
        return refreshResult;
    }

    private int refreshSequentially(DataList allPartitions) {
        for (int i = 0; i < allPartitions.size(); i++) {
            DataList partition = (DataList) allPartitions.get(i);
            int errorCode = refreshWithRetries(partition);
            // Stops at the first failing partition; later partitions are never requested.
            if (errorCode != 0) {
                return errorCode;
            }
        }
        return 0;
    }

    /** Refresh in parallel with multiple threads waiting for a server response. Return the error code for any failure. */
    private int refreshInParallel(DataList allPartitions, int refreshThreadCount) {
        Log.info("Caching " + allPartitions.size() + " batches in " + refreshThreadCount + " threads");
        // The latch counts workers, not partitions. Each worker counts down once when it exits.
        CountDownLatch doneSignal = new CountDownLatch(refreshThreadCount);
        AtomicInteger failureCode = new AtomicInteger(0);
        AtomicInteger nextPartitionIndex = new AtomicInteger(0);

        for (int j = 0; j < refreshThreadCount; j++) {
            Runnable r = new BatchWorker(this, nextPartitionIndex, allPartitions, failureCode, doneSignal);
            BackgroundExecutor.runInBackground(r);
        }

        // After an interrupt this waits again, so it returns only once every worker has finished.
        while (doneSignal.getCount() > 0) {
            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                Log.error(e);
            }
        }

        // The first nonzero code a worker recorded, or 0 when all partitions succeeded.
        return failureCode.get();
    }

    protected int refreshChunk(DataList partition) {
        ServerCallResult call = buildQuery(UniqueEntity.getUniqueIds(partition));
        return interpretResult(call);
    }

    protected int refreshWithRetries(DataList partition) {
        String loggedName = this.getClass().getName();

        for (int retry = 0; retry <= MAX_RETRIES; retry++) {
            int refreshResult = refreshChunk(partition);
            if (refreshResult != 1) { // 0 (no error) and -1 (unexpected error) are returned immediately
                return refreshResult;
            }

            // no further retries so return 1 (temporary failure)
            if (retry == MAX_RETRIES) {
                Log.info("Hit max retries when batching " + loggedName);
                return refreshResult;
            }

            Log.info("Retrying batch in " + loggedName + ". Attempt " + (retry + 1) + " of " + (1 + MAX_RETRIES));
        }
        return refreshChunk(partition);
    }

    /** Check for errors. Returns 0 on success, 1 for a failure that may be retried and -1 otherwise. */
    protected int interpretResult(ServerCallResult result) {
        if (!result.isSuccess()) {
            // A call-level failure is retryable (1) only when the response was expected; otherwise
            // it gives -1.
            return isExpectedResponse(result) ? 1 : -1;
        }
        if (!isSuccessful(result)) {
            return isTemporaryFailure(result) ? 1 : -1;
        }
        return 0;
    }

    private boolean isTemporaryFailure(ServerCallResult result) {
        ReplyHandler handler = result.getPayload();
        // Any other payload type counts as a permanent failure, so interpretResult returns -1.
        if (handler instanceof RefreshReplyHandler) {
            return ((RefreshReplyHandler) handler).isRefreshFailed();
        }
        return false;
    }

    /** Whether the refresh handler of the call reports success. */
    protected boolean isSuccessful(ServerCallResult result) {
        ReplyHandler handler = result.getPayload();
        // Casts without a check, so the payload must be a RefreshReplyHandler.
        return ((RefreshReplyHandler) handler).isSuccessful();
    }

    private ServerCallResult buildQuery(DataList ids) {
        int tableId = getTableId();
        PatientIdsMessage request = new PatientIdsMessage(new DataList(ids), tableId);
        ServerCallResult result = ApiRequests.sendRequestFull(request, false, false);// server call
        return result;
    }

    /**
     * Number of entities requested per batch.
     */
    public int getBatchSize() {
        // Default of 200 ids per request; subclasses may override it.
        return 200;
    }

    /** Batch refreshes do not send notifications. */
    @Override
    protected void sendNotifications(DataList refresh) {
    }
}
