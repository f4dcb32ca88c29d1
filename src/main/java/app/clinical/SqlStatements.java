/*
 * Builds SQL text by string concatenation and runs a few fixed queries against the database.
 * Insert building flows from buildInsertSql into buildBulkInsertSql, which writes the header
 * through SqlTableBuilder and then one parenthesised group per row via appendPlaceholders, whose
 * literals come from formatValue. The three attempt queries each resolve the table name and
 * database type for entity 65, format their date through getAttachmentName, and return a fallback
 * (-1, null or the ids read so far) when anything throws. The table-existence and integrity
 * helpers query a DataStore directly, while SQL type and table-creation rendering are handed to
 * SqlTableBuilder.
 */
package app.clinical;

import java.util.Collection;

public final class SqlStatements {

  public static String renderSqlValue(ColumnDefinition columnDefinition) {
    return SqlTableBuilder.getSqlType(columnDefinition);
  }

  public static String renderSqlList(String name, DataList columns) {
    return SqlTableBuilder.createTableSql(name, columns);
  }

  /**
   * The same values, joined with "_", name the index and, joined with " ,", form the column list,
   * so the index name is derived from its columns; unique only inserts the UNIQUE keyword after
   * CREATE.
   */
  public static String buildCreateIndex(String tableName, StringListHolder columns, boolean unique) {
    DataList values = columns.getValues();
    String indexName = DataList.join((Collection) values, "_");
    String columnList = DataList.join((Collection) values, " ,");

    StringBuilder statement = new StringBuilder();
    statement.append("CREATE ");
    if (unique) {
      statement.append("UNIQUE ");
    }
    statement.append("INDEX ");
    statement.append(indexName);
    statement.append(" ON ");
    statement.append(tableName);
    statement.append(" (");
    statement.append(columnList);
    statement.append(")");

    return statement.toString();
  }

  /**
   * Wraps the single row in a one-element list so single and bulk inserts share one code path and
   * produce the same format.
   */
  public static String buildInsertSql(String tableName, DataList values, DataList columnNames) {
    return buildBulkInsertSql(tableName, DataList.singleton((Object) values), columnNames);
  }

  public static String buildBulkInsertSql(String tableName, DataList valueSets, DataList columnNames) {
    // When the column names include a key column, no SQL is built: the message is logged and null
    // is returned, so callers must handle a null result.
    boolean hasKeyColumn = ColumnDefinition.hasKeyColumn(columnNames);
    if (hasKeyColumn) {
      DiagnosticLog.logErrorMessage("Blobs not yet supported.");
      return null;
    } else {
      StringBuilder statement = new StringBuilder();
      appendTableColumns(tableName, columnNames, statement);
      // Rows are separated by ", " and each becomes one parenthesised group; an empty valueSets
      // leaves only the header written by appendTableColumns.
      int currentIndex = 0;
      int total = valueSets.size();
      while (currentIndex < total) {
        if (currentIndex > 0) {
          statement.append(", ");
        }
        DataList row = (DataList) valueSets.get(currentIndex);
        // hasKeyColumn is always false here, so the values are written inline
        appendPlaceholders(row, hasKeyColumn, statement);
        currentIndex += 1;
      }
      return statement.toString();
    }
  }

  public static void appendTableColumns(String tableName, DataList columnNames, StringBuilder statement) {
    SqlTableBuilder.appendInsertHeader(tableName, columnNames, statement);
  }

  /**
   * With usePlaceholders each value becomes "?", so three values give (?,?,?); otherwise each is
   * formatted inline, so [7, true] gives (7,1). Values inside a group are joined by a bare comma,
   * unlike the ", " between rows.
   */
  public static void appendPlaceholders(DataList values, boolean usePlaceholders, StringBuilder statement) {
    statement.append("(");
    int currentIndex = 0;
    int total = values.size();
    while (currentIndex < total) {
      if (currentIndex > 0) {
        statement.append(",");
      }
      if (usePlaceholders) {
        statement.append("?");
      } else {
        statement.append(formatSqlValue(values.get(currentIndex)));
      }
      currentIndex += 1;
    }
    statement.append(")");
  }

  /**
   * Always quotes strings, since the result is spliced straight into SQL as a literal.
   */
  public static String formatSqlValue(Object value) {
    return formatValue(value, true);
  }

  /**
   * Types are tested in turn: Integer, Long, Byte, Short and Float use toString, Boolean becomes 1
   * or 0, String is escaped through escapeSql and wrapped in single quotes only when quoteStrings
   * is set, and FuzzyDate goes through formatDateValue. Any other type logs its class and returns
   * result at its initial value.
   */
  public static String formatValue(Object value, boolean quoteStrings) {
    String result = "";
    if (value instanceof Integer) {
      Integer intValue = (Integer) value;
      result = intValue.toString();
    } else if (value instanceof Long) {
      Long longValue = (Long) value;
      result = longValue.toString();
    } else if (value instanceof Boolean) {
      Boolean boolValue = (Boolean) value;
      if (boolValue.booleanValue()) {
        result = "1";
      } else {
        result = "0";
      }
    } else if (value instanceof String) {
      String text = (String) value;
      text = StringUtils.escapeSql(text);
      if (quoteStrings) {
        text = "'" + text + "'";
      }
      result = text;
    } else if (value instanceof FuzzyDate) {
      result = formatDateValue((FuzzyDate) value);
    } else if (value instanceof Byte) {
      Byte byteValue = (Byte) value;
      result = byteValue.toString();
    } else if (value instanceof Float) {
      Float floatValue = (Float) value;
      result = floatValue.toString();
    } else if (value instanceof Short) {
      Short shortValue = (Short) value;
      result = shortValue.toString();
    } else {
      DiagnosticLog.logErrorMessage("Unnexpected field object " + value.getClass());
    }
    return result;
  }

  /**
   * Written as the decimal digits of getTimeMillis, with no quotes, so formatValue stores dates as
   * numbers.
   */
  public static String formatDateValue(FuzzyDate date) {
    return "" + date.getTimeMillis();
  }

  /**
   * Counts unsuccessful attempts (SUCCESS = 0) for the user strictly after dtMin; any throwable is
   * logged and gives -1, so -1 must not be read as a count.
   */
  public static long countFailedAttempts(String userId, FuzzyDate dtMin) {
    String tableName = EntityDatabase.getInstance().getEntityTag(65);
    Database database = Database.findByEntity(65);
    int dbType = database.getDbType();
    // The comparison date is the text from getAttachmentName placed inside quotes, not the
    // millisecond form that formatDateValue produces.
    String formattedDate = EntityDatabase.getInstance().getAttachmentName(dtMin);

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT COUNT(1) FROM ");
    sql.append(tableName);
    sql.append(" WHERE ");
    sql.append("UserId");
    sql.append(" = '");
    // The user id is escaped before being placed between the quotes.
    sql.append(StringUtils.escapeSql(userId));
    sql.append("'");
    sql.append(" AND ");
    sql.append("SUCCESS");
    sql.append(" = 0");
    sql.append(" AND ");
    sql.append("DtAttempt");
    sql.append(" > '");
    sql.append(formattedDate);
    sql.append("'");

    try {
      RecordReader reader = EntityDatabase.getInstance().rawQuery(sql.toString(), dbType);
      return reader.readLong();
    } catch (Throwable e) {
      Log.error(e);
      return -1;
    }
  }

  /**
   * Finds the latest successful attempt strictly before current by sorting DtAttempt descending
   * with LIMIT 1; null means either no such row or a failure while querying.
   */
  public static FuzzyDate findLastSuccessAttempt(String userId, FuzzyDate current) {
    String tableName = EntityDatabase.getInstance().getEntityTag(65);
    Database database = Database.findByEntity(65);
    int dbType = database.getDbType();
    String formattedDate = EntityDatabase.getInstance().getAttachmentName(current);

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT DtAttempt FROM ");
    sql.append(tableName);
    sql.append(" WHERE ");
    sql.append("UserId");
    sql.append(" = '");
    sql.append(StringUtils.escapeSql(userId));
    sql.append("'");
    sql.append(" AND ");
    sql.append("SUCCESS");
    sql.append(" = 1");
    sql.append(" AND ");
    sql.append("DtAttempt");
    sql.append(" < '");
    sql.append(formattedDate);
    sql.append("'");
    sql.append(" ORDER BY ");
    sql.append("DtAttempt");
    sql.append(" DESC");
    sql.append(" LIMIT 1;");

    try {
      RecordReader reader = EntityDatabase.getInstance().rawQuery(sql.toString(), dbType);
      // next() must succeed before reading, so an empty result set yields null rather than a read
      // error.
      if (reader.next()) {
        return reader.readTimestamp();
      } else {
        return null;
      }
    } catch (Throwable e) {
      Log.error(e);
      return null;
    }
  }

  /**
   * Collects the user ids that have a successful attempt at or after cutoff. On failure the error
   * is logged, and the ids read before it are still returned, so the list may be partial or empty.
   */
  public static DataList listDistinctUserIds(FuzzyDate cutoff) {
    String tableName = EntityDatabase.getInstance().getEntityTag(65);
    Database database = Database.findByEntity(65);
    int dbType = database.getDbType();
    DataList result = new DataList();
    String formattedDate = EntityDatabase.getInstance().getAttachmentName(cutoff);

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT DISTINCT UserId FROM ");
    sql.append(tableName);
    sql.append(" WHERE ");
    sql.append("SUCCESS");
    sql.append(" = 1");
    sql.append(" AND ");
    sql.append("DtAttempt");
    sql.append(" >= '");
    sql.append(formattedDate);
    sql.append("'");
    sql.append(" ORDER BY ");
    sql.append("DtAttempt");
    sql.append(" DESC;");

    try {
      RecordReader reader = EntityDatabase.getInstance().rawQuery(sql.toString(), dbType);
      while (reader.next()) {
        result.add(reader.readString());
      }
    } catch (Throwable e) {
      Log.error(e);
    }
    return result;
  }

  public static boolean equalLists(DataList left, DataList right) {
    return SqlTableBuilder.canUpdateColumns(left, right);
  }

  public static void logIntegrityCheck(DataStore dataStore) {
    try {
      RecordReader results = dataStore.query("PRAGMA integrity_check");
      String formatted = DatabaseQueries.formatResultTable(results);
      Log.info("Integrity check results:\n" + formatted);
    } catch (Exception e) {
      Log.error(e);
    }
  }

  /**
   * Opens a connection just for this check, delegates to tableExistsIn and closes it in finally on
   * every path. Any exception yields false, so false also covers connection errors.
   */
  public static boolean tableExists(Database database, String tableName) {
    DataStore dataStore = null;
    try {
      dataStore = EntityDatabase.getInstance().openConnectionFor(database);
      return tableExistsIn(dataStore, tableName);
    } catch (Exception e) {
      DiagnosticLog.logException(e);
      return false;
    } finally {
      DatabaseQueries.closeQuietly(dataStore);
    }
  }

  /**
   * Counts sqlite_master rows of type table with the escaped name; a count above zero means the
   * table exists, and any exception is logged and yields false.
   */
  public static boolean tableExistsIn(DataStore dataStore, String tableName) {
    try {
      RecordReader reader = dataStore.query(StringUtils.concat(
          "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='",
          StringUtils.escapeSql(tableName), "'"));
      return reader.readLong() > 0;
    } catch (Exception e) {
      DiagnosticLog.logException(e);
      return false;
    }
  }
}
