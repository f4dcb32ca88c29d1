/*
 * Worker for the parallel path of BatchRefreshJob.refresh: several instances share one partition
 * counter, one failure code and one latch. Each loop claims the next partition index atomically,
 * so no two workers refresh the same batch, and refreshes that batch through the owner's
 * refreshChunk. A worker stops once every index is claimed or any worker has recorded a failure.
 */
package app.clinical;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

class BatchWorker implements Runnable {
    final AtomicInteger nextPartitionIndex;
    final DataList allPartitions;
    final AtomicInteger failureCode;
    final CountDownLatch doneSignal;
    final BatchRefreshJob owner;

    BatchWorker(BatchRefreshJob job, AtomicInteger nextPartitionIndex, DataList allPartitions, AtomicInteger failureCode, CountDownLatch doneSignal) {
        owner = job;
        this.nextPartitionIndex = nextPartitionIndex;
        this.allPartitions = allPartitions;
        this.failureCode = failureCode;
        this.doneSignal = doneSignal;
    }

    @Override
    public void run() {
        try {
            while (true) {
                int index = nextPartitionIndex.getAndIncrement();
                if (index >= allPartitions.size() || failureCode.get() != 0) {
                    break;
                }
                DataList partition = (DataList) allPartitions.get(index);
                int result = 0;

                // Up to three attempts, and any nonzero result is retried, -1 included; after
                // three failures the last result is kept.
                for (int retry = 0; retry <= 2; retry++) {
                    result = owner.refreshChunk(partition);
                    if (result == 0) {
                        break;
                    }
                }

                // set the failureCode if not already set by another thread
                if (result != 0) {
                    // Only the first failure is recorded; later ones leave it unchanged.
                    failureCode.compareAndSet(0, result);
                }
            }
        } finally {
            // Counting down in finally releases the waiting caller even if a refresh throws.
            doneSignal.countDown();
        }
    }
}
