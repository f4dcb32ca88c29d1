/*
 * Copies a whole ResultSet into memory at construction, turning CLOBs into strings, then closes
 * it, which also closes a statement set to closeOnCompletion. Callers step with next() and read a
 * row's columns left to right with the typed read methods, each taking the next column. If the
 * copy fails with "lob is no longer valid", the user is told and the process exits; other failures
 * are logged and keep any rows copied so far.
 */
package app.clinical;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ResultSetRowReader implements RecordReader {
  private static String LOB_INVALID_MESSAGE = "lob is no longer valid";

  /** List of rows. Each row is a list of objects. */
  private DataList rows = null;
  private int column = 0;
  /**
   * Starts before the first row, so the first next() lands on row 0.
   */
  private int row = -1;

  public ResultSetRowReader(ResultSet resultSet) {
    try {
      loadRows(resultSet);
    } catch (SQLException e) {
      String msg = e.getMessage();
      if (!StringUtils.isEmpty(msg) && msg.equals(LOB_INVALID_MESSAGE)) {
        ErrorDialog.parseAnswers("There was a problem accessing local files."
            + " If this error persists then you should re-install.");
        System.exit(1);
      } else {
        Log.logException(e);
      }
    } finally {
      try {
        // Closed whether or not loading succeeded.
        resultSet.close();
      } catch (SQLException e) {
        Log.logException(e);
      }
    }
  }

  private void loadRows(ResultSet resultSet) throws SQLException {
    rows = new DataList();
    ResultSetMetaData metaData = resultSet.getMetaData();
    int columnCount = metaData.getColumnCount();
    while (resultSet.next()) {
      DataList rowObjects = new DataList();
      for (int i = 1; i <= columnCount; i++) {
        Object o = resultSet.getObject(i);
        if (o instanceof Clob) {
          Clob clob = (Clob) o;
          // CLOB text is read whole, from position 1 for its full length cast to int.
          String value = clob.getSubString(1, (int) clob.length());
          o = value;
        }
        rowObjects.add(o);
      }
      rows.add(rowObjects);
    }
    DbConnectionWrapper.logWarnings(resultSet.getWarnings());
  }

  @Override
  public long readLong() {
    long result = -1;
    if (next()) {
      result = readId();
    }
    return result;
  }

  @Override
  public DataList readList() {
    // Returns the internal row list itself; the cursor does not affect it.
    return rows;
  }

  @Override
  public boolean next() {
    // The column resets for each row; once past the last row this returns false, with row still
    // advanced.
    column = 0;
    row++;
    if (row >= rows.size()) {
      return false;
    }
    return true;
  }

  private Object currentValue() {
    DataList rowObjects = (DataList) rows.get(row);
    // Post-increment: after next(), readString then readInt read columns 0 and 1.
    return rowObjects.get(column++);
  }

  @Override
  public String readString() {
    return (String) currentValue();
  }

  @Override
  public FuzzyDate readTimestamp() {
    return DateTime2.fromTimestamp((Timestamp) currentValue());
  }

  @Override
  public int readInt() {
    return ((Number) currentValue()).intValue();
  }

  @Override
  public boolean readBoolean() {
    Boolean value = ((Boolean) currentValue());
    return value.booleanValue();
  }

  @Override
  public long readId() {
    return ((Number) currentValue()).longValue();
  }

  @Override
  public float readFloat() {
    return ((Number) currentValue()).floatValue();
  }

  @Override
  public short readShort() {
    return ((Number) currentValue()).shortValue();
  }

  @Override
  public byte readByte() {
    // Numeric reads narrow any Number, so a BIGINT 300 read with readByte yields 44.
    return ((Number) currentValue()).byteValue();
  }

  @Override
  public InputStream readStream() throws SQLException {
    Blob blob = (Blob) currentValue();
    InputStream result = null;
    try {
      result = blob.getBinaryStream();
    } catch (SQLException e) {
      String msg = e.getMessage();
      // Only the lob-invalid message ends the process; any other SQLException from getBinaryStream
      // is rethrown.
      if (StringUtils.isEmpty(msg) || !msg.equals(LOB_INVALID_MESSAGE)) {
        throw e;
      } else {
        ErrorDialog.parseAnswers("There was a problem accessing local files."
            + " If this error persists then you should re-install.");
        System.exit(1);
      }
    }
    return result;
  }
}
