/*
 * Applies a callback to a list of work items on an executor, with a semaphore keeping at most
 * maxConcurrent tasks in flight. runInParallel loops on the calling thread, handing each next
 * eligible item to a ParallelWorkTask. Those tasks share the worker, semaphore, completed-item set
 * and first-error slot with this manager. An optional filter holds items back until it accepts
 * them given the completed set, and the loop polls meanwhile. A manager runs once; the call waits
 * for every dispatched task and rethrows the first failure.
 */
package app.clinical;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ParallelWorkManager {

	private int maxConcurrent = -1;
	String label = ""; // for debugging purposes
	Callback worker = null;
	private Executor executor = ThreadUtils.getExecutor();
	private SetPredicate filter = null;
	/**
	 * Defaults: give up after one hour (3,600,000 ms) without dispatchable work, warn once after
	 * 30 minutes, and recheck every 10 seconds.
	 */
	private long failAfterMillis = 60 * 60 * 1000;
	private long warnAfterMillis = 30 * 60 * 1000;
	private long pollIntervalMillis =10 * 1000;
	private boolean verbose = false;
	
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	
	private DataList pendingWork = null;
	private int batchSize = -1;
	private int spawnedCount = 0;
	private long waitedMillis = 0;
	private boolean waitWarned = false;
	
	int totalWork = -1;
	Semaphore slots = null;
	/**
	 * Tasks add to this set from pool threads, hence the concurrent set. The filter reads it to
	 * decide which pending items are ready.
	 */
	Set completedItems = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
	/**
	 * Holds only the first task failure; tasks log any later ones.
	 */
	AtomicReference<Throwable> firstError = new AtomicReference<>();
	
	public ParallelWorkManager(String label, int maxConcurrent, ExtendedList<?> workItems) {
		this.label = label;
		this.maxConcurrent = maxConcurrent;
		this.pendingWork = new DataList(workItems);
		this.totalWork = pendingWork.size();
		// Used only for progress logging, giving one message per tenth of the work. For example,
		// 1000 items log every 100, and 5 items log every 1.
		this.batchSize = Math.max(totalWork / 10, 1);
	}
	
	public void runInParallel(Callback worker) {
		// slots is created only here, so a non-null value means this manager was already started.
		// A second call logs and returns without doing work.
		if (slots != null) {
			Log.debug("Already started! You can't reuse a parallel work manager - you should recreate it.");
			return;
		}
		
		this.slots = new Semaphore(maxConcurrent);
		this.worker = worker;
		
		if (verbose) {
			Log.info("Started parallel work for " + label);
		}

		try {
			// cancel() only stops new dispatches; tasks already running are still awaited in the
			// finally block.
			while (!pendingWork.isEmpty() && !cancelled.get()) {
				// Re-throw errors from last time
				rethrowFailure();

				Object item = nextWorkItem();

				if (item == null) {
					// No valid items - nothing to process yet so wait
					waitForWork();
				} else {
					dispatch(item);
				}
			}
		} finally {
			// Taking every permit proves each dispatched task has released its slot. This also
			// runs when the loop exits by exception, so no task outlives the call.
			if (!slots.tryAcquire(maxConcurrent)) {
				// Wait for all running tasks to finish
				
				if (firstError.get() != null) {
					Log.info("Waiting for work to complete in finally...");
				}
				
				slots.acquireUninterruptibly(maxConcurrent);
			}
		}

		// Throw if a task failed while processing
		rethrowFailure();
		
		if (verbose) {
			Log.info("Finished parallel work for " + label);
		}
	}
	
	private void waitForWork() {
		// waitedMillis counts only consecutive idle polls, since dispatch resets it. With the
		// defaults, 360 empty 10-second polls in a row end the run.
		if (waitedMillis >= failAfterMillis) {
			throw new RuntimeException("Waiting too long to pick up work");
		}

		if (waitedMillis >= warnAfterMillis && !waitWarned) {
			// Give details on how long we have been waiting
			String message = "Been waiting " + StringUtils.toStringValue(waitedMillis) + " millis to pick up work. Will fail after " + StringUtils.toStringValue(failAfterMillis);
			Log.debug(message);
			waitWarned = true; // we only want to warn once as it may persist for a long time
		}

		ThreadUtils.sleep(pollIntervalMillis);
		waitedMillis = waitedMillis + pollIntervalMillis;
	}
	
	private void dispatch(Object item) {
		waitedMillis = 0; // reset the waiting timer for work
		// Blocks until a slot is free; the task releases it when finished.
		slots.acquireUninterruptibly();

		// A failure may have been recorded while this thread waited. The slot just taken is given
		// back before rethrowing so the finally block can still collect every permit.
		if (firstError.get() != null) {
			slots.release();
			rethrowFailure();
		}
		
		spawnedCount++;

		if (verbose && spawnedCount % batchSize == 0) {
			Log.info("Spawned " + spawnedCount + "/" + totalWork + " for " + label);
		}
		
		// We pass a reference in here so the task can self-describe if there's a problem
		int taskCount = spawnedCount;
		
		ParallelWorkTask task = new ParallelWorkTask(this, item, taskCount);
		executor.execute(task);
	}
	
	private void rethrowFailure() {
		Throwable t = firstError.get();

		if (t != null) {
			Log.debug("Rethrowing throwable caught while processing parallel work for [" + label + "]");
			ReportException.rethrowUnchecked(t);
		}
	}

	private Object nextWorkItem() {
		// Without a filter, items go out in list order. With one, the first pending item it
		// accepts is removed, and null means none qualifies yet.
		if (filter == null) {
			return pendingWork.pollFirst();
		}
			
		for (int i=0; i<pendingWork.size(); i++) {
			Object item = pendingWork.get(i);
			
			if (filter.test(item, completedItems)) {
				return pendingWork.remove(i);
			}
		}
		
		return null;
	}

	public Executor getExecutor() {
		return executor;
	}

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	public SetPredicate getFilter() {
		return filter;
	}

	public void setFilter(SetPredicate filter) {
		this.filter = filter;
	}

	public long getFailAfterMillis() {
		return failAfterMillis;
	}

	public void setFailAfterMillis(long failAfterMillis) {
		this.failAfterMillis = failAfterMillis;
	}

	public long getWarnAfterMillis() {
		return warnAfterMillis;
	}

	public void setWarnAfterMillis(long warnAfterMillis) {
		this.warnAfterMillis = warnAfterMillis;
	}

	public long getPollIntervalMillis() {
		return pollIntervalMillis;
	}

	public void setPollIntervalMillis(long pollIntervalMillis) {
		this.pollIntervalMillis = pollIntervalMillis;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void cancel() {
		this.cancelled.set(true);
	}
	
	// tests
	
	public static void runSelfTests() {
		testWithValidFilter();
		testWithoutFilter();
		testThrownException();
		testNoValidWork();
	}
	
	/**
	 * Passes when the consumer has counted all 1000 shuffled items.
	 */
	private static void testWithValidFilter() {
		AtomicInteger count = new AtomicInteger();

		DataList items = DataList.range(0, 1000);
		Collections.shuffle(items);

		ParallelWorkManager manager = new ParallelWorkManager("Counting up", 5, items);
		manager.setVerbose(true);
		manager.setPollIntervalMillis(250);
		manager.setFilter(new ContainsAllPredicate());

		manager.runInParallel(new PrintCountConsumer(count));

		boolean successful = count.get() == 1000;
		Log.info("testWithValid succeeded? " + successful);
	}

	private static void testWithoutFilter() {
		AtomicInteger count = new AtomicInteger();

		DataList items = DataList.range(0, 1000);

		ParallelWorkManager manager = new ParallelWorkManager("Counting up", 5, items);
		manager.setVerbose(true);
		manager.setPollIntervalMillis(250);

		manager.runInParallel(new PrintCountConsumerAlt(count));

		boolean successful = count.get() == 1000;
		Log.info("testWithoutValid succeeded? " + successful);
	}

	/**
	 * Passes only if the failure reaches the caller of runInParallel and the call took over 10
	 * seconds.
	 */
	private static void testThrownException() {
		DataList items = DataList.range(0, 10);

		ParallelWorkManager manager = new ParallelWorkManager("Counting up", 5, items);
		manager.setVerbose(true);

		long t = System.currentTimeMillis();
		boolean successful = false;
		
		try {
			manager.runInParallel(new FailingTaskConsumer());
		} catch (EnumConstantNotPresentException e) {
			Log.info("Caught throwable from runInParallel!");
			Log.error(e);

			long timetaken = System.currentTimeMillis() - t;
			successful = timetaken > 10000;
		}

		Log.info("testThrownException succeeded? " + successful);
	}

	/**
	 * If the filter never accepts the single item, a 250 ms poll with a 4500 ms limit fails after
	 * 18 idle polls and warns after 6.
	 */
	private static void testNoValidWork() {
		DataList items = DataList.singleton(0);

		ParallelWorkManager manager = new ParallelWorkManager("Counting up", 5, items);
		manager.setPollIntervalMillis(250);
		manager.setWarnAfterMillis(1500);
		manager.setFailAfterMillis(4500);
		manager.setFilter(new PickUpWorkPredicate());

		boolean succeeded = false;
		
		try {
			Log.warn("Starting...");
			manager.runInParallel(null);
		} catch (RuntimeException e) {
			String msg = e.getMessage();
			Log.warn("Bombed out - " + msg);
			
			// Only succeeds if the waiting-too-long failure actually kicks in
			succeeded = msg.equals("Waiting too long to pick up work");
		}

		Log.info("testNoValidWork succeeded? " + succeeded);
	}
	
}
