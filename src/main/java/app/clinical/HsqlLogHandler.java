/*
 * One shared java.util.logging handler: hookHsqlLogging attaches it to HSQLDB's per-database
 * loggers, publish turns each record into one line, and a bounded queue keeps the newest entries.
 * DbManager.openDatabase hooks it after each successful open, and DbConnectionWrapper.countRows
 * dumps getRecords when a commit or rollback fails.
 */
package app.clinical;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.hsqldb.lib.FrameworkLogger;

/**
 * Captures the most recent HSQL log entries, so that they can be logged
 * when a commit or rollback fails.
 *
 */
public final class HsqlLogHandler extends Handler {
  private static final int MAX_RECORDS = 30;
  private static final SimpleDateFormat DATE_FORMAT
      = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

  /**
   * Created lazily by getInstance under LOCK.
   */
  private static HsqlLogHandler instance = null;
  private static final Object LOCK = new Object();

  /**
   * A concurrent queue because loggers may publish from several threads; the oldest entry sits at
   * the head.
   */
  private ConcurrentLinkedQueue records = new ConcurrentLinkedQueue<>();

  private HsqlLogHandler() {
  }

  // attaches this handler to the database loggers listed in the HSQL
  // logging report
  public void hookHsqlLogging() {
    try {
      String report = FrameworkLogger.report();
      // Logger names are read from the first "hsqldb.db." up to the next "]" and split on commas,
      // and each name is trimmed before lookup.
      int startIndex = report.indexOf("hsqldb.db.");
      if (startIndex < 0) {
        Log.logWithHeader("Failed to hook into HSQL logging. report='" + report +
            "', probably have not successfully initted any DBs yet.");
        return;
      }
      int endIndex = report.indexOf("]", startIndex);
      if (endIndex < 0) {
        Log.logErrorMessage("Failed to hook into HSQL logging. report=" + report);
        return;
      }
      String csvLoggers = report.substring(startIndex, endIndex);
      DataList loggerNames = StringUtils.split(csvLoggers, ",");
      int size = loggerNames.size();
      for (int i = 0; i < size; i++) {
        Logger logger = Logger.getLogger(((String) loggerNames.get(i)).trim());
        // Removing first keeps the handler attached only once when logging is hooked again after
        // another open.
        logger.removeHandler(this);
        logger.addHandler(this);
      }
    } catch (Throwable e) {
      Log.logException(e);
    }
  }

  public static HsqlLogHandler getInstance() {
    synchronized (LOCK) {
      if (instance == null) {
        instance = new HsqlLogHandler();
      }
      return instance;
    }
  }

  @Override
  public void publish(LogRecord logRecord) {
    // The line is built as time, source, level, message and thrown, separated by single spaces and
    // skipping empty parts, for example "<time> Cls.run INFO started".
    StringBuilder buf = new StringBuilder();
    appendTime(buf, logRecord);
    appendSource(buf, logRecord);
    appendLevel(buf, logRecord);
    appendMessage(buf, logRecord);
    appendThrown(buf, logRecord);
    addRecord(buf.toString());
  }

  /**
   * Adds at the tail and drops from the head while over MAX_RECORDS, so the 31st entry evicts the
   * oldest.
   */
  private void addRecord(String string) {
    records.add(string);
    while (records.size() > MAX_RECORDS) {
      records.remove();
    }
  }

  private void appendThrown(StringBuilder buf, LogRecord logRecord) {
    Throwable thrown = logRecord.getThrown();
    if (thrown == null) {
      return;
    }
    appendText(buf, thrown.toString());
  }

  private void appendMessage(StringBuilder buf, LogRecord logRecord) {
    appendText(buf, logRecord.getMessage());
  }

  private void appendLevel(StringBuilder buf, LogRecord logRecord) {
    Level level = logRecord.getLevel();
    appendText(buf, level.getName());
  }

  private void appendSource(StringBuilder buf, LogRecord logRecord) {
    String sourceClassName = logRecord.getSourceClassName();
    String sourceMethodName = logRecord.getSourceMethodName();
    String line = "";
    if (!StringUtils.isEmpty(sourceClassName)) {
      line += sourceClassName;
    }
    // The dot appears only between two non-empty parts; a class with no method gives just the
    // class name.
    if (!StringUtils.isEmpty(sourceClassName) && !StringUtils.isEmpty(sourceMethodName)) {
      line += ".";
    }
    if (!StringUtils.isEmpty(sourceMethodName)) {
      line += sourceMethodName;
    }
    appendText(buf, line);
  }

  private void appendTime(StringBuilder buf, LogRecord logRecord) {
    FuzzyDate time = DateTime2.fromMillis(logRecord.getMillis());
    String formatted;
    // The shared SimpleDateFormat is not thread-safe, so formatting is locked.
    synchronized (DATE_FORMAT) {
      formatted = time.format(DATE_FORMAT);
    }
    appendText(buf, formatted);
  }

  private void appendText(StringBuilder buf, String source) {
    if (StringUtils.isEmpty(source)) {
      return;
    }
    if (buf.length() > 0) {
      buf.append(" ");
    }
    buf.append(source);
  }

  /**
   * Nothing is buffered outside the queue, so flush and close have no work.
   */
  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }

  public DataList getRecords() {
    // A snapshot of the queue, oldest first; records published later do not change it.
    String[] entries = (String[]) records.toArray(new String[0]);
    return new DataList(entries);
  }
}
