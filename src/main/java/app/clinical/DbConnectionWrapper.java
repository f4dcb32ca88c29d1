/*
 * Runs SQL for the clinical data store over one JDBC connection. Reads go through queryPage, which
 * copies the whole result into a ResultSetRowReader, so no cursor stays open once it returns. Each
 * write method (countRows, insert, insertAll, deleteAll) turns off auto-commit, then commits on
 * success or rolls back on failure within the same call, which is why commitTransaction and
 * endTransaction have nothing to do. Wrappers come from DbManager.openConnection, which takes
 * TableManager's read lock and registers them; beginTransaction undoes both and closes the
 * connection, so every wrapper must reach it, directly or through DbManager.closeQuietly.
 */
package app.clinical;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import lombok.SneakyThrows;

/**
 * Wraps a native SQL database connection and all acquired connections must be closed.
 *
 */
public class DbConnectionWrapper implements DataStore {
  /**
   * Stack captured at construction; DbManager.shutdown logs it for each connection still open when
   * it stops waiting, to show where that connection was opened.
   */
  private Throwable creationTrace = null;
  private Connection connection = null;
  /**
   * When non-null, beginTransaction releases TableManager's read lock, matching the lockRead call
   * DbManager.openConnection makes before connecting.
   */
  private TableManager config = null;

  public DbConnectionWrapper(Connection connection, TableManager config) {
    this.connection = connection;
    creationTrace = new Throwable("Created connection: " + DateTime2.now());
    this.config = config;
  }

  /**
   * Leaves DbManager's open list and count first, then closes the JDBC connection, then releases
   * the read lock; after this the wrapper cannot run SQL.
   */
  @Override
  @SneakyThrows
  public void beginTransaction() {
    DbManager.removeConnection(this);
    connection.close();
    if (config != null) {
      TableManager.unlockRead();
    }
  }

  @Override
  public RecordReader query(String sql) throws SQLException {
    // -1 for both limits means no row cap and the driver's default fetch size.
    return queryPage(sql, -1, -1);
  }

  @Override
  public RecordReader queryPage(String sql, int maxRows, int pageSize) throws SQLException {
    Statement statement = connection.createStatement();
    // A row cap also becomes the fetch size, and a page size given as well overrides it: maxRows
    // 100 with pageSize 20 gives at most 100 rows fetched 20 at a time.
    if (maxRows > -1) {
      statement.setMaxRows(maxRows);
      statement.setFetchSize(maxRows);
    }
    if (pageSize > -1) {
      statement.setFetchSize(pageSize);
    }
    // With closeOnCompletion the statement closes itself when ResultSetRowReader closes the result
    // set after copying it; a failed query closes it by hand below.
    statement.closeOnCompletion();
    ResultSet rs = null;
    try {
      rs = statement.executeQuery(sql);
    } catch (SQLException e) {
      Log.logErrorMessage("Error running query SQL: " + sql);
      statement.close();
      throw e;
    }
    // Warnings are read here, before the reader is built, because the reader closes the result
    // set.
    logWarnings(statement.getWarnings());
    logWarnings(rs.getWarnings());
    return new ResultSetRowReader(rs);
  }

  @Override
  @SneakyThrows
  public int countRows(String sql) {
    connection.setAutoCommit(false);
    final Statement statement = connection.createStatement();
    statement.closeOnCompletion();
    int count = -1;
    boolean success = false;
    try {
      count = statement.executeUpdate(sql);
      success = true;
    } catch (SQLException e) {
      success = false;
      Log.logWithHeader("" + e);
      Log.logErrorMessage("Error running update SQL: " + sql);
      statement.close();
      throw e;
    } finally {
      try {
        if (success) {
          connection.commit();
        } else {
          connection.rollback();
        }
      } catch (Throwable e) {
        Log.logWithHeader("FAILED TO COMMIT/ROLLBACK: " + sql + ", success=" + success);
        DataList.dump(HsqlLogHandler.getInstance().getRecords());
        Log.logException(e);
        success = false;
      }
    }
    logWarnings(statement.getWarnings());
    return count;
  }

  /**
   * Binds parameters by position starting at 1: byte arrays go in as BLOB streams, everything else
   * through setObject. For parameters ["a", a three-byte array], index 1 gets the string and index
   * 2 a three-byte blob. A failed commit or rollback is only logged.
   */
  @Override
  public int insert(String sql, DataList parameters) throws SQLException {
    connection.setAutoCommit(false);
    final PreparedStatement statement = connection.prepareStatement(sql);
    int parameterCount = parameters.size();
    for (int i = 0; i < parameterCount; i++) {
      Object value = parameters.get(i);
      if (value instanceof byte[]) {
        byte[] bytes = (byte[]) value;
        statement.setBlob(i + 1, new ByteArrayInputStream(bytes));
      } else {
        statement.setObject(i + 1, value);
      }
    }
    statement.closeOnCompletion();
    int count = -1;
    boolean success = false;
    try {
      count = statement.executeUpdate();
      success = true;
    } catch (SQLException e) {
      success = false;
      Log.logWithHeader("" + e);
      Log.logErrorMessage("Error running update SQL: " + sql);
      statement.close();
      throw e;
    } finally {
      try {
        if (success) {
          connection.commit();
        } else {
          connection.rollback();
        }
      } catch (Throwable e) {
        Log.logWithHeader("FAILED TO COMMIT/ROLLBACK");
        Log.logException(e);
      }
    }
    logWarnings(statement.getWarnings());
    return count;
  }

  @Override
  public boolean insertAll(DataList sql) throws SQLException {
    connection.setAutoCommit(false);
    boolean success = false;
    try {
      for (int i = 0; i < sql.size(); i++) {
        final String sqlStr = (String) sql.get(i);
        // try-with-resources closes each statement, even on failure, before the rollback in
        // finally runs.
        try (Statement statement = connection.createStatement()) {
          statement.executeUpdate(sqlStr);
          logWarnings(statement.getWarnings());
        } catch (SQLException e) {
          Log.logWithHeader("Error running update SQL: " + sqlStr);
          throw e;
        }
      }
      success = true;
    } catch (SQLException e) {
      Log.logException(e);
      success = false;
    } finally {
      try {
        if (success) {
          connection.commit();
        } else {
          connection.rollback();
        }
      } catch (Throwable e) {
        Log.logWithHeader("FAILED TO COMMIT/ROLLBACK");
        Log.logException(e);
        success = false;
      }
    }
    return success;
  }

  @Override
  public boolean deleteAll(DataList sql) throws SQLException {
    final Statement statement = connection.createStatement();
    connection.setAutoCommit(false);
    connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    boolean success = false;
    try {
      for (int i = 0; i < sql.size(); i++) {
        final String sqlStr = (String) sql.get(i);
        try {
          statement.addBatch(sqlStr);
          logWarnings(statement.getWarnings());
        } catch (SQLException e) {
          Log.logWithHeader("Error running update SQL: " + sqlStr);
          throw e;
        }
      }
      statement.executeBatch();
      success = true;
    } catch (SQLException e) {
      Log.logWithHeader("SqlException: " + e.toString());
      Log.logException(e);
      success = false;
    } finally {
      try {
        if (success) {
          connection.commit();
        } else {
          connection.rollback();
        }
      } catch (Throwable e) {
        Log.logWithHeader("FAILED TO COMMIT/ROLLBACK");
        Log.logException(e);
        success = false;
      }
      statement.close();
    }
    return success;
  }

  @Override
  public void commitTransaction() { }

  @Override
  public void endTransaction() { }

  /**
   * Walks the warning chain recursively, logging each warning whose message is not exactly "no
   * data"; a null warning ends the walk.
   */
  public static void logWarnings(SQLWarning warning) {
    if (warning == null) {
      return;
    }
    // hide this warning
    if (!"no data".equals(warning.getMessage())) {
      Log.logWithHeader("SQL warning: " + warning);
    }
    logWarnings(warning.getNextWarning());
  }

  public Throwable getCreationTrace() {
    return creationTrace;
  }
}
