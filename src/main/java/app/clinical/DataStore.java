/*
 * Contract for a SQL-backed store. Reads return a RecordReader, optionally paged by offset and
 * limit, and countRows gives a row count. insert runs one statement with a parameter list and
 * returns an int, the batch methods run lists of statements and report a boolean, and three calls
 * begin, commit and end a transaction.
 */
package app.clinical;

import java.sql.SQLException;

/**
 * Only the query, insert and batch methods declare SQLException.
 */
public interface DataStore
{
  // ---------------------------------------------------------------------------

  public void beginTransaction();

  // ---------------------------------------------------------------------------

  public RecordReader query(String strQuery) throws SQLException;

  // ---------------------------------------------------------------------------

  public RecordReader queryPage(String strQuery, int nOffset, int nLimit) throws SQLException;

  // ---------------------------------------------------------------------------

  public int countRows(String strQuery);

  // ---------------------------------------------------------------------------

  public int insert(String strQuery, DataList params) throws SQLException;

  // ---------------------------------------------------------------------------

  public boolean insertAll(DataList strQueries) throws SQLException;

  // ---------------------------------------------------------------------------

  public boolean deleteAll(DataList strQueries) throws SQLException;

  // ---------------------------------------------------------------------------

  public void commitTransaction();

  // ---------------------------------------------------------------------------

  public void endTransaction();

}
