/*
 * Opens and shuts down embedded HSQLDB file databases, each encrypted with a key taken from its
 * config. openDatabase checks the key by connecting once and tuning file settings, then hooks HSQL
 * logging. openConnection takes TableManager's read lock, connects under LOCK, and counts and
 * lists each wrapper; DbConnectionWrapper.beginTransaction reverses this through removeConnection.
 * shutdown sets a flag that parks later ordinary callers, waits for the count to reach zero, then
 * sends SHUTDOWN or SHUTDOWN COMPACT to each open database. It also builds a database's file paths
 * and maps column definitions to SQL types.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.windows.screen.widget.WidgetUtils;
import lombok.SneakyThrows;
import org.hsqldb.server.Server;

/**
 * Static methods used for opening and closing connections to all DBs.
 *
 */
public class DbManager {
  public static final int DEFAULT_PORT = 22984;

  public static final String DATA_DIR = "data";
  /**
   * SimpleDateFormat is not thread-safe, so formatTimestamp locks on this shared instance.
   */
  private static final SimpleDateFormat TIMESTAMP_FORMAT
      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  /**
   * shutdown sleeps 500 ms per poll and gives up on the 11th, after about 5.5 seconds.
   */
  private static final int MAX_SHUTDOWN_POLLS = 10;

  public static final String DATA_EXTENSION = ".data";
  public static final String LOCK_EXTENSION = ".lck";

  private static final String PROPERTIES_EXTENSION = ".properties";
  private static final String LOBS_EXTENSION = ".lobs";
  private static final String SCRIPT_EXTENSION = ".script";
  private static final String LOG_EXTENSION = ".log";

  /**
   * Guards opening a JDBC connection together with the openConnections counter.
   */
  private static final Object LOCK = new Object();

  private static Server server = null;
  private static boolean initialized = false;
  private static AtomicBoolean shuttingDown = new AtomicBoolean(false);
  /**
   * Changed under LOCK by openConnection and removeConnection; volatile so shutdown's unlocked
   * wait loop sees each change.
   */
  private static volatile int openConnections = 0;
  /**
   * Wrappers not yet closed, guarded by their own monitor; shutdown copies this list to log
   * creation traces.
   */
  private static DataList openConnectionList = new DataList();

  /**
   * The password is stored as the database name, which getConnectionProperties passes as HSQLDB's
   * crypt_key, so a wrong password fails at connect. Any exception while connecting or running the
   * SET FILES commands returns false. The log size limit is set only when the configured value is
   * positive.
   */
  public static boolean openDatabase(TableManager config, String password) {
    config.setDbName(password);
    try {
      DbConnectionWrapper connection = connect(config);
      connection.countRows("SET FILES WRITE DELAY 16 MILLIS");
      int logFileSizeMb = ClientProperties.getInt(ConfigKey.MOBILE_WORKING_MAX_HSQL_LOG_SIZE_MB);
      if (logFileSizeMb > 0) {
        connection.countRows("SET FILES LOG SIZE " + logFileSizeMb);
      }
      closeQuietly(connection);
    } catch (Exception e) {
      Log.logWithHeader("Failed to open connection, probably wrong password: " + e);
      return false;
    }
    // Reached only when the open succeeded; the handler is attached to whatever database loggers
    // HSQL's report lists at this point.
    HsqlLogHandler.getInstance().hookHsqlLogging();
    return true;
  }

  public static DbConnectionWrapper connect(TableManager config) {
    return openConnection(config, false);
  }

  @SneakyThrows
  public static DbConnectionWrapper openConnection(TableManager config, boolean allowShutdownCommand) {
    // Once shutdown has started, ordinary callers sleep forever here so no new connection opens;
    // only shutdown's own SHUTDOWN commands pass allowShutdownCommand as true.
    if (shuttingDown.get() && !allowShutdownCommand) {
      while (true) {
        BackgroundExecutor.sleep(5000);
      }
    }
    try {
      // Loading the driver class registers it with DriverManager.
      Class.forName("org.hsqldb.jdbc.JDBCDriver");
    } catch (ClassNotFoundException e) {
      throw new SQLException("Failed to load hsqldb");
    }

    String absolutePath = config.getPath();
    String shortName = config.getFullPath();
    FileAccess fc = FileNames.getFileStore();
    try {
      // The directory must exist before HSQLDB can create its files there.
      fc.createDirectory(absolutePath);
    } catch (IOException e) {
      throw new SQLException(e);
    }
    // Taken before connecting; released at once if connecting fails, otherwise by the wrapper's
    // beginTransaction.
    TableManager.lockRead();
    Connection jdbcConnection = null;
    synchronized (LOCK) {
      String props = getConnectionProperties(config);
      String dbFilePath = FileNames.getFileStore().joinPath(new String[] {absolutePath, shortName});
      // Gives a URL of the form
      // jdbc:hsqldb:file:<dir>/<name>;crypt_key=<dbName>;crypt_type=AES;crypt_lobs=true.
      final String url = "jdbc:hsqldb:file:" + dbFilePath + ";" + props;
      try {
        jdbcConnection = DriverManager.getConnection(url, "SA", "");
      } catch (SQLException e) {
        // Only a lock-acquisition failure is retried; any other error, or a retry that also fails,
        // releases the read lock and rethrows the first exception.
        if (StringUtils.indexOf(e.getMessage(), "Database lock acquisition failure") > -1) {
          jdbcConnection = retryConnection(url, absolutePath, shortName);
        }
        if (jdbcConnection == null) {
          TableManager.unlockRead();
          throw e;
        }
      }
      // Counted only once a connection exists, still under LOCK, so shutdown waits just for real
      // connections.
      openConnections++;
    }
    DbConnectionWrapper connection = new DbConnectionWrapper(jdbcConnection, config);
    synchronized (openConnectionList) {
      openConnectionList.add(connection);
    }
    return connection;
  }

  /**
   * A single retry after deleting the .lck file; if it fails too, the error is logged and null is
   * returned so the caller rethrows its original exception.
   */
  private static Connection retryConnection(String url, String absolutePath, String shortName) {
    Connection jdbcConnection = null;
    try {
      String lockPath = FileNames.getFileStore().joinPath(new String[] {absolutePath, shortName})
          + LOCK_EXTENSION;
      // remove the stale lock file before trying again
      FileLimits.deleteFile(lockPath);
      jdbcConnection = DriverManager.getConnection(url, "SA", "");
    } catch (Throwable trow) {
      Log.logException(trow);
    }
    return jdbcConnection;
  }

  /**
   * Undoes openConnection's registration; called from DbConnectionWrapper.beginTransaction before
   * the JDBC connection closes.
   */
  public static void removeConnection(DbConnectionWrapper connection) {
    synchronized (openConnectionList) {
      openConnectionList.remove(connection);
    }
    synchronized (LOCK) {
      openConnections--;
    }
  }

  public static String getConnectionProperties(TableManager config) {
    return getCryptProperties(config.getDbName());
  }

  /**
   * The key is the value openDatabase stored as the database name; crypt_lobs=true also encrypts
   * LOB data.
   */
  public static String getCryptProperties(String dbName) {
    String props = "crypt_key=" + dbName +
        ";crypt_type=AES" +
        ";crypt_lobs=true";
    return props;
  }

  /**
   * Setting the flag first stops new ordinary connections, so the count can only fall while this
   * waits. If connections remain after the poll limit, every open wrapper's creation stack and
   * every thread's stack are logged and shutdown continues anyway. Plain shutdowns run before
   * compacting ones.
   */
  public static void shutdown(boolean shutdownCompact) {
    Log.logWithHeader("Shutting down");
    shuttingDown.set(true);
    int connectionPolls = 0;
    while (openConnections > 0) {
      BackgroundExecutor.sleep(500);
      connectionPolls++;
      if (connectionPolls > MAX_SHUTDOWN_POLLS) {
        Log.logWithHeader("Unclosed connection not going away. Logging creation stacks:");
        DataList connectionListCopy = null;
        synchronized (openConnectionList) {
          connectionListCopy = new DataList(openConnectionList);
        }
        int size = connectionListCopy.size();
        for (int i = 0; i < size; i++) {
          DbConnectionWrapper conn = (DbConnectionWrapper) connectionListCopy.get(i);
          if (conn == null) {
            Log.logWithHeader("Connection is null");
          } else {
            Log.logExceptionAndSend(conn.getCreationTrace(), false);
          }
        }
        // Every thread's stack is logged so the code still holding a connection can be found.
        Map<Thread,StackTraceElement[]> thrds = Thread.getAllStackTraces();
        for (Thread thread : thrds.keySet()) {
          StackTraceElement[] stack = thrds.get(thread);
          String threadName = thread.getName();
          Log.logWithHeader("Stack trace for " + threadName);
          for(int i = 0; i < stack.length; i++) {
            Log.logWithHeader(stack[i].toString());
          }
        }
        break;
      }
    }
    // A server, if one was set, is stopped before the databases themselves.
    if (server != null) {
      server.shutdown();
      server = null;
    }
    // Copied so later changes to the repository's list do not affect this pass.
    DataList openDatabases = new DataList(CodeRepository.getInstance().getOpenDatabases());
    DataList toCompact = new DataList();
    DataList toShutdown = new DataList();
    partitionForShutdown(shutdownCompact, openDatabases, toCompact, toShutdown);
    shutdownDatabases(toShutdown);
    compactDatabases(toCompact);
    warnIfLogFilesExist(openDatabases);
    Log.logWithHeader("Shut down");
  }

  /**
   * For each database whose .log file is still on disk after shutdown, logs the file with its
   * size, then one debug note if any were found.
   */
  private static void warnIfLogFilesExist(DataList openDatabases) {
    boolean fileExists = false;
    for (int i = 0; i < openDatabases.size(); i++) {
      TableManager info = (TableManager) openDatabases.get(i);
      String dir = info.getAbsolutePath();
      String dataFileName = info.getFullPath();

      File logFile = new File(dir, dataFileName + DbManager.LOG_EXTENSION);
      if (logFile.exists()) {
        String formattedLength = FileLimits.formatSize(logFile.length());
        Log.info(logFile + " (" + formattedLength + ")");
        fileExists = true;
      }
    }
    if (fileExists) {
      Log.debug("Finished shutting down databases, but some log files "
          + "exist. This may cause slowness when next logging in.");
    }
  }

  /**
   * Each config gets a fresh connection with allowShutdownCommand true, so it passes the parking
   * in openConnection; after SHUTDOWN COMPACT, beginTransaction closes it and releases its lock
   * and count.
   */
  private static void compactDatabases(DataList toCompact) {
    int count = toCompact.size();
    for (int i = 0; i < count; i++) {
      TableManager config = (TableManager) toCompact.get(i);
      Log.logWithHeader("Shutdown compacting " + config.getFullPath());
      DbConnectionWrapper connection = openConnection(config, true);
      connection.countRows("SHUTDOWN COMPACT");
      connection.beginTransaction();
    }
  }

  /**
   * Same sequence as compactDatabases, with a plain SHUTDOWN.
   */
  private static void shutdownDatabases(DataList toShutdown) {
    int count = toShutdown.size();
    for (int i = 0; i < count; i++) {
      DbConnectionWrapper connection = openConnection((TableManager) toShutdown.get(i), true);
      connection.countRows("SHUTDOWN");
      connection.beginTransaction();
    }
  }

  /**
   * With shutdownCompact, only clinical databases are compacted and the rest get a plain shutdown;
   * without it, all get a plain shutdown. The two output lists are filled in place.
   */
  private static void partitionForShutdown(boolean shutdownCompact,
      DataList openDatabases, DataList toCompact, DataList toShutdown) {
    if (shutdownCompact) {
      int count = openDatabases.size();
      for (int i = 0; i < count; i++) {
        TableManager config = (TableManager) openDatabases.get(i);
        if (config.isClinicalDb()) {
          Log.logWithHeader("Will compact " + config.getFullPath() + ".");
          toCompact.add(config);
        } else {
          toShutdown.add(config);
        }
      }
    } else {
      toShutdown.addAll(openDatabases);
    }
  }

  /**
   * This and the helpers below only build the File for shortName plus an extension in the given
   * directory; nothing is checked or created.
   */
  public static File getVersionFile(String shortName, String absolutePath) {
    return new File(absolutePath, shortName + ".vsn");
  }

  public static File getDataFile(String shortName, String absolutePath) {
    return new File(absolutePath, shortName + DATA_EXTENSION);
  }

  public static File getLockFile(String shortName, String absolutePath) {
    return new File(absolutePath, shortName + LOCK_EXTENSION);
  }

  public static File getPropertiesFile(String shortName, String absolutePath) {
    return new File(absolutePath, shortName + PROPERTIES_EXTENSION);
  }

  public static File getLobsFile(String shortName, String absolutePath) {
    return new File(absolutePath, shortName + LOBS_EXTENSION);
  }

  public static File getScriptFile(String shortName, String absolutePath) {
    return new File(absolutePath, shortName + SCRIPT_EXTENSION);
  }

  public static File getLogFile(String shortName, String absolutePath) {
    return new File(absolutePath, shortName + LOG_EXTENSION);
  }

  public static Server getServer() {
    return server;
  }

  public static void setServer(Server server) {
    DbManager.server = server;
  }

  /**
   * Synchronized because the shared SimpleDateFormat keeps mutable state between calls.
   */
  public static String formatTimestamp(FuzzyDate date) {
    synchronized (TIMESTAMP_FORMAT) {
      return date.format(TIMESTAMP_FORMAT);
    }
  }

  public static String getSqlType(ColumnDefinition column) {
    String type = "";
    int dataType = column.getColumnType();
    boolean isEncrypted = column.isEncrypted();
    long maxLength = column.getMaxLength();
    boolean isNullable = column.isNullable();
    // Numbers map to SQL types. For strings, encryption wins over nullability: encrypted gives
    // CHAR(n), nullable gives VARCHAR(n), and otherwise it is VARCHAR_IGNORECASE(n). For example,
    // a nullable, unencrypted string of length 40 gives "VARCHAR(40)". A column with no length
    // set (-1) takes the database's default length.
    if (dataType == 0) {
      String str = "VARCHAR_IGNORECASE";
      if (isEncrypted) {
        str = "CHAR";
      } else if (isNullable) {
        str = "VARCHAR";
      }
      type = maxLength > 0 ? str + "(" + maxLength + ")" : str;
    } else if (dataType == 1) {
      type = "BOOLEAN";
    } else if (dataType == 2) {
      type = "TINYINT";
    } else if (dataType == 3) {
      type = "INT";
    } else if (dataType == 4) {
      type = "TIMESTAMP";
    } else if (dataType == 6) {
      type = "BIGINT";
    } else if (dataType == 5) {
      type = "FLOAT";
    } else if (dataType == 7) {
      type = "LONGVARCHAR";
    } else if (dataType == 8) {
      type = "BLOB";
    } else {
      // An unknown type code is logged and yields an empty string.
      Log.logErrorMessage("Unhandled dataType " + dataType);
    }
    return type;
  }

  /**
   * The database list is loaded into the dialog before it is shown.
   */
  public static void showWindow() {
    DatabaseSelectDialog dialog = new DatabaseSelectDialog();
    dialog.loadDatabaseList();
    WidgetUtils.showMessageAt(dialog, "");
  }

  /**
   * Null is ignored. Only a SQLException from closing is logged and swallowed; any other exception
   * propagates.
   */
  public static void closeQuietly(DbConnectionWrapper connection) {
    if (connection != null) {
      try {
        connection.beginTransaction();
      } catch (Exception e) {
        // beginTransaction throws SQLException without declaring it
        if (!(e instanceof SQLException)) {
          throw e;
        }
        Log.logException(e);
      }
    }
  }

  /**
   * DATA_DIR is relative, so this recursively deletes the data directory under the process's
   * working directory and returns whether that succeeded.
   */
  public static boolean deleteDataDirectory() {
    File dataDirectory = new File(DATA_DIR);
    return DirectoryUtils.deleteRecursively(dataDirectory);
  }

  public static boolean isShuttingDown() {
    return shuttingDown.get();
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static void setInitialized(boolean wasInitialized) {
    initialized = wasInitialized;
  }

  /**
   * Lists seven candidate files in fixed order: data, .vsn, lobs, lock, properties, script and
   * log; they need not exist.
   */
  public static DataList getDatabaseFiles(String dir, String shortName) {
    DataList files = new DataList();
    files.add(getDataFile(shortName, dir));
    files.add(getVersionFile(shortName, dir));
    files.add(getLobsFile(shortName, dir));
    files.add(getLockFile(shortName, dir));
    files.add(getPropertiesFile(shortName, dir));
    files.add(getScriptFile(shortName, dir));
    files.add(getLogFile(shortName, dir));
    return files;
  }

  /**
   * Restores every static field to its starting value; it only drops references, closing no
   * connection and stopping no server.
   */
  public static void reset() {
    server = null;
    initialized = false;
    shuttingDown.set(false);
    openConnections = 0;
    openConnectionList = new DataList();
  }
}
