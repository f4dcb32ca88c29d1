/*
 * Stores each entity of one type as a single row holding its unique id, a dirty flag, two
 * timestamps, a search string and the entity's XML text in a Data column. createTableIfMissing
 * builds the table and its unique-id index, then may add extra indexes after asking the user once
 * per run; the answer is kept in static flags shared by every instance. Each save looks for a row
 * with the entity's stored id to choose between INSERT and UPDATE, and write runs many saves over
 * one connection. All SQL is built as strings, with values passed through StringUtils.escapeSql.
 */
package app.clinical;

import java.sql.SQLException;

import javax.swing.SwingUtilities;

public class BlobTableStore extends CachedTable {

  /**
   * Shared by all instances for the life of the class: once set, no later table asks the question
   * again.
   */
  private static boolean indexPromptAnswered = false;
  /**
   * Whether missing extra indexes may be built; it is only read after indexPromptAnswered has been
   * settled.
   */
  private static boolean indexImprovementApproved = false;
  
  public BlobTableStore(int entityId) {
    super(entityId);
  }

  /**
   * Returns true when the table exists or was created and the extra-index step succeeded; any
   * exception is logged and gives false. The connection is closed in finally.
   */
  @Override
  public boolean createTableIfMissing(Database db) {
    DbConnectionWrapper createTableCon = null;
    try {
      createTableCon = DbManager.connect(db);
  
      long count = createTableCon.query("SELECT COUNT(1) FROM Information_schema.Tables " +
          "WHERE Table_Schema = 'PUBLIC' AND Table_Name = '" + getTableName() + "'").readLong();
  
      // Passed on so that createMissingIndexes treats a brand-new table as approved without
      // asking.
      boolean creatingTable = count == 0;
      
      if (creatingTable) {
        DiagnosticLog.logWithHeader("Creating table " + getTableName());
  
        DataList creationSql = new DataList();

        String createSql = "CREATE CACHED TABLE " + getTableName() + " (" + 
            "UniqueId VARCHAR_IGNORECASE(255) NOT NULL," +
            " Dirty BOOLEAN NOT NULL," + 
            " DtCached TIMESTAMP NOT NULL," +
            " DtLastActivity TIMESTAMP NOT NULL," +
            " SearchString VARCHAR_IGNORECASE(1000) NOT NULL,";

        // Read-only entity types get a CLOB Data column; all others get LONGVARCHAR.
        String stringType = usesClobColumn() ?
            " Data CLOB NOT NULL)" :
            " Data LONGVARCHAR NOT NULL)";
        
        creationSql.add(createSql + stringType);
        // Gives the UniqueId lookups in saveInternal and loadByUniqueIds an index and rejects a
        // second row with the same id. Both statements run together through insertAll, and a false
        // result returns before any extra index is tried.
        creationSql.add("CREATE UNIQUE INDEX " + getTableName() + "_UniqueId ON " + 
            getTableName() + " (UniqueId ASC)");
        
        if (!createTableCon.insertAll(creationSql)) {
          return false;
        }
      }
  
      if (createMissingIndexes(db, createTableCon, creatingTable)) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      DiagnosticLog.logException(e);
      return false;
    }
    finally {
      DbManager.closeQuietly(createTableCon);
    }
  }

  private boolean usesClobColumn() {
    boolean usesClobColumn = false;
    
    if (EntityDatabase.createEntity(getEntityId()).isReadOnly()) {
      usesClobColumn = true;
    }
    return usesClobColumn;
  }

  /**
   * Adds each index from the entity's getIndexColumns that the system index table does not yet
   * list, using the caller's open connection. Returns false only when an index statement fails, so
   * skipped or declined indexes still give true.
   */
  private boolean createMissingIndexes(Database db, DbConnectionWrapper con, boolean creatingTable)
      throws SQLException {
    // Index checks run only when getDbType returns 2; any other type succeeds at once.
    if (db.getDbType() != 2) {
      return true;
    }

    DataList filters = EntityDatabase.createEntity(getEntityId()).getIndexColumns();
    
    if (!CollectionUtils.isEmpty(filters)) {
      int noOfFilters = filters.size();
      
      for (int i = 0; i < noOfFilters; i++) {
        StringListHolder filter = (StringListHolder) filters.get(i);
        DataList indexFields = filter.getValues();
        
        if (!CollectionUtils.isEmpty(indexFields)) {
          
          // The same fields are joined two ways: the underscore form names the index and the comma
          // form lists its columns. For fields A and B on table T this gives index T_A_B over (A
          // ,B).
          String delimitedSlimIndexFields = DataList.join(indexFields, "_");
          String delimitedIndexFields = DataList.join(indexFields, " ,");
          
          String tableName = getTableName();
          String indexName = tableName + "_" + delimitedSlimIndexFields;
          
          DbConnectionWrapper con2 = con;
          
          // The index is looked up by name, so an index on the same columns under another name
          // does not count.
          if (con2.query(
              "SELECT COUNT(1) FROM Information_schema.SYSTEM_INDEXINFO " +
                  "WHERE TABLE_SCHEM = 'PUBLIC' AND TABLE_NAME = '" + getTableName() +
                  "' AND INDEX_NAME = '" + indexName + "'").readLong() == 0) {
            // A fresh table is approved without asking, and because the flags are static, the
            // question is also skipped for every later table in this run.
            if (creatingTable) {
              indexPromptAnswered = true;
              indexImprovementApproved = true;
            }

            // Only the first missing index in the run, across all instances, reaches this
            // question. Only the exact answer "Yes" gives approval; any other answer is still
            // recorded, so no extra index is built for the rest of the run.
            if (!indexPromptAnswered) {
              String answer = QuestionBox.parseAnswers(
                  "A one off performance improvement needs to take place for this role. " +
                  "This may take 10 minutes. Would you like to perform this improvement now?");

              if (answer.equals("Yes")) {
                indexImprovementApproved = true;
              }

              indexPromptAnswered = true;

              DiagnosticLog.logWithHeader("At least one index needs creating. User said " + answer);
            }

            if (indexImprovementApproved) {
              DiagnosticLog.logWithHeader("Creating additional index " + indexName);

              DataList creationSql = DataList.singleton(
                  "CREATE INDEX " + indexName + " ON " + tableName + " (" + delimitedIndexFields +
                      ")");
              
              // A failed statement returns false at once, and the entity's remaining indexes are
              // not attempted.
              if (!con2.insertAll(creationSql)) {
                return false;
              }
            }
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Reads the rows whose UniqueId is in context and turns them into entities through the entity
   * type's readFromStream. Empty input returns a new empty list without a query; a failed query is
   * logged and gives null.
   */
  public DataList loadByUniqueIds(DataList context) {
    if (CollectionUtils.isEmpty(context)) {
      return new DataList();
    }
    
    int entityId = getEntityId();
    String tableName = getTableName();
    int dbType = Database.findByEntity(entityId).getDbType();
    
    String formattedIds = "";
    
    // Builds the IN list by escaping and quoting each id and putting commas between them, so ids a
    // and b give 'a','b'.
    for (int j = 0, n = context.size(); j < n; j++) {
      String uniqueId = (String) context.get(j);
      
      formattedIds += "'" + StringUtils.escapeSql(uniqueId) + "'";

      if (j < n-1) {
        formattedIds += ",";
      }
    }
    
    DataList entities = null;
    
    try {
      // SearchString is not selected; readFromStream receives UniqueId, Dirty, DtCached,
      // DtLastActivity and Data in that order.
      String sql = "SELECT UniqueId,Dirty,DtCached,DtLastActivity,Data FROM " + tableName +
          " WHERE UniqueId IN (" + formattedIds + ")";
      RecordReader r = EntityDatabase.getInstance().executeQuery(sql, dbType);
      entities = EntityDatabase.createEntity(entityId).readFromStream(r, null);
    } catch (Exception e1) {
      DiagnosticLog.logException(e1);
    }
    
    return entities;
  }
  
  /**
   * Saves the entity under newId; saveInternal finds the row by the old id, so that row is renamed
   * instead of a second one being added.
   */
  @Override
  public boolean saveEntityAs(Entity source, String newId) {
    return saveInternal((StorableEntity) source, newId, null);
  }
  
  /**
   * Saves under the entity's own id on a connection opened for this call.
   */
  @Override
  public boolean saveEntity(Entity source) {
    return saveInternal(source, null, null);
  }
  
  /**
   * Writes one entity on con when one is given, otherwise on its own connection, which it closes;
   * a caller's connection stays open. Returns true only when exactly one row was inserted or
   * updated, and any exception is logged and gives false.
   */
  private boolean saveInternal(Entity sourceEntity, String newId, DbConnectionWrapper con) {
    boolean success = false;
    
    StorableEntity source = (StorableEntity) sourceEntity;
    source.checkThinMode();
    
    // oldId is read before setUniqueId, so it still names the stored row. The existence check and
    // the UPDATE's WHERE use it, while the new values carry finalId: a row stored as A and saved
    // as B updates row A and sets its UniqueId to B. The entity keeps newId even if the write
    // fails.
    String oldId = source.getUniqueId();
    
    if (newId != null) {
      oldId = source.getUniqueId();
      source.setUniqueId(newId);
    }
    
    String finalId = source.getUniqueId();
    
    Database db = Database.findByEntity(source.getEntityId());
    String tableName = getTableName();
    
    boolean conProvided = (con != null);
    String sql = null;
    
    try {
      String xmlString = source.toXmlString();
      
      //populate connection/determine whether we are inserting or updating
      boolean insert = false;

      if (!conProvided) {
        con = DbManager.connect(db);
      }
      
      // If no row exists under oldId, an INSERT with finalId is built; otherwise an UPDATE.
      if (con.query("SELECT COUNT(1) FROM " + tableName 
          + " WHERE UniqueId = '" + StringUtils.escapeSql(oldId) + "'").readLong() == 0) {
        insert = true;
      }
      
      //build sql
      boolean dirty = source.getDirty();
      String dtCached = DbManager.formatTimestamp(source.getDtCached());
      String dtLastActivity = DbManager.formatTimestamp(source.getDtLastActivity());
      String fieldNameList = source.getFieldNameList();
      
      sql = null;
      
      if (insert) {
        sql = "INSERT INTO " + tableName + 
            " (UniqueId,Dirty,DtCached,DtLastActivity,SearchString,Data) VALUES " + 
            "('" + StringUtils.escapeSql(finalId) + "'," +
            	dirty + "," +
            	"'" + StringUtils.escapeSql(dtCached) + "'," +
              "'" + StringUtils.escapeSql(dtLastActivity) + "'," +
              "'" + StringUtils.escapeSql(fieldNameList) + "'," +
              "'" + StringUtils.escapeSql(xmlString) + "')"; 
      } else {
        sql = "UPDATE " + tableName + " SET ";
        
        // UniqueId is rewritten only when the id changed.
        if (!oldId.equals(finalId)) {
          sql += "UniqueId = '" + StringUtils.escapeSql(finalId) + "', ";
        }
        
        sql += "Dirty = " + dirty + "," + 
            "DtCached = '" + StringUtils.escapeSql(dtCached) + "'," +
            "DtLastActivity = '" + StringUtils.escapeSql(dtLastActivity) + "'," +
            "SearchString = '" + StringUtils.escapeSql(fieldNameList) + "'," +
            "Data = '" + StringUtils.escapeSql(xmlString) + "' " +
            "WHERE UniqueId = '" + StringUtils.escapeSql(oldId) + "'";
      }
      
      int rowsAffected = con.countRows(sql);
      
      success = (rowsAffected == 1);
    } catch (Exception e) {
      DiagnosticLog.logException(e);
    } finally {
      if (!conProvided) {
        DbManager.closeQuietly(con);
      }
    }
    
    return success;
  }
  
  /**
   * Saves the entities one at a time on a shared connection and stops at the first failed save.
   * The result is that of the last save tried, and an empty list gives true. Each success passes
   * -1 to addRowCount and queues integrityCheckTask on the Swing event thread. Any Throwable is
   * logged and makes the result false.
   */
  @Override
  public boolean write(DataList entities, boolean justInserts) {
    if (justInserts) {
      DiagnosticLog.logErrorMessage("justInserts not implemented");
    }
    
    boolean success = true;
    
    int noOfEntities = entities.size();

    if (noOfEntities > 0) {
      // The first entity's type chooses the database for the whole list.
      int entityId = ((Entity) entities.get(0)).getEntityId();
      Database db = Database.findByEntity(entityId);
      
      DbConnectionWrapper con = null;

      try {
        con = DbManager.connect(db);
        
        for (int i = 0; i < noOfEntities; i++) {
          Entity entity = (Entity) entities.get(i);

          // When shutdown is flagged, the connection is closed and reopened before this entity is
          // saved.
          if (DbManager.isShuttingDown()) {
            DiagnosticLog.logWithHeader("DB shutting down, not going to complete " +
                "saving batch of storables");
            DbManager.closeQuietly(con);
            con = DbManager.connect(db);
          }

          success = saveInternal(entity, null, con);
          
          if (success) {
            addRowCount(-1);

            SwingUtilities.invokeLater(integrityCheckTask());
          } else {
            break;
          }
        }
      } catch (Throwable e) {
        DiagnosticLog.logException(e);
        success = false;
      } finally {
        DbManager.closeQuietly(con);
      }
    }
    
    return success;
  }

  /**
   * Deletes each entity in turn through deleteEntity, each on its own connection. Returns false at
   * the first failure, and the deletes already done stay done; an empty list gives true.
   */
  @Override
  public boolean saveRows(DataList context) {
    for (int i = 0, n = context.size(); i < n; i++) {
      Entity entity = (Entity) context.get(i);
      
      boolean deleteSuccess = deleteEntity(entity);
      
      if (!deleteSuccess) return false;
    }
    
    return true;
  }

  /**
   * Deletes the row for the entity's unique id from the table named by getEntityTag. Any
   * non-negative row count is success, so an id with no row still gives true; an exception is
   * logged and gives false.
   */
  @Override
  public boolean deleteEntity(Entity entityToDelete) {
    StorableEntity source = (StorableEntity) entityToDelete;
    
    boolean success = false;
    
    int entityId = source.getEntityId();
    String uniqueId = source.getUniqueId();
    String tableName = EntityDatabase.getInstance().getEntityTag(entityId);
    String sqlString = "DELETE FROM " + tableName +
        " WHERE UniqueId = '" + StringUtils.escapeSql(uniqueId) + "'";
    Database db = Database.findByEntity(entityId);
    
    DbConnectionWrapper con = null;
    
    try {
      con = DbManager.connect(db);
      
      int rowsAffected = con.countRows(sqlString);
      
      success = (rowsAffected > -1);
    } catch (Exception e) { // countRows throws SQLException unchecked
      DiagnosticLog.logException(e);
    } finally {
      DbManager.closeQuietly(con);
    }
    
    return success;
  }
  
  /**
   * This table kind offers no value-to-key conversion: it logs an error and returns null.
   */
  @Override
  public String toKey(Object object) {
    DiagnosticLog.logErrorMessage("convertFieldToSqlString unsupported for data tables");
    return null;
  }
}
