/*
 * Builds SQL text by hand for entity tables and runs it through the shared EntityDatabase, turning
 * result rows into DataLists. Lookups find the entity's Database entry for its type code, create
 * an Entity for its column lists, then pass an SQL string to rawQuery or to a paged DataStore
 * query. Most query methods log failures to DiagnosticLog and return null instead of throwing.
 * wipeData resets the shared EntityDatabase, deletes stored data, and installs a fresh instance
 * only if every step succeeds.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Contains queries for the database
 */

public class DatabaseQueries {

  public static String LOCAL_DATABASE_DELETED = "LocalDatabaseDeleted";

  /**
   * Trims only after concatenating, so inner spaces stay: "a " and " b" give "a  b". A null
   * argument is rendered as "null" by string concatenation.
   */
  public static String joinTrimmed(String str0, String str1) {
    String result = str0 + str1;
    return result.trim();
  }

  /**
   * Returns the rows of entityBase's table whose single id column matches one of uniqueIds. Each
   * id is quoted after escapeQuotes, so ids "a" and "b" become 'a','b' inside IN (...). Returns
   * null if the query or the read throws.
   */
  public static DataList findByIds(DataList uniqueIds, NodeFilter nodeFilter, EntityBase entityBase) {
    int entityId = entityBase.getEntityId();
    Database information = Database.findByEntity(entityId);
    int dbType = information.getDbType();
    // The borrowed builder is handed back through finishBuilder before any return, including the
    // early return for multi-column ids.
    StringBuilder builder = TempBuffers.borrowBuilder();
    int uniqueIdCount = uniqueIds.size();
    for (int i = 0; i < uniqueIdCount; i++) {
      String uniqueId = (String)uniqueIds.get(i);
      builder.append("'");
      builder.append(StringUtils.escapeQuotes(uniqueId));
      builder.append("'");
      if (i < uniqueIdCount - 1) {
        builder.append(",");
      }
    }
    String uniqueIdsString = TempBuffers.finishBuilder(builder);
    Entity entity = EntityDatabase.createEntity(entityId);
    DataList idColumns = entity.getIdColumns();
    // Composite keys cannot be matched by one IN clause, so an empty list is returned instead of
    // querying.
    if (idColumns.size() > 1) {
      DiagnosticLog.logErrorMessage("Can't retrieve for an Id for a storable with more than one ID column");
      return new DataList();
    }
    String idColumnName = ((ColumnDefinition)idColumns.getFirst()).getColumnName();
    String selectColumns = entity.getSelectColumns();
    DataList dataList = null;
    try {
      String tableName = entityBase.getTableName();
      String queryStr = TempBuffers.concatAll("SELECT ", selectColumns, " FROM ", tableName, " WHERE ", idColumnName, " IN (" + uniqueIdsString, ")");
      RecordReader resultReader = EntityDatabase.getInstance().rawQuery(queryStr, dbType);
      dataList = entity.readEntities(resultReader, nodeFilter);

    } catch (Exception e) {
      DiagnosticLog.logWithHeader("Unique Id = " + uniqueIdsString);
      DataList.dump(uniqueIds);
      DiagnosticLog.logException(e);
    }
    return dataList;
  }

  /**
   * Returns one DataList per table row holding only that row's id values, in id-column order. With
   * id columns "site" and "code" the query is SELECT site,code FROM the table. Returns null if
   * rawQuery throws, and a partial list if reading fails partway.
   */
  public static DataList selectAll(EntityBase entityBase) {
    int entityId = entityBase.getEntityId();
    String tableName = EntityDatabase.getInstance().getEntityTag(entityId);
    Database information = Database.findByEntity(entityId);
    int dbType = information.getDbType();
    Entity entity = EntityDatabase.createEntity(entityId);
    DataList idColumns = entity.getIdColumns();
    // Join the id column names into one string separated by commas
    StringBuilder builder = TempBuffers.borrowBuilder();
    int idColumnCount = idColumns.size();
    for (int i = 0; i < idColumnCount; i++) {
      ColumnDefinition columnDefinition = (ColumnDefinition)idColumns.get(i);
      String idColumnName = columnDefinition.getColumnName();
      if (i > 0) {
        builder.append(",");
      }
      builder.append(idColumnName);
    }
    String idColumnNames = TempBuffers.finishBuilder(builder);
    DataList result = null;
    try {
      String queryStr = TempBuffers.concatAll("SELECT ", idColumnNames, " FROM ", tableName);
      RecordReader rowReader = EntityDatabase.getInstance().rawQuery(queryStr, dbType);
      DataList list = null;
      // Created only after rawQuery succeeds, which is why a failed query yields null rather than
      // an empty list.
      result = new DataList();
      while (rowReader.next()) {
        list = new DataList(idColumnCount);
        for (int i = 0; i < idColumnCount; i++) {
          ColumnDefinition columnDefinition = (ColumnDefinition)idColumns.get(i);
          // Values are read in the same order as the SELECT list, so readColumnValue must consume
          // exactly one column per call.
          list.add(readColumnValue(columnDefinition, rowReader));
        }
        result.add(list);
      }
    } catch (Exception e) {
      DiagnosticLog.logException(e);
    }
    return result;
  }

  /**
   * Codes 0 and 7 both read a string. An unknown code is logged and yields null, so the row list
   * keeps its position but holds null for that column.
   */
  public static Object readColumnValue(ColumnDefinition columnDefinition, RecordReader rowReader) throws SQLException {
    Object value = null;
    // Read the value according to the column's data type
    int columnIdType = columnDefinition.getColumnType();
    if (columnIdType == 0) {
      value = rowReader.readString();
    } else if (columnIdType == 1) {
      value = rowReader.readBoolean();
    } else if (columnIdType == 2) {
      value = rowReader.readByte();
    } else if (columnIdType == 3) {
      value = rowReader.readInt();
    } else if (columnIdType == 4) {
      value = rowReader.readTimestamp();
    } else if (columnIdType == 5) {
      value = rowReader.readFloat();
    } else if (columnIdType == 6) {
      value = rowReader.readId();
    } else if (columnIdType == 7) {
      value = rowReader.readString();
    } else if (columnIdType == 8) {
      value = rowReader.readStream();
    } else {
      DiagnosticLog.logErrorMessage("Unexpected dataType " + columnIdType);
    }
    return value;
  }

  /**
   * A negative page omits ORDER BY. When the entity supports paging, the rows are read through
   * executeOrderedQuery, which passes null instead of nodeFilter to readEntities.
   * RethrowableException reaches the caller; any other exception is logged and null is returned.
   */
  public static DataList queryWithFilter(
      int entityId,
      int page,
      int pageSize,
      HashMap selectedCategoryListMap,
      NodeFilter nodeFilter,
      EntityDatabase entityDatabase) {
    String tableName = entityDatabase.getEntityTag(entityId);
    Entity entity = EntityDatabase.createEntity(entityId);
    String select = entity.getSelectColumns();
    Database information = Database.findByEntity(entityId);
    // An entity with no Database entry throws AppSettings at once, before any SQL is built.
    if (information == null) {
      throw new AppSettings();
    }
    int dbType = information.getDbType();
    DataList result = null;
    StringBuilder builder;
    try {
      builder = new StringBuilder();
      builder.append("SELECT ");
      builder.append(select);
      builder.append(    " FROM ");
      builder.append(         tableName);
      appendWhereClause(selectedCategoryListMap, builder);
      appendOrderBy(page, entity, builder);
      String queryStr = builder.toString();
      if (entity.supportsPaging()) {
        result = executeOrderedQuery(page, pageSize, entity, dbType, queryStr, entityDatabase);
      } else {
        RecordReader rowReader = executeQuery(queryStr, dbType, page, pageSize, entityDatabase);
        result = entity.readEntities(rowReader, nodeFilter);
      }
    } catch (RethrowableException e) {
      throw e;
    } catch (Exception e) {
      DiagnosticLog.logException(e);
    }
    return result;
  }

  /**
   * Opens a DataStore for dbType, runs one page of the query, and passes the store to closeQuietly
   * in finally, even if the query throws.
   */
  public static RecordReader executeQuery(String queryStr, int dbType, int page, int pageSize, EntityDatabase entityDatabase) throws SQLException {
    RecordReader result = null;
    DataStore dataStore = null;
    try {
      dataStore = entityDatabase.openConnection(dbType);
      result = runQuery(queryStr, page, pageSize, dataStore);
    } finally {
      closeQuietly(dataStore);
    }
    return result;
  }

  /**
   * Unlike executeQuery, entities are read before the finally block runs, so the rows are read
   * while the DataStore is still open.
   */
  public static DataList executeOrderedQuery(int page, int pageSize, Entity entity, int dbType, String queryStr, EntityDatabase entityDatabase) throws IOException, SQLException {
    DataList result = null;
    DataStore dataStore = null;
    RecordReader rowReader;
    try {
      dataStore = entityDatabase.openConnection(dbType);
      rowReader = runQuery(queryStr, page, pageSize, dataStore);
      result = entity.readEntities(rowReader, null);
    } finally {
      closeQuietly(dataStore);
    }
    return result;
  }

  public static RecordReader runQuery(String queryStr, int page, int pageSize, DataStore dataStore) throws SQLException {
    return dataStore.queryPage(queryStr, page, pageSize);
  }

  /**
   * Builds " WHERE k1 = 'v1' AND k2 = 'v2'" from the map, in HashMap iteration order. Values are
   * escaped but keys are appended as given. A null or empty map appends nothing.
   */
  private static void appendWhereClause(HashMap selectedCategoryListMap, StringBuilder builder) {
    if (selectedCategoryListMap != null && selectedCategoryListMap.size() > 0) {
      builder.append(" WHERE ");
      int i = 0;
      Set keys = selectedCategoryListMap.keySet();
      for (Object key0 : keys) {
        String key = (String)key0;
        String value = (String)selectedCategoryListMap.get(key);
        if (i > 0) {
          builder.append(" AND ");
        }
        builder.append(key);
        builder.append(" = '");
        // A null value is appended by StringBuilder as the text null, giving = 'null'.
        builder.append(value == null ? value : StringUtils.escapeQuotes(value));
        builder.append("'");
        i++;
      }
    }
  }

  /**
   * Appends an ORDER BY clause to the query for the given pageNum and entity
   * @param pageNum The key page number, only appending ORDER BY if > -1
   * @param entity The entity to configure the order by clause from
   * @param buffer The Buffer to append to
   */
  private static void appendOrderBy(int pageNum, Entity entity, StringBuilder buffer) {
    // Do nothing if we have no page number (negative)
    if (pageNum > -1) {
      // The order columns are joined with commas with no spaces, e.g. "name,date".
      DataList orderColumns = entity.getOrderColumns();
      buffer.append(" ORDER BY ");
      buffer.append(DataList.join((Collection)orderColumns, ","));
    }
  }

  /**
   * Exceptions from beginTransaction are logged and swallowed, so the finally blocks calling this
   * never replace the query's own exception.
   */
  public static void closeQuietly(DataStore dataStore) {
    if (dataStore != null) {
      try {
        dataStore.beginTransaction();
      } catch (Exception e) {
        DiagnosticLog.logException(e);
      }
    }
  }

  /**
   * Order matters. The shared instance is reset before files are deleted, and a new instance is
   * set only after both deletes and the empty-file write succeed. Any failure returns false and
   * leaves the reset original in place.
   */
  public static boolean wipeData(String password, String folderPath, String dataFolderName, String fileName) {
    EntityDatabase originalInstance = EntityDatabase.getInstance();
    originalInstance.resetAll(false);
    File deleteDir = new File(folderPath, dataFolderName);
    boolean result = IoUtils.deleteRecursively(deleteDir);
    // The &= still runs deleteStoredFile when the folder delete failed, but either failure makes
    // result false.
    result &= deleteStoredFile(password);
    if (!result) {
      DiagnosticLog.logWithHeader("Failed to wipe data.");
      return false;
    }

    // Write an empty file back to the file system
    String filePath = FileUtils2.findFreePath(fileName, folderPath);
    try {
      byte[] bytes = new byte[0];
      FileUtils2.getFileStore().writeFile(bytes, filePath);
    } catch (Exception e) {
      DiagnosticLog.logException(e);
      return false;
    }
    EntityDatabase.setInstance(EntityDatabase.getInstance().createInstance());
    return true;
  }

  /**
   * getFallbackKey's result is used as a path to delete. A null path counts as success because
   * there is nothing to remove.
   */
  private static boolean deleteStoredFile(String password) {
    String storeFile = EntityDatabase.getInstance().getFallbackKey(password);
    boolean result;
    if (storeFile == null) {
      result = true;
    } else {
      File deleteDir = new File(storeFile);
      result = IoUtils.deleteRecursively(deleteDir);
    }
    return result;
  }

  /**
   * Returns the formatted result table, or "Error: " plus the exception text if the query or
   * formatting fails. Success is also logged.
   */
  public static String queryToString(String queryText, int type) {
    String result;
    try {
      EntityDatabase entityDatabase = EntityDatabase.getInstance();
      RecordReader data = entityDatabase.rawQuery(queryText, type);
      result = formatResultTable(data);
      Log.info("RESULTS: \n" + result);
    } catch (Exception e) {
      DiagnosticLog.logException(e);
      result = "Error: " + e;
    }
    return result;
  }

  /**
   * Each column is one character wider than its longest cell. For rows ["id","name"] and
   * ["12","Bo"], widths are 3 and 5. Rows may differ in length, since widths grow with the longest
   * row.
   */
  public static String formatResultTable(RecordReader data) {
    DataList list = data.readList();
    DataList result = new DataList();

    // Convert each row to strings and find the longest data in each column
    DataList longestItemSizes = new DataList();
    for (int rowIdx = 0; rowIdx < list.size(); rowIdx++) {
      DataList row = (DataList)list.get(rowIdx);
      row = row.toStrings();
      result.add(row);
      for (int cellIdx = 0; cellIdx < row.size(); cellIdx++) {
        String cell = (String)row.get(cellIdx);
        // The extra 1 keeps at least one blank between adjacent columns.
        int cellSize = cell.length() + 1;
        if (longestItemSizes.size() <= cellIdx) {
          longestItemSizes.addInt(0);
        }
        if (longestItemSizes.getInt(cellIdx) < cellSize) {
          longestItemSizes.set(cellIdx, cellSize);
        }
      }
    }

    // Now pad the cells with blanks so that each column is the same width
    StringBuilder builder = TempBuffers.borrowBuilder();
    for (int rowIdx = 0; rowIdx < list.size(); rowIdx++) {
      DataList row = (DataList)result.get(rowIdx);
      for (int cellIdx = 0; cellIdx < row.size(); cellIdx++) {
        String cell = (String)row.get(cellIdx);
        int width = longestItemSizes.getInt(cellIdx);
        builder.append(StringUtils.padTo(cell, width, ' '));
      }
      builder.append('\n');
    }
    return TempBuffers.finishBuilder(builder);
  }

  /**
   * Calls readString once per row with no column argument, collecting one string per row until
   * next() returns false. A reader with no rows gives an empty list.
   */
  public static DataList readFirstColumn(RecordReader rowReader) {
    DataList result = new DataList();
    while (rowReader.next()) {
      result.add(rowReader.readString());
    }
    return result;
  }

}
