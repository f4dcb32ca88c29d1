package app.clinical;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

/**
 Logs to a timestamped file and to the console, and sends the logs on request, on errors and every evening.
 See {@link MailableLog} for usage descriptions.
 */
public final class FileLogger implements MailableLog {

  /**  The log file name prefix. */
  private static final String LOG_FILE_PREFIX = "PxLog";

  /**  The file suffix */
  private static final String LOG_FILE_SUFFIX = ".log";

  /** The number of milliseconds required between sending logs. */
  private static final long SEND_INTERVAL_MS = 10000;
  
  /** For writing to the file. */
  private FileWriter fileWriter = null;

  /** See {@link #fileWriter}. */
  private PrintWriter printWriter = null;

  /** The path of the output file. */
  private String logFilePath = null;

  /** The time that we last sent any logs. */
  private long lastSendTime = Long.MIN_VALUE;

  /** The number given to the next forwarded log. */
  private int sendCounter = 1;

  /** The next time we are supposed to send logs. */
  FuzzyDate nextSendTime = computeNextSendTime();

  LogConfig callbacks = null;

  /**
   Creates a file logger with the specified configuration.
   */
  public FileLogger(LogConfig absCallbacks) {
    // The configuration must be set before setUp, because building the log path reads the log
    // directory from it.
    this.callbacks = absCallbacks;
    // Runs the remaining setup once. Any failure is printed to standard out instead of being
    // thrown.
    setUp();
  }

  public boolean isOpen() {
    return fileWriter != null;
  }

  /** The actual set up. */
  private void setUp() {
    // The writer is opened before the scheduler starts, so the background thread finds an open log
    // file.
    openWriter();
    registerFailureHook();
    startSendScheduler();
  }

  /** Attempts to open the log file to be written to, or sent. Failures are printed to standard out. */
  private void openWriter() {
    try {
      // Closes any earlier file first, so each call leaves only one writer open.
      closeWriter();
      logFilePath = buildLogPath();
      // The file is truncated, not appended to. If two opens fall in the same second, they build
      // the same path, and the second open empties the file.
      fileWriter = new FileWriter(logFilePath, false);
      printWriter = new PrintWriter(fileWriter, false);
    }
    catch (Throwable t) {
      // A failed open is not rethrown. isOpen then reports false.
      String log = stackTraceToString(t);
      System.out.println(log);
    }
  }

  /** Closes the file and does not delete it. */
  private void closeWriter() {
    try {
      if (printWriter != null) {
        printWriter.close();
      }
      if (fileWriter != null) {
        fileWriter.close();
      }
    }
    catch (Throwable t) {
    }
    printWriter = null;
    fileWriter = null;
  }

  /** @return The file system path of the file to which logs are written. */
  private String buildLogPath() {
    File logDir = callbacks.getLogDirectory();
    if (logDir == null) {
      throw new RuntimeException("Log Directory has not been set.");
    }
    if (!logDir.exists()) {
      // The result of mkdirs is ignored. If the directory cannot be made, the FileWriter
      // constructor fails and openWriter prints the error.
      logDir.mkdirs();
    }

    StringBuilder sb = TempBuffers.borrowBuilder();
    sb.append(logDir.getAbsolutePath());
    // The path is joined with the platform's separator.
    sb.append(File.separator);
    sb.append(LOG_FILE_PREFIX);
    // Gives a name of the form PxLogyyyyMMdd_HHmmss.log. OldLogFilter matches on this prefix and
    // suffix.
    appendTimestamp(sb, true);
    sb.append(LOG_FILE_SUFFIX);
    return TempBuffers.finishBuilder(sb);
  }

  /** Registers a reporter for log send failures. */
  private void registerFailureHook() {
    LogCheckerLogWrapper.setRetryHook(new SendFailureReporter(this));
  }

  /** Starts the background thread that automatically sends logs at the scheduled evening time. */
  private void startSendScheduler() {
    BackgroundExecutor.runInBackground(new SendScheduler(this));
  }

  /**
   Sends the day's logs at the scheduled evening time.
   */
  final void sendDailyLogs() {
    String timeString = nextSendTime.toTimeString();
    // Log the trigger first, so the file about to be sent records why it was sent.
    info("Sending logs because it's " + timeString);
    emailLogs("Automatically send logs every evening");
    // Recomputed only after sending, so the scheduler sees the new time on its next check.
    nextSendTime = computeNextSendTime();
  }

  /** Computes the next time the logs ought to be sent: today at 18:00, or the next day if that time is not ahead. */
  private FuzzyDate computeNextSendTime() {
    FuzzyDate today = DateTime2.today();
    FuzzyDate evening = DateTime2.timeOfDay(18, 0);
    FuzzyDate result = DateTime2.combine(today, evening);
    boolean firstTime = !result.isPast();
    if (firstTime) {
      today.addDays(1);
      result = DateTime2.combine(today, evening);
    }
    return result;
  }

  /** Logs a message with timestamp, caller and thread name. */
  @Override
  public void info(String message) {
    writeEntry(message, true);
  }

  /** Logs a message as is. */
  @Override
  public void warn(String message) {
    writeEntry(message, false);
  }

  /** Logs the exception and sends the logs. */
  @Override
  public void error(Throwable throwable) {
    // true means the logs are also sent, subject to the send interval.
    logThrowableEntry(throwable, true);
  }

  /** Logs a message as if it were a throwable, sending the logs. */
  @Override
  public void debug(String message) {
    // A new Throwable records the stack at this call, so the sent log shows where debug was
    // called.
    error(new Throwable(message));
  }

  /**
   Writes a message to both the file and the system console.
   */
  private synchronized void writeEntry(String message, boolean decorate) {
    StringBuilder sb = TempBuffers.borrowBuilder();
    if (decorate) {
      // Line form: the day, then HH:mm:ss.SSS, caller, [thread], then the message.
      appendTimestamp(sb, false);
      appendCaller(sb);
      appendThreadName(sb);
    }
    String logMessage = TempBuffers.finishBuilder(sb);
    if (printWriter != null) {
      printWriter.print(logMessage);
      printWriter.println(message);
      printWriter.flush();
    }
    System.out.print(logMessage);
    System.out.println(message);
    System.out.flush();
  }

  /**
   Logs the throwable's message and stack trace and, if requested, sends the logs.
   */
  private void logThrowableEntry(Throwable t, boolean rethrow) {
    info(stackTraceToString(t));
    StackTraceElement element = findCallerElement(t);
    StringBuilder ebuff = TempBuffers.borrowBuilder();
    appendElement(ebuff, element);
    String message = TempBuffers.finishBuilder(ebuff);
    if (rethrow) {
      // Only error passes true. sendLogs passes false when it logs its own failures, so a failing
      // send never starts another send.
      sendLogs(message, element);
    }
  }

  /** Sends the logs using the provided message. */
  @Override
  public void emailLogs(String message) {
    StackTraceElement element = null;
    sendLogs(message, element);
  }

  /**
   Sends the log file contents, starts a new log file and deletes old ones. Does nothing if logs were sent too
   recently.
   */
  public synchronized void sendLogs(String message, StackTraceElement traceElement) {

    // The first call always passes. Long.MIN_VALUE + 10000 does not overflow and stays far below
    // the current time.
    boolean doNotSend = (lastSendTime + SEND_INTERVAL_MS) > System.currentTimeMillis();
    if (doNotSend) {
      return;
    }

    // Stamped before the attempt, so a failing send also blocks retries for 10 s.
    lastSendTime = System.currentTimeMillis();
    try {
      info("Sending logs and deleting old log files...");
      // The file has to be read before openWriter replaces logFilePath and possibly truncates the
      // same path.
      StringBuilder logBuffer = readLogContents();
      String logText = logBuffer.toString();
      submitLogs(message, logText);
      forwardLogs(message, logText, traceElement);
      openWriter(); // Now that we've read in what used to be in the log, open a new log file for writing.
      deleteOldLogs();
    }
    catch (Throwable t) {
      // Logged without sending, to avoid sending again from inside a send.
      logThrowableEntry(t, false);
    }
  }

  /** @return The contents of the log file. */
  private StringBuilder readLogContents() throws IOException {
    StringBuilder results = new StringBuilder(8192);
    FileReader fr = null;
    BufferedReader br = null;
    String newLine = System.getProperty("line.separator");
    try {
      fr = new FileReader(logFilePath);
      br = new BufferedReader(fr);
      for (String line = br.readLine(); line != null; line = br.readLine()) {
        results.append(line);
        // Lines are rejoined with the platform separator, whatever separator the file held.
        results.append(newLine);
      }
    }
    finally {
      if (br != null) {
        br.close();
      }
      if (fr != null) {
        fr.close();
      }
    }
    return results;
  }

  /** Posts the logs to the configured URL, if there is one. */
  void submitLogs(String message, String logText) {
    String url = callbacks.getPostUrl();
    // Posting is skipped when StringUtils.isEmpty reports the URL as empty.
    boolean doSend = !StringUtils.isEmpty(url);
    if (!doSend) {
      return;
    }
    // The message goes into the simpleName parameter of submitPost.
    callbacks.submitPost(url, message, logText);
  }

  /** Forwards the logs to the configured contact address, if there is one. */
  private void forwardLogs(String message, String logText, StackTraceElement element) {
    try {
      String addressee = callbacks.getContactAddress();
      boolean bad = StringUtils.isEmpty(addressee);
      if (bad) {
        return;
      }
      String sendName = message + " - " + callbacks.getAppName();
      String machineName = LogCheckerLogWrapper.currentMachineName();
      sendName = sendName + " (on " + machineName + ")";
      LogCheckerLogWrapper contactLog = LogCheckerLogWrapper.create("HttpForwarder", logText, sendName);
      // Post-increment: the numbering starts at 1 and counts only attempts that reach this point.
      contactLog.setLogNumber(sendCounter++);
      contactLog.stampRuntimeVersion();
      // Only error-triggered sends carry a stack element. Manual and daily sends pass null and
      // skip the caller fields.
      boolean fillInCaller = element != null;
      if (fillInCaller) {
        // Also fill in data from the stack element to help the recipient.
        String class2 = element.getClassName();
        String method2 = element.getMethodName();
        int line2 = element.getLineNumber();

        contactLog.setClassDesc(class2);
        contactLog.setMethodDesc(method2);
        contactLog.setLineNumber(line2);
      }
      contactLog.sendTo(addressee);
    }
    catch (Throwable t) {
      // Just log that we had a caught throwable, without sending the logs again.
      info("Failed to send logs to ContactLog - caught " + t);
    }
  }

  /** Deletes all log files in the log directory that are older than the retention period. */
  private void deleteOldLogs() {

    File logDir = callbacks.getLogDirectory();
    if (logDir == null) {
      return;
    }
    int daysBack = callbacks.getRetentionDays();
    // Only exactly -1 disables deletion.
    boolean saveEverything = daysBack == -1;
    if (saveEverything) {
      // Don't delete anything. The setting is -1 days.
      return;
    }

    FuzzyDate oldTime = DateTime2.fromNow(-daysBack, 5);
    final long cutoffTime = oldTime.toMillis();

    FileFilter ff = new OldLogFilter(this, cutoffTime);
    // The filter accepts only non-directory PxLog*.log files modified before cutoffTime.
    File[] deadLogs = logDir.listFiles(ff);

    for (int i = 0; i < deadLogs.length; i++) {
      File deadLog = deadLogs[i];
      boolean deleted = deadLog.delete();
      if (!deleted) {
        System.out.println("Failed to delete old log file " + deadLog.getAbsolutePath());
      }
    }
  }

  /**
   Appends the current date and time to the builder, either in a form for file names or in a form for log lines.
   */
  private static void appendTimestamp(StringBuilder sb, boolean filenameFormat) {

    // The calendar is borrowed from a pool and returned in the finally block, even if formatting
    // throws.
    CalendarPool calendarPool = DateTime2.calendarSource();
    Calendar calendar = calendarPool.getCalendar();

    try {

      calendar.setTimeInMillis(System.currentTimeMillis());

      int year = calendar.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);
      int second = calendar.get(Calendar.SECOND);
      int millis = calendar.get(Calendar.MILLISECOND);

      String p4 = "" + year;
      String p2a = "" + month;
      String p2b = "" + day;
      String p2c = "" + hour;
      String p2d = "" + minute;
      String p2e = "" + second;
      String p3 = "" + millis;

      p4 = StringUtils.pad(p4, 2, '0', false);
      String p2aFin = StringUtils.pad(p2a, 2, '0', false);
      String p2bFin = StringUtils.pad(p2b, 2, '0', false);
      String p2cFin = StringUtils.pad(p2c, 2, '0', false);
      String p2dFin = StringUtils.pad(p2d, 2, '0', false);
      String p2eFin = StringUtils.pad(p2e, 2, '0', false);
      // Milliseconds are padded to three digits. For example, hour 9, minute 5, second 3 and
      // millis 42 give "09:05:03.042".
      String p3Fin = StringUtils.pad(p3, 3, '0', false);

      if (filenameFormat) {
        // Output is: yyyyMMdd_HHmmss.
        sb.append(p4);
        sb.append(p2aFin);
        sb.append(p2bFin);
        sb.append("_");
        sb.append(p2cFin);
        sb.append(p2dFin);
        sb.append(p2eFin);
      } else {
        // Output is: dd HH:mm:ss.SSS .
        sb.append(p2bFin);
        sb.append(" ");
        sb.append(p2cFin);
        sb.append(":");
        sb.append(p2dFin);
        sb.append(":");
        sb.append(p2eFin);
        sb.append(".");
        sb.append(p3Fin);
        sb.append(" ");
      }
    }

    finally {
      calendarPool.releaseCalendar(calendar);
    }

  }

  /** @return The message and stack trace of the throwable. */
  private static String stackTraceToString(Throwable t) {
    String result = "";
    StringWriter sw = null;
    PrintWriter pw = null;
    try {
      sw = new StringWriter(8192);
      pw = new PrintWriter(sw);
      String s = t.getMessage();
      // The message is printed before the trace. The trace's first line may repeat it.
      if (s != null) {
        pw.println(s);
      }
      t.printStackTrace(pw);
      result = sw.toString();
    }
    catch (Throwable t2) { // Ran into an exception while printing the throwable.
      result = "***ERROR GETTING THROWABLE STRING*** Thowable: " + t2 + ", Original Throwable: " + t;
    }
    finally {
      try {
        pw.close();
        sw.close();
      }
      catch (IOException e) {
        result += " ***HAD EXCEPTION CLOSING WRITERS***: " + e;
      }
    }
    return result;
  }

  /** Appends the calling method, if it can be found. */
  private static void appendCaller(StringBuilder ebuff) {

    // A new Throwable captures the current stack, which is searched for the caller frame.
    Throwable t = new Throwable();
    StackTraceElement element = findCallerElement(t);
    if (element == null) {
      return;
    }
    appendElement(ebuff, element);
  }

  /**
   * @param t The throwable.
   * @return The first stack element whose class is not this logger class, or null.
   */
  private static StackTraceElement findCallerElement(Throwable t) {
    // Returns the first frame whose class is not this logger class. If no frame
    // qualifies, the result is null.
    StackTraceElement[] elements = t.getStackTrace();
    for (int i = 0; i < elements.length; i++) {
      StackTraceElement element = elements[i];
      String clazz = element.getClassName();
      if (!clazz.equals(FileLogger.class.getName())) {
        // Found it. Grab the first real invoker.
        return element;
      }
    }
    return null;
  }

  /**
   * Appends the simple class name, method and line. For example, a.b.Foo, bar and line 42 give
   * "Foo.bar(42) ".
   */
  private static void appendElement(StringBuilder sb, StackTraceElement element) {

    String clazz = element.getClassName();
    String method = element.getMethodName();
    int line = element.getLineNumber();

    String class2 = clazz;
    int lastDot = clazz.lastIndexOf('.');
    if (lastDot > -1) {
      class2 = clazz.substring(lastDot + 1);
    }

    sb.append(class2);
    sb.append(".");
    sb.append(method);
    sb.append("(");
    sb.append(line);
    sb.append(") ");
  }

  /**
   Appends the thread name to the given buffer.
   */
  private static void appendThreadName(StringBuilder sb) {
    String name = Thread.currentThread().getName();
    sb.append("[");
    sb.append(name);
    sb.append("] ");
  }

}
