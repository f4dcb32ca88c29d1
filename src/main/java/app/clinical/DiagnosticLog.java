/*
 * Collects diagnostic text into a bounded list of size-capped ErrorReport chunks and forwards it
 * to a pluggable LogHandler sink, which setSink must install first because most methods call
 * logSink directly. handleException is the central path: it dumps session state, builds a report
 * from the screen flow, the throwing frame, patient IDs and the sink's buffer, records the stack
 * as a chunk, and optionally sends the chunks through sendLogs. A second path encodes log packets,
 * encrypts them and writes them to per-user files, which the timer task started by startLogSending
 * reads back, decrypts, sends and deletes. sendLock guards the chunk list, screenFlowLock guards
 * the screen-flow list, and logLock is held by LogSendTask while stored files are sent.
 */
package app.clinical;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class to log problems that may occur during execution.
 */

public final class DiagnosticLog {

    /**
     * sendLogs compares the counter value from before its increment using greater-than, so counts
     * 0 to 10 go ahead: eleven sends, then refusals until resetSendCount or decrementSendCount
     * lowers the counter.
     */
    private static final int MAX_SEND_ATTEMPTS = 10;

    public static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss.SSS";

    private static final int BYTES_PER_MEGABYTE = (1024 * 1024);

    /**
     * Character limit for one ErrorReport chunk in addToChunk; a single line longer than this is
     * cut to it.
     */
    public static final int MAX_CHUNK_SIZE = 50 * 1024;

    /**
     * Cap on chunks kept in memory, with the oldest dropped first; sendLogs also sends at most
     * this many of the newest.
     */
    public static final int MAX_CHUNKS = 20;

    private static final int MAX_RETRIES = 3;

    private static final int MAX_PENDING_SENDS = 4;

    private static final int MAX_FAILED_ATTEMPTS = 5;

    /**
     * Period of the LogSendTask timer created by startLogSending; its first run is immediate.
     */
    private static final long TIMER_PERIOD_MS = 10 * 1000;

    private static final int MAX_DIRECTORY_DEPTH = 6;

    /**
     * The screen flow keeps only this many entries; logScreenFlowEntry drops the oldest first.
     */
    private static final int MAX_SCREEN_FLOW_ENTRIES = 100;

    public static String LOG_FILE_EXTENSION = ".log";

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);

    /**
     * Its fields run from year down to millisecond at fixed width, so sorting the names in
     * sendStoredLogs puts the oldest files first.
     */
    private static SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * Null until setSink; handleException, appendScreenFlow, recordError and the file methods call
     * it without a null check.
     */
    private static LogHandler logSink = null;

    /**
     * Holds the chunk list, the send counter, the per-message counter map, the enabled and active
     * flags and the error listener.
     */
    private static LogState chunkStore = new LogState();

    /**
     * Guards the chunk list: addToChunk runs under it, and sendLogs takes and clears its snapshot
     * under it.
     */
    private static Object sendLock = new Object();

    /**
     * Taken by LogSendTask while it sends stored log files.
     */
    public static Object logLock = new Object();

    private static DataList screenFlow = new DataList();

    /**
     * Guards screenFlow in logScreenFlowEntry and copyScreenFlow.
     */
    private static final Object screenFlowLock = new Object();

    private static final String SERIOUS_ERROR_EXIT_MESSAGE = "There has been a serious error on this device. You need to check that any data you have entered has" +
        " been successfully saved to the server. This application will now exit.";

    private static final String LOCAL_FILE_ERROR_MESSAGE = "Could not access the local files, check that you do not have any other applications using them, if this error " +
        "persists then you should re-install.";

    public static final String SERIOUS_ERROR_MESSAGE = "There has been a serious error on this device. If you continue to get this error after restarting, reinstall the app" +
        "lication.";

    public static final String SEND_LOGS_NAME = "sendlogs01";

    /**
     * Also points the Log facade at a LogAdapter, so Log calls made anywhere come back through
     * this class.
     */
    public static void setSink(LogHandler loghandler) {
        logSink = loghandler;
        Log.setSink(new LogAdapter());
    }

    /**
     * The listener is stored in chunkStore and called near the end of handleException.
     */
    public static void setErrorHandler(ThrowableListener errorHandler) {
        chunkStore.setListener(errorHandler);
    }

    public static void logMessage(String message) {
        logWithHeader(message);
    }

    public static void warn(String message) {
        Log.warn(message);
    }

    /**
     * Defaults to sending the logs, showing the alert, no extra text and an empty version.
     */
    public static void logException(Throwable exception) {
        logExceptionAndSend(exception, true);
    }

    public static void logExceptionAndSend(Throwable exception, boolean shouldSend) {
        logExceptionWithMessage(exception, shouldSend, "");
    }

    public static void logExceptionWithMessage(Throwable exception, boolean shouldSend, String extra) {
        logExceptionWithAlert(exception, shouldSend, extra, true);
    }

    public static void logExceptionWithAlert(Throwable exception, boolean shouldSend, String extra, boolean shouldAlert) {
        handleException(exception, shouldSend, extra, shouldAlert, "");
    }

    public static void handleException(Throwable exception, boolean shouldSend, String extra, boolean shouldAlert, String version) {
        try {
            boolean isOOM = isOutOfMemory(exception);
            // The same sink test isDatabaseCorruption uses; it decides the reinstall note and the
            // alert below.
            boolean isMisc = logSink.shouldLogThrowable(exception);
            // The default note is added only when the caller gave no extra text of its own.
            if (isMisc && StringHelper.isEmpty(extra)) {
                extra = "Corrupt database, told user to reinstall";
            }
            // Session state, cache sizes and string statistics are written to the log before the
            // report so they end up in the chunks sent with it.
            AppSession.getDelegate().logSessionState();
            EntityCache.logCacheSizes();
            StringCanonicaliser.logMainStats();
            XmlTag.clearSecureValues();
            DataList errorReports = buildErrorReport(exception, isOOM);
            for (int i = 0; i < errorReports.size(); i++) {
                logWithTimestamp((String) errorReports.get(i));
            }
            // With shouldSend true the chunk also keeps the throwable, the extra text as product
            // and the version; otherwise only the stack text is added.
            recordError(exception, extra, shouldSend, version);
            if (logSink != null && logSink.isEnabled()) {
                logWithHeader("Printing logging for console mode");
                logSink.logThrowable(exception);
            }
            if (shouldSend) {
                System.out.println("Sending logs " + shouldSend);
                sendLogs();
                // Key presses are saved only when the property is set and a database is open; the
                // task goes to the front of the queue.
                if (ClientProperties.getBoolean(ConfigKey.SEND_KEY_PRESSES_WITH_LOGS) && EntityDatabase.getInstance().hasOpenDatabases()) {
                    JobQueue.getInstance().enqueueFront(new KeyPressSaveTask(true));
                }
            }
            // The listener runs after logging and sending, so it sees the exception once it has
            // been recorded.
            ThrowableListener listener = chunkStore.getListener();
            if (listener != null) {
                listener.handle(exception);
            }
            // An out-of-memory error anywhere in the cause chain ends in exitAfterError.
            if (isOOM) {
                exitAfterError();
            }
            // The reinstall alert needs both a throwable the sink flags and a caller that asked
            // for alerts.
            if (isMisc && shouldAlert) {
                logOnce(SERIOUS_ERROR_MESSAGE);
            }
        } catch (OutOfMemoryError out) {
            System.out.println("Had OOM sending logs, will exit application!");
            exitAfterError();
        }
    }

    /**
     * Setting the offline status and scheduling the notification may fail without stopping
     * anything; the exit message is then logged once through the sink.
     */
    public static void exitAfterError() {
        try {
            Session2.setOfflineStatus(18);
            JobQueue.scheduleNotification();
        } catch (Throwable err) {
            // the exit message is shown regardless
        }
        logOnce(SERIOUS_ERROR_EXIT_MESSAGE);
    }

    /**
     * The returned list starts with the screen-flow header, then the copied screen-flow entries,
     * then one string holding the throwable, both patients and the sink buffer, plus the queue
     * description on out-of-memory.
     */
    private static DataList buildErrorReport(Throwable exception, boolean isOOM) {
        DataList errorReports = newScreenFlowWithHeader();
        StringBuilder errorReport = new StringBuilder();
        appendThrowable(errorReport, exception);
        appendPatientDetails(errorReport, PatientCache.getBackgroundPatientId(), PatientCache.getBackgroundPatientUnchecked(), "Background");
        appendPatientDetails(errorReport, PatientCache.getCurrentPatientId(), PatientCache.getCurrentPatient(), "Current");
        appendScreenFlow(errorReport);
        if (isOOM) {
            errorReport.append(JobQueue.describeQueue());
        }
        errorReports.add(errorReport.toString());
        return errorReports;
    }

    /**
     * Out-of-memory is rethrown so handleException's own catch can exit; any other failure is
     * written into the report, and the frame passed to EventLogger then stays null.
     */
    private static void appendThrowable(StringBuilder errorReport, Throwable exception) {
        StackTraceElement e = null;
        try {
            e = DiagnosticLog.appendThrowableDetailsWithPrefix(errorReport, exception, getPackagePrefix());
        } catch (OutOfMemoryError out) {
            throw out;
        } catch (Throwable x) {
            String message = x.getMessage();
            errorReport.append("Error getting throwable details [")
                .append(message)
                .append("]");
        }
        errorReport.append(' ');
        String className = exception.getClass().getName();
        errorReport.append(className);
        String exceptionMessage = exception.getMessage();
        if (exceptionMessage != null) {
            errorReport.append(": ");
            errorReport.append(exceptionMessage);
        }
        EventLogger.logException(e, className);
    }

    /**
     * Keeps the package name up to its first dot: "app.clinical" gives "app."; a package with no
     * dot gets a dot added. The result is passed to the sink's caller search as a class-name
     * prefix.
     */
    private static String getPackagePrefix() {
        String fullPackage = DiagnosticLog.class.getPackage().getName();
        int firstPart = fullPackage.indexOf('.');
        if (firstPart > -1) {
            fullPackage = fullPackage.substring(0, firstPart);
        }
        return fullPackage + '.';
    }

    /**
     * The text comes from the sink's logBuffer, written into a fresh buffer and appended after a
     * newline.
     */
    private static void appendScreenFlow(StringBuilder errorReport) {
        StringBuffer screenFlow = new StringBuffer();
        logSink.logBuffer(screenFlow);
        String screenFlowString = screenFlow.toString();
        errorReport.append("\n");
        errorReport.append(screenFlowString);
    }

    /**
     * The copy is taken under screenFlowLock, so the header inserted at index 0 never touches the
     * shared list.
     */
    private static DataList newScreenFlowWithHeader() {
        DataList screenFlowCopy = copyScreenFlow();
        screenFlowCopy.add(0, "\r\n--------------------------------Screen Flow: \r\n");
        return screenFlowCopy;
    }

    /**
     * An entry is " -- @ ", the time, the class ID joined to the method name padded to 80, the
     * parameters padded to 30, then the title.
     */
    public static void logScreenFlowEntry(String classId, String methodName, String parameters, String title) {
        synchronized (screenFlowLock) {
            // The builder is borrowed and handed back by finishBuilder, which also produces the
            // entry string.
            StringBuilder entry = TempBuffers.borrowBuilder();

            entry.append(" -- @ ").append(FuzzyDate.current().toSlashDateTime()).append(" ");
            if (classId != null) {
                methodName = TempBuffers.concat(classId, methodName);
            }
            entry.append(StringHelper.pad(methodName, 80, ' ')).append(" ");
            entry.append(StringHelper.pad(parameters, 30, ' ')).append(" ");
            entry.append(title);

            String screenFlowEntry = TempBuffers.finishBuilder(entry);

            screenFlow.add(screenFlowEntry);
            // Trimming from the front keeps the newest entries once the cap is exceeded.
            while (screenFlow.size() > MAX_SCREEN_FLOW_ENTRIES) {
                screenFlow.pollFirst();
            }
        }
    }

    /**
     * The ID line is always written, even for a null ID, which shows as "[null]". The name and
     * number line is added only when a patient object is given that is not unlinked.
     */
    private static void appendPatientDetails(StringBuilder errorReport, String patId, Patient patient, String fallbackText) {
        errorReport.append("\n");
        errorReport.append(fallbackText);

        errorReport
            .append(" patient unique ID: [")
            .append(patId)
            .append("]");
        // An unlinked patient (a record closed and cleared) has no name or number left to show.
        if (patient != null && !patient.isUnlinked()) {
            String name = patient.getSuffix();
            String nhsNumber = patient.getFormattedNhsNumber();
            errorReport.append("\n");
            errorReport.append(fallbackText);
            errorReport
                .append(" name: [")
                .append(name)
                .append("] NHS Number: [")
                .append(nhsNumber)
                .append("]");
        }
    }

    /**
     * Walks the cause chain: a match is an OutOfMemoryError itself or a message that contains the
     * out-of-memory class name, and the walk ends at a null cause.
     */
    private static boolean isOutOfMemory(Throwable t) {
        if (t == null) {
            return false;
        } else if (t instanceof OutOfMemoryError) {
            return true;
        } else {
            String message = t.getMessage();
            if (message != null && StringHelper.contains(message, "java.lang.OutOfMemoryError:")) {
                return true;
            } else {
                return isOutOfMemory(t.getCause());
            }
        }
    }

    /**
     * The counter is incremented even when the call is refused, so refusals also count towards the
     * limit.
     */
    public static void sendLogs() {
        int count = chunkStore.getCounter().getAndIncrement();
        if (count > MAX_SEND_ATTEMPTS) {
            System.out.println("Not sending logs because we have sent too many. Sent " + count + ", limit " + MAX_SEND_ATTEMPTS);
            return;
        }
        DataList toSend = null;
        synchronized (sendLock) {
            // Before startLogSending enables sending, the call only sets the active flag, so
            // startLogSending sends once later, and the chunks stay in place.
            if (!chunkStore.getEnabled()) {
                chunkStore.setActive(true);
                System.out.println("Not sending logs because it is too early");
                return; // leave chunks in place
            }
            DataList chunks = chunkStore.getItems();
            if (chunks.size() < 1) {
                logWithHeader("No chunks. This is weird but probably due to synch/timing.");
                return;
            }
            // Takes up to MAX_CHUNKS of the newest chunks, then clears the whole list so new lines
            // start a fresh chunk.
            toSend = chunks.tail(MAX_CHUNKS);
            chunks.clear();
        }
        int size = toSend.size();
        // Chunks are sent outside sendLock, so other threads can keep logging; each gets the total
        // count and its 1-based position.
        for (int i = 0; i < size; i++) {
            ((ErrorReport) toSend.get(i)).sendChunk(logSink, size, i + 1);
        }
    }

    /**
     * Forgets the logEveryNth counter kept for that message.
     */
    public static void removeCounter(String occId) {
        chunkStore.getCache().remove(occId);
    }

    public static void sendToSink(String msg, int maxOccurrences) {
        logSink.logWithLevel(msg, maxOccurrences);
    }

    /**
     * The message text is the counter key; nthToLog must be above zero. With nthToLog 3 the
     * occurrences numbered 0, 3 and 6 are logged, that is the 1st, 4th and 7th calls.
     */
    public static void logEveryNth(String message, int nthToLog) {
        ConcurrentHashMap counterCache = chunkStore.getCache();
        AtomicInteger counter = (AtomicInteger) counterCache.get(message);
        // putIfAbsent followed by a second get means callers that race on the first occurrence
        // share one counter.
        if (counter == null) {
            counterCache.putIfAbsent(message, new AtomicInteger(0));
            counter = (AtomicInteger) counterCache.get(message);
        }
        int occ = counter.getAndAdd(1);
        if (occ % nthToLog == 0) {
            logWithHeader(message);
        }
    }

    /**
     * Log a message with a header consisting of a timestamp and the calling location.
     */

    public static void logWithHeader(String message) {
        logFormatted(message, true, true);
    }

    public static void logWithTimestamp(String message) {
        logFormatted(message, true, false);
    }

    public static void logWithCaller(String message) {
        logFormatted(message, false, true);
    }

    public static void logPlain(String message) {
        logFormatted(message, false, false);
    }

    /**
     * Each line goes into the chunks; it is also passed to an enabled sink, or otherwise printed
     * to standard output while sending is still disabled.
     */
    private static void logFormatted(String message, boolean header, boolean caller) {
        String line = formatMessage(message, header, caller);
        appendToChunk(line);
        if (logSink != null && logSink.isEnabled()) {
            logSink.logInfo(line);
        } else if (!chunkStore.getEnabled()) {
            System.out.println(line);
        }
    }

    /**
     * The header is the current time and a space; the caller part is the frame the sink picks from
     * a fresh Throwable.
     */
    public static String formatMessage(String message, boolean header, boolean caller) {
        StringBuilder result = TempBuffers.borrowBuilder();
        if (header) {
            appendPrefix(result);
        }
        if (caller) {
            appendCaller(result);
        }
        result.append(message);
        return TempBuffers.finishBuilder(result);
    }

    public static void appendToChunk(String line) {
        synchronized (sendLock) {
            addToChunk(line);
        }
    }

    /**
     * The stack text comes from the sink before sendLock is taken; inside it, the throwable and
     * product are kept only if the chunk has none yet, while the version is overwritten on each
     * full call.
     */
    public static void recordError(Throwable exception, String extraInfo, boolean full, String version) {
        String stack = logSink.getStackTraceString(exception);
        synchronized (sendLock) {
            ErrorReport currentReport = addToChunk(stack);
            if (full) {
                if (currentReport.getThrowable() == null) {
                    currentReport.setThrowable(exception);
                }
                if (StringHelper.isEmpty(currentReport.getProduct())) {
                    currentReport.setProduct(extraInfo);
                }
                currentReport.setVersion(version);
            }
        }
    }

    /**
     * Callers must hold sendLock. The chunk list is created with one report when empty, and later
     * lines go to the last chunk.
     */
    private static ErrorReport addToChunk(String stack) {
        ErrorReport currentReport = null;
        DataList chunks = chunkStore.getItems();
        if (DataList.isNullOrEmpty(chunks)) {
            currentReport = new ErrorReport();
            chunks.add(currentReport);
        } else {
            currentReport = (ErrorReport) chunks.last();
        }
        // A 60,000-character line is cut to 51,200 (50 times 1024); it still fits an empty chunk,
        // because 0 plus 51,200 is not above the limit.
        if (stack.length() > MAX_CHUNK_SIZE) {
            stack = stack.substring(0, MAX_CHUNK_SIZE);
        }
        // A chunk holding 50,000 characters plus a 2,000-character line gives 52,000, above
        // 51,200, so the line starts a new chunk.
        if (currentReport.getCharCount() + stack.length() > MAX_CHUNK_SIZE) {
            currentReport = new ErrorReport();
            chunks.add(currentReport);
            // The new chunk sits at the end, so only older chunks are removed.
            while (chunks.size() > MAX_CHUNKS) {
                chunks.pollFirst();
            }
        }
        currentReport.addLine(stack);
        return currentReport;
    }

    public static void logErrorMessage(String text) {
        logErrorWithFlag(text, true);
    }

    /**
     * Wrapping the text in a Throwable sends it through the full handleException path; force
     * decides whether the logs are sent.
     */
    public static void logErrorWithFlag(String text, boolean force) {
        logExceptionAndSend(new Throwable(text), force);
    }

    /**
     * In a development environment the text is handled and sent as an error; elsewhere it is only
     * logged.
     */
    public static void logDependingOnMode(String text) {
        if (Session2.isDevEnvironment()) {
            logErrorMessage(text);
        } else {
            logWithHeader(text);
        }
    }

    public static void logWithSource(String source, String target) {
        logExceptionWithMessage(new Throwable(source), true, target);
    }

    public static void logWithValue(String source, long value) {
        logWithSource(source, String.valueOf(value));
    }

    private static void appendPrefix(StringBuilder line) {
        line.append(FuzzyDate.current().toSlashDateTime())
            .append(' ');
    }

    /**
     * The new Throwable records the current stack, and the sink picks the frame with no prefix; a
     * failure is written into the line.
     */
    private static void appendCaller(StringBuilder line) {
        Throwable exception = new Throwable();
        try {
            DiagnosticLog.appendThrowableDetails(line, exception);
        } catch (Throwable x) {
            String message = x.getMessage();
            line.append("Error getting throwable details [")
                .append(message)
                .append("]");
        }
        line.append(' ');
    }

    public static StackTraceElement appendThrowableDetails(StringBuilder line, Throwable exception) {
        return appendThrowableDetailsWithPrefix(line, exception, null);
    }

    public static StackTraceElement appendThrowableDetailsWithPrefix(StringBuilder line, Throwable exception, String classNamePrefix) {
        StackTraceElement element = logSink.findCallerElement(exception, classNamePrefix);
        appendStackFrame(line, element);
        return element;
    }

    /**
     * Writes "Class.method(line)", or a fixed note when the sink found no frame.
     */
    private static void appendStackFrame(StringBuilder line, StackTraceElement element) {
        if (element == null) {
            line.append("No stacktrace from Throwable");
        } else {
            String className = element.getClassName();
            String methodName = element.getMethodName();
            int lineNumber = element.getLineNumber();
            line
                .append(className)
                .append('.')
                .append(methodName)
                .append('(')
                .append(lineNumber)
                .append(')');
        }
    }

    public static void startLogSending() {
        // On a debug device ID sending is never enabled, so lines keep going to standard output
        // when the sink is disabled.
        if (Session2.isDebugDeviceId()) {
            return;
        }
        chunkStore.setEnabled(true);
        // Sends once on behalf of a sendLogs call that came before sending was enabled.
        if (chunkStore.getActive()) {
            sendLogs();
            chunkStore.setActive(false);
        }
        DiagnosticLog.testLocalFiles();
        LogSendTask task = new LogSendTask();
        // A daemon timer, so it does not keep the JVM alive; each call to this method schedules
        // another one.
        Timer timer = new Timer("TimerSendLogs", true);
        timer.schedule(task, 0L, TIMER_PERIOD_MS);
    }

    /**
     * Writes an encrypted test file to the user's log folder, reads it back, decrypts it and
     * deletes it; only an IOException leads to the local-file message.
     */
    public static void testLocalFiles() {
        FileAccess fa = FileUtils2.getFileStore();
        EncryptionScheme ea = StreamEncryptor.getProvider();

        String logFolder = logSink.formatMessage(Session2.getEncodedUsername());

        // Try writing, reading and deleting a file, to make sure we can use local files safely.
        try {
            char[] decKey = getKeyChars(Session2.getUsername());
            String filePath = "test.txt";
            byte[] content = "Testing".getBytes(StandardCharsets.UTF_8);
            filePath = FileUtils2.findFreePath(filePath, logFolder);
            fa.writeFile(ea.encrypt(content, decKey), filePath);
            ea.decrypt(fa.readFile(filePath), decKey);
            // A delete that returns false counts as a failure, in the same way as an IOException.
            if (!fa.deleteFile(filePath)) {
                throw new IOException();
            }
        } catch (IOException io) {
            logOnce(DiagnosticLog.LOCAL_FILE_ERROR_MESSAGE);
        }
    }

    /**
     * A null or empty username selects the fixed key; otherwise the session key is used when there
     * is one.
     */
    private static char[] getKeyChars(String username) {
        return getKey(!StringHelper.isEmpty(username));
    }

    private static char[] getKey(boolean isLoggedIn) {
        // A username with no session key yet (a logon under way) also takes the fixed key.
        String sessionKey = isLoggedIn ? Session2.getEncryptionKey() : null;
        if (sessionKey != null) {
            return sessionKey.toCharArray();
        } else {
            return "CHANGE_ME_DEFAULT_LOG_KEY".toCharArray();
        }
    }

    /**
     * Writes each byte as two lowercase hex digits and a space, with a newline after every 32
     * bytes; a null array prints "null".
     */
    public static void dumpBytes(String message, byte[] data) {

        StringBuilder builder = new StringBuilder();
        builder.append("Dumping ");
        builder.append(message);
        builder.append(":\n");
        if (data == null) {
            builder.append("null");
        } else {
            int length = data.length;
            builder.append("length=");
            builder.append(length);
            if (length > 0) {
                builder.append("\n");

                for (int i = 0; i < length; i++) {
                    // Masking with 0xff keeps negative bytes positive: -1 becomes "ff", and 10
                    // becomes "a", which the loop pads to "0a".
                    String s = Integer.toHexString(data[i] & 0xff);
                    int l = s.length();
                    for (int j = l; j < 2; j++) {
                        builder.append("0");
                    }
                    builder.append(s);
                    builder.append(" ");
                    if (i % 32 == 31) {
                        builder.append("\n");
                    }
                }
            }
        }

        logWithHeader(builder.toString());
    }

    public static void resetSendCount() {
        chunkStore.getCounter().set(0);
    }

    public static void decrementSendCount() {
        chunkStore.getCounter().getAndDecrement();
    }

    public static String getStackTraceString(Throwable x) {
        return logSink.getStackTraceString(x);
    }

    /**
     * The asterisk rows match the width of "* text *": for "Hi" the middle line is "* Hi *", so
     * six asterisks go above and below.
     */
    public static void logBanner(String text) {
        StringBuilder line = new StringBuilder();
        String surround = "* " + text + " *";
        int rep = surround.length();
        for (int i = 0; i < rep; i++) {
            line.append("*");
        }
        line.append(StringHelper.LINE_SEPARATOR).append(surround).append(StringHelper.LINE_SEPARATOR);
        for (int i = 0; i < rep; i++) {
            line.append("*");
        }
        logPlain(line.toString());
    }

    /**
     * Packet format 6: ints for format, attempts and report; UTF strings for message, platform,
     * version and org; longs for now and build time; then staff. sendAndCheckResponse reads in
     * this same order; on IOException this returns null.
     */
    private static byte[] encodeLogPacket(String message, int attempts, int report, String platform, String version, String org, String staff) {
        byte[] result = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream writer = new DataOutputStream(buffer);
            writer.writeInt(6);
            writer.writeInt(attempts);
            writer.writeInt(report);
            // writeUTF refuses more than 65535 encoded bytes, so the message is cut first by
            // characters and then by encoded length.
            writer.writeUTF(truncateToUtfLimit(StringHelper.truncate(message, 65535), 65535));
            writer.writeUTF(platform);
            writer.writeUTF(version);
            writer.writeUTF(org);
            writer.writeLong(FuzzyDate.nowMillis());
            writer.writeLong(AppSession.getDelegate().getBuildInfo().getMillis());
            writer.writeUTF(staff);
            writer.flush();
            result = buffer.toByteArray();
        } catch (IOException x) {
            x.printStackTrace();
        }
        return result;
    }

    /**
     * Counts bytes the way writeUTF encodes: 1 for 0x01 to 0x7F, 2 for NUL and up to 0x7FF, 3
     * otherwise. With maxBytes 4, "aéb€" costs 1, 2 and 1 for a total of 4, then € would need 3
     * more, so "aéb" is returned.
     */
    private static String truncateToUtfLimit(String text, int maxBytes) {
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int n = (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
            if (bytes + n > maxBytes) {
                return text.substring(0, i);
            }
            bytes += n;
        }
        return text;
    }

    /**
     * Decodes one stored packet and sends it as a SendLogRequest; true means the server answered
     * with status 0.
     */
    private static boolean sendAndCheckResponse(byte[] data) {

        // If reading the packet throws an IOException, this stays true, so sendStoredLogs treats
        // the file as sent and deletes it.
        boolean result = true;
        try {
            DataInputStream reader = new DataInputStream(new ByteArrayInputStream(data));
            int version = reader.readInt();
            int attempts = reader.readInt();
            int report = reader.readInt();
            String message = reader.readUTF();
            String os = reader.readUTF();
            String appName = reader.readUTF();
            String org = "";
            // Older formats lack later fields: org defaults to empty, the time to now, the
            // logged-at time to the minimum value and staff to empty.
            if (version >= 3) {
                org = reader.readUTF();
            }
            FuzzyDate when = null;
            if (version >= 4) {
                when = FuzzyDate.fromMillis(reader.readLong());
            } else {
                when = FuzzyDate.now();
            }
            FuzzyDate loggedAt = FuzzyDate.minValue();
            if (version >= 5) {
                loggedAt = FuzzyDate.fromMillis(reader.readLong());
            }
            String staffId = "";
            if (version >= 6) {
                staffId = reader.readUTF();
            }

            SendLogRequest logRequest = new SendLogRequest(message,
                attempts,
                report,
                os,
                appName,
                org,
                when,
                loggedAt,
                staffId);
            result = ApiRequests.sendRequest(logRequest).getStatus() == 0;

        } catch (IOException x) {
            x.printStackTrace();
        }

        return result;
    }

    public static void appendSessionInfo(StringBuilder line) {
        FuzzyDate startDate = Session2.getEnvironmentTrust();
        line.append(" Session started ").append(FuzzyDate.formatDateTime(startDate)).append(": ");
        StaffRole staff = Session2.getStaffMember();
        if (staff == null) {
            line.append("Unknown staff member");
        } else {
            line.append(staff.getName3().getFullName());
        }
        line.append(" at ");
        Organisation org = Session2.getCurrentUser();
        if (org == null) {
            line.append("Unknown organisation");
        } else {
            line.append(org.getName());
        }
    }

    /**
     * Files in the user's folder are handled oldest first: empty, unreadable and successfully sent
     * files are deleted, and the first failed send stops the loop, leaving the rest for the next
     * timer run.
     */
    static void sendStoredLogs(String username) {
        FileAccess fa = FileUtils2.getFileStore();
        EncryptionScheme ea = StreamEncryptor.getProvider();

        String directoryPath = logSink.formatMessage(StringUtils.encode(username));
        DataList toSend = fa.listFiles2(directoryPath, LOG_FILE_EXTENSION);
        if (DataList.isNullOrEmpty(toSend)) {
            return;
        }
        toSend.sort();
        // The key follows getKeyChars, so an empty username uses the fixed key and any other name
        // uses the current session's key.
        char[] fileKey = getKeyChars(username);
        int count = toSend.size();
        for (int i = 0; i < count; i++) {
            String nextName = (String) toSend.get(i);
            byte[] rawData = null;
            try {
                rawData = fa.readFile(nextName);
                // Empty files are removed without decrypting, since there is nothing to send.
                if (ByteUtil.isEmpty(rawData)) {
                    logWithHeader("Empty log file " + nextName + " so not attempting to decrypt. Deleting now.");
                    fa.deleteFile(nextName);
                    continue; // Not going to attempt to decrypt or send
                }
                logWithHeader("Decrypting " + nextName);
                rawData = ea.decrypt(rawData, fileKey);
                // A null result from decrypt is treated like a file that cannot be read, and the
                // file is deleted.
                if (rawData == null) {
                    logWithHeader("Couldn't read log file " + nextName + ". Deleting now.");
                    fa.deleteFile(nextName);
                } else {
                    if (sendAndCheckResponse(rawData)) {
                        logWithHeader("Successfully sent log " + nextName + ". Deleting now.");
                        fa.deleteFile(nextName);
                    } else {
                        // One failed, stop trying
                        break;
                    }
                }
            } catch (IOException ioException) {
                // A read failure also deletes the file, so it is not retried on every timer run.
                logWithHeader("Couldn't read log file " + nextName + ". Deleting now.");
                fa.deleteFile(nextName);
                ioException.printStackTrace();
            }
        }
    }

    /**
     * The name is the current time plus ".log", adjusted by findFreePath to a free path in the
     * user's folder.
     */
    private static String buildLogFileName() {
        String baseFolder = logSink.formatMessage(Session2.getEncodedUsername());
        Date now = new Date();
        String fileName = FILE_NAME_FORMAT.format(now) + LOG_FILE_EXTENSION;
        fileName = FileUtils2.findFreePath(fileName, baseFolder);
        return fileName;
    }

    public static void writeLogFile(int attempts, int level, String message, String platform) {
        writeLogFileWithDetails(attempts, level, message, platform, "", "");
    }

    /**
     * The username goes into the packet's org field; writeLogFile passes empty strings for it and
     * for the staff ID.
     */
    public static void writeLogFileWithDetails(int attempts, int level, String message, String platform, String username, String staffMemberId) {
        FileAccess fa = FileUtils2.getFileStore();
        EncryptionScheme ea = StreamEncryptor.getProvider();
        try {
            String version = ApiRequests.getSoftwareUpdater().getVersionName();
            // writeUTF cannot take null, so a missing username becomes empty.
            if (username == null) {
                username = "";
            }
            byte[] packet = encodeLogPacket(message, attempts, level, platform, version, username, staffMemberId);
            char[] key = getKeyChars(Session2.getUsername());
            byte[] fileData = ea.encrypt(packet, key);
            String fileName = buildLogFileName();
            fa.writeFile(fileData, fileName);
        } catch (IOException x) {
            // When the file cannot be written, the user is alerted on the UI thread instead.
            ThreadUtils.runOnUi(new SendFailureNotifier());
        }
    }

    public static String getLogFolder() {
        return logSink.formatMessage(Session2.getEncodedUsername());
    }

    public static void logNoRateLimit(String text) {
        sendToSink(text, 0);
    }

    /**
     * logOnce and logWithLimit translate the text before handing it to the sink; sendToSink and
     * logNoRateLimit pass it through unchanged.
     */
    public static void logOnce(String msg) {
        logWithLimit(msg, 0);
    }

    public static void logWithLimit(String msg, int maxAttempts) {
        msg = TranslationCalls.translate(msg);
        logSink.logWithLevel(msg, maxAttempts);
    }

    /**
     * The exception message is the ID followed by the exact current time.
     */
    public static Exception createException(String occId) {
        String extra = FuzzyDate.now().toExactString();
        return new Exception(occId + " " + extra);
    }

    public static LogState getChunkStore() {
        return chunkStore;
    }

    public static void flushSink() {
        logSink.onInit();
    }

    public static void logInvalidMethod() {
        logErrorMessage("Invalid method called");
    }

    /**
     * A new list built under screenFlowLock, so callers can read it without holding the lock.
     */
    public static DataList copyScreenFlow() {
        DataList screenFlowCopy = null;
        synchronized (screenFlowLock) {
            screenFlowCopy = new DataList(screenFlow);
        }
        return screenFlowCopy;
    }

    public static void showScreenError() {
        Messages.showError("There has been an error displaying information on this screen.");
    }

    /**
     * Uses the same sink test that handleException uses to choose the reinstall note and the
     * alert.
     */
    public static boolean isDatabaseCorruption(Throwable w) {
        return logSink.shouldLogThrowable(w);
    }

    public static String getStackTraceAsString() {
        return DiagnosticLog.getStackTraceString(new Throwable());
    }

    public static void logError(String message) {
        logErrorMessage(message);
    }

    public static void logError(Throwable exception) {
        logException(exception);
    }

    public static void logWarning(String message) {
        Log.warn(message);
    }

    public static void logFine(String message) {
        Log.debug(message);
    }
}
