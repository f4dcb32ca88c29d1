/*
 * Runs as a scheduled task every 8 seconds once start is called and decides on each run whether
 * heap figures are worth logging. It finds the old-generation collector through the management
 * beans and compares its collection count and the time since the last log with values kept from
 * earlier runs, then checks how much of the maximum heap is still free. When a reason is found it
 * logs max, allocated and free heap, the count and that reason in one line.
 */
package app.windows.util;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;

import app.clinical.FuzzyDate;
import app.clinical.DiagnosticLog;
import app.clinical.FileUtils;
import app.clinical.FuzzyDate;
import app.clinical.ScheduledTask;
import app.clinical.StringUtils;
import app.clinical.TimerScheduler;

public class MemoryMonitor extends ScheduledTask {
	/**
	 * Old-generation pool names; a collector counts as old-gen if it manages any one of them.
	 */
	private static final String TENURED_GEN_POOL = "Tenured Gen";
	private static final String CMS_OLD_GEN_POOL = "CMS Old Gen";
	private static final String PS_OLD_GEN_POOL = "PS Old Gen";
	private static final String G1_OLD_GEN_POOL = "G1 Old Gen";

	private static final int DUMP_INTERVAL_MS = 1000 * 8;
	// Dump stats every 15 minutes regardless
	private static final int MAX_SECONDS_BETWEEN_DUMPS = 60 * 15;
	/**
	 * Free share of the maximum heap below which a log is forced: 0.1 means under a tenth left.
	 */
	private static final double LOW_MEMORY_RATIO = 0.1;

	/**
	 * -1 marks that no count has been stored yet, which forces the first log.
	 */
	private long lastCollectionCount = -1;
	/**
	 * Set only when a line is logged, so the elapsed-time check measures from the last log, not
	 * the last run.
	 */
	private FuzzyDate lastDumpTime = null;

	@Override
	public void execute() {
		GarbageCollectorMXBean oldGenCollector = findOldGenCollector();
		// With no old-gen collector the count stays 0, so the GC reason never fires and only the
		// other reasons apply.
		long collectionCount = oldGenCollector != null ? oldGenCollector.getCollectionCount() : 0;
		FuzzyDate now = FuzzyDate.now();
		String logString = decideLogReason(collectionCount, now);
		// Stored after deciding, so the next run compares with this run's count whether or not
		// anything was logged.
		lastCollectionCount = collectionCount;
		if (!StringUtils.isEmpty(logString)) {
			lastDumpTime = now;
			StringBuilder toLog = new StringBuilder();
			toLog.append("Max heap: ");
			toLog.append(formatMaxHeap());
			toLog.append(", Allocated heap: ");
			toLog.append(formatAllocatedHeap());
			toLog.append(", Free heap: ");
			toLog.append(formatFreeHeap());
			toLog.append(", GCs: ");
			toLog.append(collectionCount);
			toLog.append(", Logging because: ");
			toLog.append(logString);
			DiagnosticLog.logWithHeader(toLog.toString());
		}
	}

	private String decideLogReason(long collectionCount, FuzzyDate now) {
		String logString;
		// Reasons are checked in order and the first match wins, so a rise in the GC count hides
		// the time and low-memory reasons for that run.
		if (lastDumpTime == null || lastCollectionCount < 0) {
			logString = "First dump";
		} else if (collectionCount > lastCollectionCount) {
			logString = "Had some GCs since last check";
		} else {
			long millisSinceLastDump = FuzzyDate.millisBetween(lastDumpTime, now, 1000L);
			if (millisSinceLastDump > MAX_SECONDS_BETWEEN_DUMPS) {
				logString = "Not dumped for a while";
			} else if (getFreeHeapRatio() < LOW_MEMORY_RATIO) {
				logString = "Getting low on memory";
			} else {
				logString = null;
			}
		}
		return logString;
	}

	private static GarbageCollectorMXBean findOldGenCollector() {
		// Stops at the first collector, in bean order, that manages an old-gen pool; null if none
		// does.
		GarbageCollectorMXBean result = null;
		List garbageCollectors = ManagementFactory.getGarbageCollectorMXBeans();
		int count = garbageCollectors.size();
		for (int i = 0; i < count; i ++) {
			GarbageCollectorMXBean gcMxBean = (GarbageCollectorMXBean) garbageCollectors.get(i);
			String[] memoryPools = gcMxBean.getMemoryPoolNames();
			for (String memoryPool:memoryPools) {
				if(isOldGenPool(memoryPool)) {
					result = gcMxBean;
					break;
				}
			}
			if(result != null) {
				break;
			}
		}
		return result;
	}

	private static boolean isOldGenPool(String poolName) {
		return poolName.equals(TENURED_GEN_POOL)
				|| poolName.equals(CMS_OLD_GEN_POOL)
				|| poolName.equals(PS_OLD_GEN_POOL)
				|| poolName.equals(G1_OLD_GEN_POOL);
	}


	private static String formatAllocatedHeap() {
		return FileUtils.formatSize(Runtime.getRuntime().totalMemory());
	}

	private static String formatFreeHeap() {
		return FileUtils.formatSize(Runtime.getRuntime().freeMemory());
	}

	/**
	 * @return The fraction of the maximum heap that is still available.
	 */
	private static double getFreeHeapRatio() {
		Runtime runtime = Runtime.getRuntime();
		long freeMemory = runtime.freeMemory();
		long maxMemory = runtime.maxMemory();
		long totalMemory = runtime.totalMemory();
		// Heap not yet allocated counts as free too. Example: max 1000 MB, allocated 600 MB, free
		// 100 MB gives 100 + 400 = 500 MB, a ratio of 0.5.
		long trulyFreeMemory = freeMemory + (maxMemory - totalMemory);
		return (double) trulyFreeMemory / (double) maxMemory;
	}

	private static String formatMaxHeap() {
		long heapSize = Runtime.getRuntime().maxMemory();
		return FileUtils.formatSize(heapSize);
	}

	public static void start() {
		TimerScheduler.schedule(new MemoryMonitor(), 0, DUMP_INTERVAL_MS);
	}
}
