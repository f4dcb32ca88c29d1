/*
 * Runs as a single TimerTask on a daemon timer and detects a stalled UI thread through the shared
 * volatile frozenSince. A tick that finds it zero stamps the time and posts ResetFrozenTimeTask to
 * the UI thread, which zeroes it once run; a tick that still finds it set appends a UI stack dump
 * and, once the platform threshold is passed, reports once for that stall. start must be called
 * for ticks to occur, and pause and resume nest through a counter that suppresses ticks while it
 * is above zero.
 */
package app.clinical;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Periodically checks whether the UI thread has run a reset task; if it stays blocked for longer than
 * the platform threshold, the collected stack dumps are logged and reported.
 */
public class ClientMonitor extends ScheduledTask {
    private static ClientMonitor INSTANCE = new ClientMonitor();

    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicInteger pauseCount = new AtomicInteger(0);
    /**
     * Computed when INSTANCE is built, at class initialisation, so the platform must already be
     * known then.
     */
    private long frozenThreshold = getFrozenThreshold();
    // Time at which the UI thread was first seen as busy:
    volatile long frozenSince = 0;
    private StringBuilder stackLog = new StringBuilder(10000);
    private boolean logSent = false;

    private ClientMonitor() {
    }

    public static ClientMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute() {
        if (pauseCount.get() > 0) {
            return;
        }

        if (AppSession.getDelegate().clearContextCaches() == null) {
            return;
        }

        // Read once so the test and the elapsed time use the same value even if the UI thread
        // zeroes it meanwhile.
        long frozenAt = frozenSince;

        if (frozenAt > 0) {
            // One report per stall; logSent is cleared only when a new stamp starts the next
            // cycle.
            if (logSent) {
                return;
            }

            String stackDump = ThreadUtils.getUiHandler().getStackDump();
            stackLog.append("\r\n\r\n");
            stackLog.append("********** STACK AT ");
            stackLog.append(FuzzyDate.now().toSlashDateTime());
            stackLog.append(" **********");
            stackLog.append("\r\n");
            stackLog.append(stackDump);

            // E.g. on Android (poll 1000 ms, threshold 5000 ms), a UI thread blocked after the
            // stamp is reported on the sixth tick, at 6000 ms elapsed, with six dumps collected.
            long elapsed = System.currentTimeMillis() - frozenAt;

            if (elapsed > frozenThreshold) {
                String logMessage = "Client frozen for " + new TimeSpan(elapsed, true).formatParts();

                if (Session2.isDebugDeviceId()) {
                    DiagnosticLog.logWithHeader("Would have sent client frozen log, but not doing as I'm in coder mode. " +
                            logMessage);
                } else {
                    Log.info(stackLog.toString());
                    String contextInfo = AppSession.getDelegate().clearContextCaches();

                    DiagnosticLog.logWithSource(logMessage, contextInfo);
                }

                logSent = true;
            }
        } else {
            this.frozenSince = System.currentTimeMillis();
            this.stackLog.setLength(0);
            logSent = false;

            ThreadUtils.runOnUi(new ResetFrozenTimeTask(this));
        }
    }

    public void start() {
        if (shouldMonitor() == false)
            return;

        // Only the first call schedules; scheduling the same TimerTask twice would make
        // java.util.Timer throw IllegalStateException.
        if (started.compareAndSet(false, true) == false) {
            Log.debug("Trying to start client monitor multiple times");
            return;
        }

        long interval = getPollInterval();

        new Timer("Client Monitor", true).schedule(INSTANCE, interval, interval);
    }

    public void pause(String name) {
        int pauseCount1 = pauseCount.incrementAndGet();

        Log.info("Pausing client monitor. Reason: " + name + ". Pause count: " + pauseCount1);
    }

    public void resume(String name) {
        // Clearing the stamp keeps time spent paused from being counted as frozen.
        this.frozenSince = 0;
        int pauseCount1 = pauseCount.decrementAndGet();

        // Keep the pause count from going below zero:
        while (pauseCount1 < 0) {
            pauseCount1 = pauseCount.incrementAndGet();
        }

        Log.info("Resuming client monitor. Reason: " + name + ". Pause count: " + pauseCount1);
    }

    /**
     * Returns false only on iOS with the monitoring config flag off.
     */
    public static boolean shouldMonitor() {
        if (Session2.getPlatform().equals("iOS")
                && ClientProperties.getBoolean(ConfigKey.IOS_CLIENT_MONITOR_ENABLED) == false) {
            Log.info("Not monitoring thread stacks on iOS");

            return false;
        }

        Log.info("Will monitor thread stacks");

        return true;
    }

    private static long getFrozenThreshold() {
        String deviceType = Session2.getPlatform();

        if (deviceType.equals("Windows")) {
            return 300000L;
        } else if (deviceType.equals("Android")) {
            return 5000L;
        } else if (deviceType.equals("iOS")) {
            return 10000L;
        } else {
            Log.debug("Unexpected deviceType: [" + deviceType + "]");
            return -1;
        }
    }

    private static long getPollInterval() {
        String deviceType = Session2.getPlatform();

        if (deviceType.equals("Windows")) {
            return 30000L;
        } else if (deviceType.equals("Android")) {
            return 1000L;
        } else if (deviceType.equals("iOS")) {
            return 1000L;
        } else {
            Log.debug("Unexpected deviceType: [" + deviceType + "]");
            return -1;
        }
    }
}
