/*
 * Stores entities of one type as ordinary rows with one column per field, laid out by the entity's
 * column definitions. createTable builds the table with its unique and plain indexes, but only
 * when the table is missing. Saves find an existing row through a WHERE clause made from the
 * entity's value map, then build an INSERT or UPDATE. Values are either inlined through toKey or,
 * when the columns have a key column, sent as ? placeholders bound from the value list. write runs
 * large lists in batches on one connection, and deletes reuse the same WHERE clause.
 */
package app.clinical;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.SwingUtilities;

public class ObjectTableStore extends CachedTable {
  
  public ObjectTableStore(int entityId) {
    super(entityId);
  }
  
  /**
   * Same as createTable with no layout, so the columns come from the entity's definitions.
   */
  @Override
  public boolean createTableIfMissing(Database db) {
    return createTable(db, null);
  }
  
  /**
   * Creates the table only when Information_schema lists no table of that name; an existing table
   * returns true unchanged. A non-blank columnLayout creates it through createTableAs, otherwise
   * it is built from the entity's column definitions. Any exception or failed statement gives
   * false, and the connection is closed in finally.
   */
  public boolean createTable(Database db, String columnLayout) {
    DbConnectionWrapper con = null;
    
    try {
      String tableName = getTableName();
      
      con = DbManager.connect(db);
      
      if (con.query("SELECT COUNT(1) FROM Information_schema.Tables " +
          "WHERE Table_Schema = 'PUBLIC' AND Table_Name = '" + tableName + "'").readLong() == 0) {
        // Row types outside EntityBase2 give their columns as UniqueEntity.
        Entity entity = EntityDatabase.createEntity(getEntityId());
        // Only EntityBase2 types supply key columns, so other types get no unique index.
        EntityBase2 def = entity instanceof EntityBase2 ? (EntityBase2) entity : null;
        DataList columns = def != null ? def.getColumns() : ((UniqueEntity) entity).getColumns();
        
        if (!StringUtils.isBlank(columnLayout)) {
          if (!createTableAs(con, tableName, columnLayout)) return false;
        } else {
          if (!createTable(con, tableName, columns)) return false;
        }
        
        DiagnosticLog.logMessage("Created table about to create indexes");

        DataList creationSql = new DataList();
        
        //Build uniqueness constraint on the key columns
        StringListHolder keyCols = def != null ? def.getKeyColumns() : null;
        
        // Key columns A and B on table T give CREATE UNIQUE INDEX T_A_B ON T (A ,B).
        if (keyCols != null) {
          DataList keyColValues = keyCols.getValues();
          
          String delimitedKeyColumns = DataList.join(keyColValues, "_");
          String delimitedKeyColumnsWithCommas = DataList.join(keyColValues, " ,");
          
          creationSql.add("CREATE UNIQUE INDEX " + tableName + "_" + delimitedKeyColumns +
              " ON " + tableName + " (" + delimitedKeyColumnsWithCommas + ")");
        }
        
        //Build indexes
        DataList indexes = entity.getIndexColumns();
        
        if (!CollectionUtils.isEmpty(indexes)) {
          int noOfIndexes = indexes.size();
          
          for (int i = 0; i < noOfIndexes; i++) {
            StringListHolder id = (StringListHolder) indexes.get(i);
            DataList indexCols = id.getValues();
            
            if (!CollectionUtils.isEmpty(indexCols)) {
              String delimitedIndexCols = DataList.join(indexCols, "_");
              String delimitedIndexColsWithCommas = DataList.join(indexCols, " ,");
              
              // Index names follow the same table_col1_col2 pattern, and entries with no columns
              // are skipped.
              creationSql.add("CREATE INDEX " + tableName + "_" + delimitedIndexCols + " ON " +
                  tableName + " (" + delimitedIndexColsWithCommas + ")");
            }
          }
        }
        
        // The index statements run together only after the table exists; if they fail, the table
        // remains without them and false is returned.
        if (!con.insertAll(creationSql)) {
          return false;
        }
      }
    } catch (Exception e) {
      DiagnosticLog.logException(e);
      return false;
    }
    finally {
      DbManager.closeQuietly(con);
    }
    
    return true;
  }
  
  /**
   * Saves one EntityBase2 on its own connection, and an entity that is not visible is inserted
   * without an existence check. With a key column, the ? placeholders are bound from valueList
   * through insert; otherwise the values are inlined and the statement runs through countRows.
   * Returns true only when exactly one row changed.
   */
  @Override
  public boolean saveEntity(Entity source) {
    boolean success = false;
    
    DbConnectionWrapper con = null;
    
    Database db = Database.findByEntity(source.getEntityId());
    
    try {
      con = DbManager.connect(db);
      
      EntityBase2 eb2 = (EntityBase2) source;
      DataList valueList = eb2.getValueList();
      DataList columns = eb2.getColumns();
      
      String sql = buildSaveSql(eb2, con, !eb2.isVisible(), valueList);
      
      int rowsAffected = -1;
      
      if (ColumnDefinition.hasKeyColumn(columns)) {
        rowsAffected = con.insert(sql, valueList);
      } else {
        rowsAffected = con.countRows(sql);
      }
      
      success = (rowsAffected == 1);
    } catch (Exception e1) {
      DiagnosticLog.logException(e1);
    } finally {
      DbManager.closeQuietly(con);
    }
    
    return success;
  }

  /**
   * With requiresInsert set it builds an INSERT without querying; otherwise a count of rows
   * matching the entity's WHERE clause decides, with zero meaning INSERT. The same clause becomes
   * the UPDATE's WHERE.
   */
  private String buildSaveSql(EntityBase2 eb2, DbConnectionWrapper con,
      boolean requiresInsert, DataList valueList) throws SQLException {
    String sql = null;
    
    //key fields...one or more column specified - 1 or more columns will uniquely identify the storable
    String whereSql = buildWhereClause(eb2);
    
    DataList columns = eb2.getColumns();
    
    boolean doInsert = requiresInsert;

    if (!requiresInsert) {
      if (con.query("SELECT COUNT(1) FROM " + getTableName() + whereSql).readLong() == 0) {
        doInsert = true;
      }
    }

    if (doInsert) {
      sql = buildInsertSql(valueList, columns);
    } else {
      sql = buildUpdateSql(valueList, columns, whereSql);
    }
    
    return sql;
  }

  /**
   * Builds the conditions from the entity's value map, with values converted and escaped by toKey;
   * null values are logged and left out. Because the map is a HashMap, the order of fields is not
   * fixed: {Id=5, Code=x} gives " WHERE Id = '5' AND Code = 'x'" in either order. An empty map
   * gives an empty string.
   */
  private String buildWhereClause(EntityBase2 eb2) {
    String whereSql = "";
    
    String tableName = getTableName();

    HashMap nameValueMap = eb2.getValueMap();
    
    if (CollectionUtils.isEmpty(nameValueMap)) {
      return "";
    }
    
    Set mapEntries = nameValueMap.keySet();
    
    Iterator<String> keyIterator = mapEntries.iterator();
    
    while (keyIterator.hasNext()) {
      String fieldName = keyIterator.next();
      Object fieldValueObject = nameValueMap.get(fieldName);
      
      if (fieldValueObject == null) {
        DiagnosticLog.logWithHeader("Field is null saving storable " + tableName +
            " for column " + fieldName);
        continue;
      }
      
      String fieldValue = toKey(fieldValueObject);
      
      String linkWord = "";
      
      // linkWord carries the clause built so far, so the assignment below appends one more
      // condition.
      if (whereSql.isEmpty()) {
        linkWord = " WHERE ";
      } else {
        linkWord = whereSql + " AND ";
      }
      
      whereSql = linkWord + fieldName + " = '" + fieldValue + "'";
    }
    return whereSql;
  }

  /**
   * Column names come from columns and values from valueList, in matching order. With a key column
   * each value is a ? to be bound later; otherwise nulls become NULL and other values become
   * quoted toKey output. For example, columns A,B with values 7 and null and no key give INSERT
   * INTO T (A,B) VALUES ('7',NULL).
   */
  private String buildInsertSql(DataList valueList, DataList columns) {
    StringBuilder sql = new StringBuilder();
    
    boolean isParam = ColumnDefinition.hasKeyColumn(columns);
    
    String tableName = getTableName();
    sql.append("INSERT INTO ");
    sql.append(tableName);
    sql.append(" (");
    
    int columnCount = columns.size();
    for (int i = 0; i < columnCount; i++) {
      if (i > 0) {
        sql.append(",");
      }
      ColumnDefinition cd = (ColumnDefinition) columns.get(i);
      sql.append(cd.getColumnName());
    }
    
    sql.append(") VALUES (");
    
    int map2Count = valueList.size();
    
    for (int i = 0; i < map2Count; i++) {
      if (i > 0) {
        sql.append(",");
      }
      
      if (isParam) {
        sql.append("?");
      } else {
        Object fieldValueObject = valueList.get(i);
        if (fieldValueObject == null) {
          sql.append("NULL");
        } else {
          String fieldValue = toKey(fieldValueObject);
          sql.append("'");
          sql.append(fieldValue);
          sql.append("'");
        }
      }
    }
    
    sql.append(")");
    return sql.toString();
  }

  /**
   * Pairs column i with valueList entry i, so valueList needs at least as many entries as there
   * are columns. whereSql is appended as given and starts with its own space. For example, columns
   * A,B with values 7 and null and no key give UPDATE T SET A = '7',B = NULL followed by the
   * clause.
   */
  private String buildUpdateSql(DataList valueList, DataList columns, String whereSql) {
    StringBuilder sql = new StringBuilder();
    
    boolean isParam = ColumnDefinition.hasKeyColumn(columns);
    
    String tableName = getTableName();
    sql.append("UPDATE ");
    sql.append(tableName);
    sql.append(" SET ");
    
    int columnCount = columns.size();
    for (int i = 0; i < columnCount; i++) {
      if (i > 0) {
        sql.append(",");
      }
      ColumnDefinition cd = (ColumnDefinition) columns.get(i);
      sql.append(cd.getColumnName());

      sql.append(" = ");
      
      Object fieldValueObject = valueList.get(i);
      
      if (fieldValueObject == null) {
        DiagnosticLog.logWithHeader("Field is null saving storable " + tableName +
            " for column " + cd);
        sql.append(isParam ? "?" : "NULL");
      } else if (isParam) {
        sql.append("?");
      } else {
        String fieldValue = toKey(fieldValueObject);
        sql.append("'");
        sql.append(fieldValue);
        sql.append("'");
      }
    }
    
    sql.append(whereSql);
    return sql.toString();
  }
  
  /**
   * Turns a field value into escaped text for inlining in SQL. The boxed number and Boolean types
   * use toString, strings are used as they are, and FuzzyDate goes through formatTimestamp. Any
   * other type is logged and produces no value text.
   */
  @Override
  public String toKey(Object object) {
    String value = "";
    
    if (object instanceof Integer) {
      value = ((Integer) object).toString();
    } else if (object instanceof Long) {
      value = ((Long) object).toString();
    } else if (object instanceof Boolean) {
      value = ((Boolean) object).toString();
    } else if (object instanceof String) {
      value = (String) object;
    } else if (object instanceof FuzzyDate) {
      value = DbManager.formatTimestamp((FuzzyDate) object);
    } else if (object instanceof Byte) {
      value = ((Byte) object).toString();
    } else if (object instanceof Float) {
      value = ((Float) object).toString();
    } else if (object instanceof Short) {
      value = ((Short) object).toString();
    } else {
      DiagnosticLog.logErrorMessage("Unnexpected field object " + object.getClass());
    }
    
    value = StringUtils.escapeSql(value);
    
    return value;
  }
  
  /**
   * Saves a list on one connection in batches of 10000, so 25000 entities run as 10000, 10000 and
   * 5000. Rows of key-column types run at once with bound values; the rest are gathered per batch
   * and run together through deleteAll. The loop stops after the first failed batch, and any
   * exception makes the result false.
   */
  @Override
  public boolean write(DataList entities, boolean justInserts) {
    DbConnectionWrapper con = null;

    Database db = Database.findByEntity(getEntityId());

    boolean success = true;

    try {
      con = DbManager.connect(db);

      // Sent before any row statement, on the same connection that runs every batch.
      con.countRows("SET FILES CACHE SIZE 100");

      DataList sql = new DataList();

      //don't lock if 500 or less
      if (entities.size() > 500) {
        // The lock statement sits at the head of the first batch's list and runs with it; clear
        // empties the list after that batch, so later batches carry no lock.
        sql.add("LOCK TABLE " + getTableName() + " WRITE, " +
          getTableName() + " READ");
      }

      int batchSize = 10000;

      DataList partitionEntities = DataList.partitionBatches(entities, batchSize);

      int numbBatches = partitionEntities.size();

      //Build an insert or update statement per row and execute each batch on the same connection
      for (int batchCount = 0; batchCount < numbBatches && success; batchCount++) {
        DataList batch = (DataList) partitionEntities.get(batchCount);
        int noEntities = batch.size();
  
        for (int i = 0; i < noEntities; i++) {
          EntityBase2 eb2 = (EntityBase2) batch.get(i);
  
          DataList valueList = eb2.getValueList();
          // justInserts is passed as requiresInsert, so when it is set every row is inserted
          // without an existence check.
          String rowSql = buildSaveSql(eb2, con, justInserts, valueList);
          // With a key column the statement has placeholders, so it runs with its values bound,
          // as in saveEntity.
          if (ColumnDefinition.hasKeyColumn(eb2.getColumns())) {
            con.insert(rowSql, valueList);
          } else {
            sql.add(rowSql);
          }
        }
  
        // deleteAll is used here to run the batch of statements whose values are inlined.
        success = con.deleteAll(sql);
  
        // On failure the statements are logged before the list is cleared.
        if (!success) {
          DiagnosticLog.logWithHeader("Failed SQL");
          DataList.dump(sql);
        }
  
        sql.clear();
        
        // The row count and the queued integrity check run for every batch reached, whether or not
        // that batch succeeded.
        addRowCount(-noEntities);

        SwingUtilities.invokeLater(integrityCheckTask());

        if (numbBatches == 1) {
          DiagnosticLog.logWithHeader("Inserted " + noEntities + " rows into "
              + getTableName());
        } else {
          DiagnosticLog.logWithHeader("Inserted " + noEntities + " rows into "
              + getTableName() + " in batch number " + (batchCount + 1)  + " of " + numbBatches);
        }
      }
    } catch (Exception e1) {
      success = false;
      DiagnosticLog.logException(e1);
    } finally {
      DbManager.closeQuietly(con);
    }
    return success;
  }

  /**
   * Deletes one entity through saveRows, so the same WHERE clause rules apply.
   */
  @Override
  public boolean deleteEntity(Entity entityToDelete) {
    return saveRows(DataList.singleton(entityToDelete));
  }
  
  /**
   * Deletes each entity by a WHERE clause built from its value map, all in one deleteAll on one
   * connection chosen by the first entity's type. Entities whose clause is empty are logged and
   * skipped, so they are not deleted. Empty input returns true without connecting; a SQLException
   * is logged and gives false.
   */
  @Override
  public boolean saveRows(DataList context) {
    if (CollectionUtils.isEmpty(context)) {
      return true;
    }
    
    int n = context.size();
    DataList deleteSqls = new DataList(n);
    
    String sqlPrefix = "DELETE FROM " + getTableName() + " ";
    
    for (int i = 0; i < n; i++) {
      String whereClause = buildWhereClause((EntityBase2) context.get(i));
      
      if (StringUtils.isEmptyClause(whereClause, true)) {
        Log.debug("Empty WHERE SQL trying to delete from [" + getTableName() +"]");
      } else {
        deleteSqls.add(sqlPrefix + whereClause);
      }
    }
    
    EntityBase2 sampleEntity = (EntityBase2) context.getFirst();
    
    Database db = Database.findByEntity(sampleEntity.getEntityId());
    
    boolean success = false;
    
    DbConnectionWrapper con = null;
    
    try {
      con = DbManager.connect(db);
      
      success = con.deleteAll(deleteSqls);
    } catch (SQLException e) {
      DiagnosticLog.logException(e);
    } finally {
      DbManager.closeQuietly(con);
    }
    
    return success;
  }

  /**
   * Saving under a new id is not supported here: it logs an error and returns false.
   */
  @Override
  public boolean saveEntityAs(Entity source, String newId) {
    DiagnosticLog.logErrorMessage("Not implemented updating local reference storables with server IDs.");
    return false;
  }
}
