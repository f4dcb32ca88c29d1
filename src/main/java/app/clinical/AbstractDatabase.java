/*
 * Provides the SQL-backed storage layer for entities: it opens and validates encrypted database
 * handles, then answers lookups, searches, counts and deletes by building SQL text. Opening runs
 * createDatabase, then getOrCreateHandle, which reuses or builds a handle, then initDatabase,
 * which resolves the key, checks encryption and creates missing tables. Most lookups resolve the
 * table with getEntityTag and the database type from the entity id, escape quoted values with
 * escapeLiteral, and run the text through query, which opens a connection, runs a page and closes
 * it. Subclasses supply addMissingColumns and listFiles.
 */
package app.clinical;

import java.io.File;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public abstract class AbstractDatabase extends EntityDatabase {
    /**
     * Both directory constants end in a backslash separator, so a name appended to them lands
     * inside that directory.
     */
    public static final String REFERENCE_DIR = "reference\\";
    public static final String DEVICE_DIR = "device\\";
    public static final String VERSION_FILE_EXTENSION = ".vsn";
    /**
     * The only entity id findLatestEntityByPrefix accepts; any other id is logged and yields null.
     */
    public static final int SUPPORTED_ENTITY_ID = 4;

    private static String suffix = "";

    public AbstractDatabase() {
    }

    /**
     * Reuses or builds the handle, then initialises it with either the password characters or the
     * key. A failed initialisation returns null instead of the handle, so callers never receive
     * one that did not pass setup.
     */
    @Override
    protected Database createDatabase(String string, char[] chars, String string2, int i) {
        // The logged-in staff member supplies the per-user suffix that getOrCreateHandle adds for
        // type 2 databases.
        Database db = getOrCreateHandle(string, i, Session2.getStaffMember());
        if (initDatabase(chars, string2, db)) {
            return db;
        } else {
            return null;
        }
    }

    /**
     * A registered handle of the same type is reused only when its path equals the resolved path.
     * When the paths differ, the mismatch is logged as an error and a one-time user message is
     * raised, yet execution continues and a new handle is built and returned.
     */
    public Database getOrCreateHandle(String dbFileName, int dbType, StaffRole staffRole) {
        Database existing = Database.findByType(dbType);

        // The name is resolved against the base directory first, so the equality test below
        // compares the resolved path, the same one this method gives each new handle, not the raw
        // name.
        String dbPath = getDatabaseFileName(dbFileName, getBaseDirectory());

        if (existing != null) {
            String existingPath = existing.getPath();

            if (dbPath.equals(existingPath)) {
                return existing;
            }

            StringBuilder errMsg = new StringBuilder();
            errMsg.append("Trying to create DB of type ");
            errMsg.append(dbType);
            errMsg.append(" and file path ");
            errMsg.append(dbPath);
            errMsg.append(" ('");
            errMsg.append(dbFileName);
            errMsg.append("'), but one already exists with a different file path: ");
            errMsg.append(existingPath);
            errMsg.append(". This suggests that we've forgotten to close down an old DB at some point. Will show an error and kill the program...");

            DiagnosticLog.logErrorMessage(errMsg.toString());
            DiagnosticLog.logOnce("There has been a serious error on this device. If you continue to get this error after restarting, reinstall the application.");
        }

        String loggedInSuffix = "";

        // Only type 2 gets a per-user suffix built from the staff role's ids, so staffRole must
        // then be non-null; other types never read it.
        if (dbType == 2) {
            loggedInSuffix = resolveDatabasePath(staffRole.getUniqueIdValue(), staffRole.getOrgIdValue());
        }

        StringBuilder messageBuilder = new StringBuilder();

        messageBuilder.append("dbType: ");
        messageBuilder.append(dbType);
        messageBuilder.append(", suffix: ");
        messageBuilder.append(loggedInSuffix);
        messageBuilder.append(", dbPath: ");
        messageBuilder.append(dbPath);

        DiagnosticLog.logWithHeader(messageBuilder.toString());

        existing = new Database(dbType, loggedInSuffix, dbPath);

        return existing;
    }

    /**
     * Joins the unique id and org id and trims only the outer whitespace, e.g. " 12" and "AB "
     * give "12AB". A null id becomes the text null through string concatenation.
     */
    public String resolveDatabasePath(String uniqueId, String orgId) {
        String username = uniqueId + orgId;

        return username.trim();
    }

    /**
     * Returns true only after a key is chosen and verified, the SQLCipher check passes and every
     * table listed by the handle exists. Every other path, including any Throwable thrown inside
     * the try, returns false.
     */
    public boolean initDatabase(char[] chars, String key, Database db) {
        // This runs before the argument check, so it happens even when the call is then refused.
        onDatabaseClosed(db);
        int dbType = db.getDbType();

        DiagnosticLog.logWithHeader("Initting DB " + dbType);

        // A password and a ready key are exclusive: giving both is refused before any key work.
        if (chars != null && key != null) {
            DiagnosticLog.logErrorMessage("Cannot specify both a password AND encryption key.");
            return false;
        }

        try {
            // Key choice: a non-null getDbName() value wins over both arguments; failing that, a
            // password derives the key from the full path, path, characters and type; otherwise
            // the key argument is used as given. With all three null the method returns false
            // below.
            String storedKey = db.getDbName();
            String effectiveKey = key;

            if (storedKey == null && chars != null) {
                effectiveKey = getDatabaseKey(db.getFullPath(), db.getPath(), chars, dbType);
            } else if (storedKey != null)
                effectiveKey = storedKey;

            if (effectiveKey == null)
                return false;

            if (verifyDatabaseKey(db, effectiveKey)) {
                // Make sure connections really are encrypted with SQLCipher:
                if (!checkSqlCipher(db)) {
                    return false;
                }

                // Tables are created in list order; the first that fails stops the loop and
                // returns false, leaving later tables uncreated and onDatabaseEvent uncalled.
                DataList entityIds = db.getEntityIds();
                int n = entityIds.size();

                for (int i = 0; i < n; i++) {
                    EntityBase table = (EntityBase) entityIds.get(i);

                    if (!table.createTableIfMissing(db))
                        return false;
                }

                onDatabaseEvent(entityIds, db);

                DiagnosticLog.logWithHeader("Initted successfully");
                return true;
            }

            // On a failed verification addMissingColumns still runs; the method returns false
            // whatever it returns, logging a debug line only when it returns true.
            if (addMissingColumns(db)) {
                Log.debug("Failed to initialise database!");
            }
            return false;
        } catch (Throwable e) {
            DiagnosticLog.logException(e);
            return false;
        }
    }

    private boolean checkSqlCipher(Database db) throws SQLException {
        String deviceType = Session2.getPlatform();

        if (deviceType.equals("Android") || deviceType.equals("iOS")) {
            DataStore store = openConnectionFor(db);
            RecordReader rr = executeOn("PRAGMA cipher_version;", -1, -1, store);

            store.beginTransaction();

            if (rr.next())
                return true;

            Log.debug("Database is not using SQL Cipher for connections, so data would not be encrypted. Ending application immediately.");
            DiagnosticLog.logOnce("A serious error has occurred.");

            return false;
        }

        return true;
    }

    /**
     * Subclass hook; initDatabase calls it only after key verification fails.
     */
    protected abstract boolean addMissingColumns(Database db);

    /**
     * Field-value lookup with -1 for both the key index and the indexed value, the same markers
     * the NodeFilter path passes.
     */
    @Override
    public DataList queryEntities(int entityId, HashMap fieldValues) {
        return queryEntities(entityId, -1, -1, fieldValues);
    }

    @Override
    public DataList getAllEntities(int entityId) {
        // Because the filter is null, entity id 0 hits the guard in queryEntities(int, NodeFilter)
        // and gets null instead of every row.
        return queryEntities(entityId, (NodeFilter) null);
    }

    @Override
    public DataList queryEntities(int entityId, NodeFilter filter) {
        // Only the pair of id 0 and no filter is refused; id 0 with a filter, or any other id
        // without one, runs the query.
        if (entityId == 0 && filter == null) {
            DiagnosticLog.logErrorMessage("Trying to retrieve all patients. We shouldn't do this!");
            return null;
        }

        return DatabaseQueries.queryWithFilter(entityId, -1, -1, null, filter, this);
    }

    /**
     * Passes index as the key index, with -1 as the indexed value and no field map.
     */
    @Override
    public DataList queryByInt(int entityId, int index) {
        return queryEntities(entityId, index, -1, null);
    }

    /**
     * All non-filter lookups funnel here, passing a null filter to queryWithFilter; the NodeFilter
     * overload passes a null field map instead.
     */
    private DataList queryEntities(int entityId, int keyIndex, int indexedValue, HashMap fieldValues) {
        return DatabaseQueries.queryWithFilter(entityId, keyIndex, indexedValue, fieldValues, null, this);
    }

    /**
     * Selects all columns but passes 1 and 1 as the paging arguments. Auto-increment entities go
     * through executeOrderedQuery and count as present when the list is non-empty; others only
     * test for a first row. Exceptions inside the try give false.
     */
    @Override
    public boolean hasAnyEntities(int entityId) {
        String tableName = getEntityTag(entityId);
        Entity instance = EntityDatabase.createEntity(entityId);
        String columnNames = instance.getColumnNames();
        // The handle lookup sits outside the try, so a failure here propagates to the caller
        // rather than returning false.
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();
        String sql;

        try {
            StringBuilder sqlBuilder = new StringBuilder();

            sqlBuilder.append("SELECT ");
            sqlBuilder.append(columnNames);
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(tableName);

            sql = sqlBuilder.toString();

            if (instance.isAutoIncrement()) {
                DataList list = DatabaseQueries.executeOrderedQuery(1, 1, instance, dbType, sql, this);

                return !DataList.isNullOrEmpty(list);
            } else {
                RecordReader rr = DatabaseQueries.executeQuery(sql, dbType, 1, 1, this);
                return rr.next();
            }
        } catch (Exception e) {
            DiagnosticLog.logWithHeader("Caught exception whilst checking if row exists. Will return false");
            DiagnosticLog.logException(e);
            return false;
        }
    }

    /**
     * Returns the Dirty value of the row with this unique id: false when no row matches, and null
     * only when building or running the query throws.
     */
    @Override
    public Boolean getFlag(int entityId, String uniqueId) {
        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        Boolean flag = null;
        String sql = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder();

            sqlBuilder.append("SELECT ");
            sqlBuilder.append("Dirty");
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(tableName);
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append("UniqueId");
            sqlBuilder.append(" = '");
            sqlBuilder.append(escapeLiteral(uniqueId));
            sqlBuilder.append("'");

            sql = sqlBuilder.toString();

            boolean dirty = false;
            RecordReader rr = DatabaseQueries.executeQuery(sql, dbType, 1, 1, this);

            if (rr.next()) {
                dirty = rr.readBoolean();
            }

            flag = dirty;
        } catch (Exception e) {
            DiagnosticLog.logWithHeader("Error running SQL: " + sql);
            DiagnosticLog.logException(e);
        }

        return flag;
    }

    /**
     * Reads the DtCached timestamp of the row whose UniqueId equals the second argument; null when
     * no row matches or the query throws.
     */
    @Override
    public FuzzyDate findByKey(StorableEntity entity, String uneffectiveKey) {
        int entityId = entity.getEntityId();
        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        FuzzyDate foundDate = null;
        String sql = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder();

            sqlBuilder.append("SELECT ");
            sqlBuilder.append("DtCached");
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(tableName);
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append("UniqueId");
            sqlBuilder.append(" = '");
            sqlBuilder.append(escapeLiteral(uneffectiveKey));
            sqlBuilder.append("'");

            sql = sqlBuilder.toString();

            RecordReader rr = DatabaseQueries.executeQuery(sql, dbType, 1, 1, this);

            if (rr.next()) {
                foundDate = rr.readTimestamp();
            }
        } catch (Exception e) {
            DiagnosticLog.logWithHeader("Error running SQL: " + sql);
            DiagnosticLog.logException(e);
        }

        return foundDate;
    }

    /**
     * Opens a connection for the database type, runs one page of the query on it, and closes the
     * connection in finally on both return and exception. The unpaged query overload passes -1 for
     * start index and page size.
     */
    public RecordReader runQuery(String query, int dbType, int startIndex, int pageSize) throws SQLException {
        DataStore ds = null;
        RecordReader rr = null;

        try {
            ds = openConnection(dbType);
            return executeOn(query, startIndex, pageSize, ds);
        } finally {
            closeConnection(ds);
        }
    }

    @Override
    public RecordReader query(String query, int dbType) throws SQLException {
        return runQuery(query, dbType, -1, -1);
    }

    /**
     * Runs an update or DDL statement on the database of this type and returns the update count.
     */
    public int executeUpdate(String sql, int dbType) throws SQLException {
        DataStore ds = null;
        // The finally block closes the connection whether the statement succeeds or throws, as in
        // runQuery.
        try {
            ds = openConnection(dbType);
            return ds.countRows(sql);
        } finally {
            closeConnection(ds);
        }
    }

    /**
     * Runs the page on a store the caller already opened; it neither opens nor closes it, so
     * closing stays with the caller.
     */
    public RecordReader executeOn(String query, int startIndex, int pageSize, DataStore ds) throws SQLException {
        return ds.queryPage(query, startIndex, pageSize);
    }

    /**
     * Groups unique ids by SearchString: each distinct search string maps to a DataList of the ids
     * carrying it, in row order. E.g. rows (A,x), (B,y), (C,x) give x to [A, C] and y to [B]. A
     * failure is logged and the map built so far is returned.
     */
    @Override
    public HashMap getEntityFields(int entityId) {
        String tableName = getEntityTag(entityId);
        HashMap map = new HashMap();

        try {
            RecordReader rr = query("SELECT UniqueId,SearchString FROM " + tableName, Database.getDbTypeFor(entityId));
            String id;
            String field;

            while (rr.next()) {
                // Columns are read in SELECT order, so the id must be read before the search
                // string.
                id = rr.readString();
                field = rr.readString();

                DataList array = (DataList) map.get(field);

                if (array == null) {
                    array = new DataList();
                    map.put(field, array);
                }

                array.add(id);
            }
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }

        return map;
    }

    /**
     * The IDs are joined as a quoted, comma-separated list for the IN clause. Failures are only
     * logged, and give false.
     */
    @Override
    public boolean deleteEntities(int entityId, DataList entities) {
        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();
        String uniqueIds = DataList.joinWithQuotes(entities, ",", "'", true);

        try {
            executeUpdate("DELETE FROM " + tableName + " WHERE UniqueId IN (" + uniqueIds + ")", dbType);
            return true;
        } catch (Exception e) {
            DiagnosticLog.logException(e);
            return false;
        }
    }

    /**
     * Deletes every row of the entity's table; failures are only logged, so the caller gets no
     * signal.
     */
    @Override
    public void deleteEntitiesOfType(int entityId) {
        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        try {
            executeUpdate("DELETE FROM " + tableName, dbType);
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
    }

    /**
     * Adds to the caller's collection the UniqueId of each row with Dirty=1, keeping what it
     * already holds; a failure mid-read leaves the ids added so far.
     */
    @Override
    protected void collectEntities(int entityId, Collection entities) {
        int dbType;
        String entityTable;
        RecordReader rr;

        try {
            dbType = Database.getDbTypeFor(entityId);
            entityTable = getEntityTag(entityId);
            String query = TempBuffers.concatAll("SELECT UniqueId FROM ", entityTable, " WHERE Dirty=1");
            rr = query(query, dbType);

            while (rr.next()) {
                String uniqueId = rr.readString();

                entities.add(uniqueId);
            }
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
    }

    /**
     * The int argument is used as the entity id and the string as the unique id. Returns whether
     * that row exists with Dirty = 1; exists starts true, so any exception gives true.
     */
    @Override
    public boolean entityExists(int effectiveKey, String entityTable) {
        int dbType;
        boolean exists = true;

        try {
            dbType = Database.getDbTypeFor(effectiveKey);
            String tableName = getEntityTag(effectiveKey);
            String query = TempBuffers.concatAll("SELECT 1 FROM ", tableName,
                    " WHERE Dirty = 1 AND UniqueId = '", escapeLiteral(entityTable), "'");
            RecordReader pss = query(query, dbType);

            exists = pss.next();
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
        return exists;
    }

    /**
     * Prefers the table name from ReferenceDataSet; when that is empty, falls back to the
     * upper-cased tag, e.g. a tag patient gives PATIENT.
     */
    @Override
    public String getEntityTag(int entityId) {
        String tableName = ReferenceDataSet.getTableNameById(entityId);

        if (!StringUtils.isEmpty(tableName))
            return tableName;

        return EntityDatabase.getTagName2(entityId).toUpperCase();
    }

    /**
     * Reads every OBJECTTYPE and OBJECTVERSION pair from STOREDOBJECT in database type 1 as one
     * list; null when the query or read fails.
     */
    @Override
    public DataList listAllEntities() {
        String query = "SELECT OBJECTTYPE, OBJECTVERSION FROM STOREDOBJECT";
        DataList storedObjects = null;

        try {
            storedObjects = query(query, 1).readList();
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
        return storedObjects;
    }

    @Override
    public void closeConnection(DataStore conn) {
        DatabaseQueries.closeQuietly(conn);
    }

    /**
     * Finds rows whose UniqueId starts with the key plus an underscore, parses the number after
     * that prefix and loads the entity with the largest. E.g. key ABC with rows ABC_2 and ABC_10
     * gives prefix ABC_, values 2 and 10, so ABC_10 is loaded. Returns null when no row qualifies
     * or the entity id is not the supported one.
     */
    public Entity findLatestEntityByPrefix(int entityId, String effectiveKey) {
        if (entityId != SUPPORTED_ENTITY_ID) {
            Log.debug("This method has not been tested for entity ID " + entityId);
            return null;
        }

        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        StringBuilder keyBuilder = TempBuffers.borrowBuilder();

        keyBuilder.append(effectiveKey);
        keyBuilder.append("_");

        String keyPrefix = TempBuffers.finishBuilder(keyBuilder);
        StringBuilder sqlBuilder = TempBuffers.borrowBuilder();
        String uniqueIdColumn = "UniqueId";

        sqlBuilder.append("SELECT ");
        sqlBuilder.append(uniqueIdColumn);
        sqlBuilder.append(" FROM ");
        sqlBuilder.append(tableName);
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append(uniqueIdColumn);
        sqlBuilder.append(" LIKE '");
        StringUtils.appendEscapedLike(sqlBuilder, keyPrefix);
        // The % after the escaped prefix makes the pattern match any UniqueId beginning with it.
        sqlBuilder.append("%'");

        String sql = TempBuffers.finishBuilder(sqlBuilder);
        long maxValue = -1;
        String maxLiteralSuffix = null;

        try {
            RecordReader rr = query(sql, dbType);

            while (rr.next()) {
                String fullEffectiveKey = rr.readString();
                // Only a strictly larger value replaces the best so far, so ties keep the first
                // row read; since maxValue starts at -1, a row is chosen only if its value is 0 or
                // more.
                long value = Numbers.parseSuffixLong(keyPrefix, fullEffectiveKey);

                if (value > maxValue) {
                    maxValue = value;
                    maxLiteralSuffix = fullEffectiveKey;
                }
            }
        } catch (Exception e) {
            // A failure mid-read is logged, and the best row found before it is still loaded.
            DiagnosticLog.logException(e);
        }

        if (maxLiteralSuffix == null) {
            return null;
        }

        return getEntityByUniqueId(entityId, maxLiteralSuffix);
    }

    /**
     * Returns the Data text of the row with this unique id, quoted via appendQuoted; null when no
     * row matches or the query fails.
     */
    @Override
    public String getEntityString(int entityId, String uniqueId) {
        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();
        StringBuilder sqlBuilder = TempBuffers.borrowBuilder();
        String dataColumn = "Data";

        sqlBuilder.append("SELECT ");
        sqlBuilder.append(dataColumn);
        sqlBuilder.append(" FROM ");
        sqlBuilder.append(tableName);
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append("UniqueId");
        sqlBuilder.append(" = ");
        StringUtils.appendQuoted(sqlBuilder, uniqueId);

        String sql = TempBuffers.finishBuilder(sqlBuilder);
        RecordReader rr = null;
        String data = null;

        try {
            rr = query(sql, dbType);

            if (rr.next()) {
                data = rr.readString();
            }
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }

        return data;
    }

    /**
     * Loads full entities whose SearchString contains the text; null when the text is null, the
     * query fails, or reading the rows throws.
     */
    @Override
    public DataList searchEntities(int entityId, String query) {
        String columns = "UniqueId,Dirty,DtCached,DtLastActivity,Data";
        RecordReader rr = querySearch(entityId, query, columns);

        if (rr == null)
            return null;

        Entity entity = EntityDatabase.createEntity(entityId);
        DataList entities = null;

        try {
            entities = entity.readFromStream(rr, null);
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }

        return entities;
    }

    /**
     * Builds a contains-match, WHERE SearchString LIKE '%text%'; e.g. text O'B becomes LIKE
     * '%O''B%'. Null text, or a query that throws, gives null.
     */
    public RecordReader querySearch(int entityId, String query, String columnNames) {
        if (query == null) {
            return null;
        }

        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();
        StringBuilder sqlBuilder = new StringBuilder();
        String searchCol = "SearchString";

        sqlBuilder.append("SELECT ");
        sqlBuilder.append(columnNames);
        sqlBuilder.append(" FROM ");
        sqlBuilder.append(tableName);
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append(searchCol);
        sqlBuilder.append(" LIKE '%");
        // Double single quotes so the search text stays inside the literal
        sqlBuilder.append(query.replace("'", "''"));
        sqlBuilder.append("%'");

        String sql = sqlBuilder.toString();
        RecordReader rr = null;

        try {
            rr = query(sql, dbType);
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
        return rr;
    }

    /**
     * Matching runs on SearchString through queryByIds, so a row must contain every non-blank list
     * entry; the filter is passed to readFromStream as the entities are built.
     */
    @Override
    public DataList fetchEntities(int entityId, DataList includeList, NodeFilter filter) {
        String columns = "UniqueId,Dirty,DtCached,DtLastActivity,Data";
        RecordReader rr = queryByIds(entityId, includeList, columns);

        if (rr == null)
            return null;

        Entity entity = EntityDatabase.createEntity(entityId);
        DataList entities = null;

        try {
            entities = entity.readFromStream(rr, filter);
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }

        return entities;
    }

    /**
     * Each non-blank entry adds a (SearchString LIKE '%entry%') clause, and clauses are joined
     * with AND. E.g. [ab, blank, cd] gives WHERE (SearchString LIKE '%ab%') AND (SearchString LIKE
     * '%cd%'). A null or empty list returns null without building SQL.
     */
    public RecordReader queryByIds(int entityId, DataList includeList, String columns) {
        if (DataList.isNullOrEmpty(includeList)) {
            return null;
        }

        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        StringBuilder sqlBuilder = new StringBuilder();

        String searchCol = "SearchString";

        sqlBuilder.append("SELECT ");
        sqlBuilder.append(columns);
        sqlBuilder.append(" FROM ");
        sqlBuilder.append(tableName);
        sqlBuilder.append(" WHERE ");

        String search;
        // Stays true until a clause is written; it decides both whether AND is needed and, below,
        // whether any clause exists.
        boolean first = true;

        for (int i = 0; i < includeList.size(); i++) {
            search = (String) includeList.get(i);

            if ((StringUtils.isBlank(search)))
                continue;

            if (!first) {
                sqlBuilder.append(" AND ");
            }

            first = false;

            sqlBuilder.append("(");
            sqlBuilder.append(searchCol);
            sqlBuilder.append(" LIKE '%");
            // Double single quotes so the search text stays inside the literal
            sqlBuilder.append(search.replace("'", "''"));
            sqlBuilder.append("%')");
        }

        // All entries were blank, so no clause was added and null is returned rather than running
        // SQL that ends in WHERE.
        if (first)
            return null;

        String sql = sqlBuilder.toString();
        RecordReader rr = null;

        try {
            rr = query(sql, dbType);
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
        return rr;
    }

    /**
     * True when any row's SearchString contains the text; null text, a failed query or a read
     * error give false.
     */
    @Override
    public boolean hasEntityWithKey(int entityId, String searchString) {
        RecordReader rr = querySearch(entityId, searchString, "UniqueId");

        if (rr == null)
            return false;

        boolean result = false;

        try {
            if (rr.next()) {
                result = true;
            }
        } catch (Exception e) {
            Log.error(e);
        }

        return result;
    }

    /**
     * Selects the entity's columns where the named column equals the escaped, quoted value. A null
     * value gives an empty list without querying; a failure gives null.
     */
    @Override
    public DataList queryEntitiesByField(int entityId, String fieldValue, String columnName) {
        if (fieldValue == null)
            return new DataList();

        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        Entity entity = EntityDatabase.createEntity(entityId);
        String columnNames = entity.getColumnNames();
        DataList entities = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder();

            sqlBuilder.append("SELECT ");
            sqlBuilder.append(columnNames);
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(tableName);
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append(columnName);
            sqlBuilder.append(" = '");
            sqlBuilder.append(escapeLiteral(fieldValue));
            sqlBuilder.append("'");

            RecordReader rr = query(sqlBuilder.toString(), dbType);

            entities = entity.readFromStream(rr, null);
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }

        return entities;
    }

    /**
     * Builds a list such as IN ('x','O''K'), escaping each value. Elements are cast to String, so
     * a non-string throws ClassCastException, which is caught and logged, giving null. Null or
     * empty input gives an empty list without querying.
     */
    @Override
    public DataList queryEntitiesIn(int entityId, Collection fieldValues, String columnName) {
        if (fieldValues == null || fieldValues.size() == 0)
            return new DataList();

        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        Entity entity = EntityDatabase.createEntity(entityId);
        String columnNames = entity.getColumnNames();
        DataList entities = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder();

            sqlBuilder.append("SELECT ");
            sqlBuilder.append(columnNames);
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(tableName);
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append(columnName);
            sqlBuilder.append(" IN (");

            boolean first = true;
            String scId;

            for (Object uniqueKeyObject : fieldValues) {
                scId = (String) uniqueKeyObject;

                if (!first) {
                    sqlBuilder.append(',');
                } else {
                    first = false;
                }

                sqlBuilder.append('\'');
                sqlBuilder.append(escapeLiteral(scId));
                sqlBuilder.append('\'');
            }

            sqlBuilder.append(')');

            RecordReader rr = query(sqlBuilder.toString(), dbType);

            entities = entity.readFromStream(rr, null);
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }

        return entities;
    }

    /**
     * Each map entry adds column = value, joined with AND. String values are converted by toKey,
     * escaped and quoted; others are appended as toKey returns them, unquoted. E.g. Name Ann and
     * Age 3 give Name = 'Ann' AND Age = 3. A null map gives an empty list.
     */
    @Override
    public DataList queryEntitiesByMap(int entityId, HashMap fields) {
        if (fields == null)
            return new DataList();

        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        Entity entity = EntityDatabase.createEntity(entityId);
        String columnNames = entity.getColumnNames();
        DataList entities = null;

        try {
            StringBuilder sqlBuilder = new StringBuilder();

            sqlBuilder.append("SELECT ");
            sqlBuilder.append(columnNames);
            sqlBuilder.append(" FROM ");
            sqlBuilder.append(tableName);
            sqlBuilder.append(" WHERE ");

            // Here first is false until one condition is written and then marks that AND is
            // needed, the opposite sense to the first flags elsewhere in this class.
            boolean first = false;
            // HashMap key order is not fixed, so the order of conditions in the SQL can vary
            // between calls.
            Set keys = fields.keySet();
            EntityDatabase db2 = EntityDatabase.getInstance();
            EntityBase table = db2.getTableDefinition(entityId);

            for (Object key : keys) {
                Object fieldValue = fields.get(key);

                if (first) {
                    sqlBuilder.append(" AND ");
                }

                sqlBuilder.append((String) key);
                sqlBuilder.append(" = ");

                if (fieldValue instanceof String)
                    sqlBuilder.append("'");

                Object keyValue = table.toKey(fieldValue);

                if (fieldValue instanceof String)
                    sqlBuilder.append(escapeLiteral(String.valueOf(keyValue)));
                else
                    sqlBuilder.append(keyValue);

                if (fieldValue instanceof String)
                    sqlBuilder.append("'");

                sqlBuilder.append(" ");
                first = true;
            }

            RecordReader rr = query(sqlBuilder.toString(), dbType);

            entities = entity.readFromStream(rr, null);
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }

        return entities;
    }

    /**
     * isEmpty is called first, so uniqueId must be non-null. Empty gives false; otherwise true
     * when a row with that UniqueId exists, false when none does or the query fails.
     */
    @Override
    public boolean entityMatches(int entityId, String uniqueId) {
        if (uniqueId.isEmpty())
            return false;

        boolean match = false;
        String tableName = getEntityTag(entityId);
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("SELECT ");
        sqlBuilder.append("1");
        sqlBuilder.append(" FROM ");
        sqlBuilder.append(tableName);
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append("UniqueId");
        sqlBuilder.append(" = '");
        sqlBuilder.append(escapeLiteral(uniqueId));
        sqlBuilder.append("'");

        String sql = sqlBuilder.toString();

        try {
            int dbType = Database.getDbTypeFor(entityId);
            RecordReader rr = query(sql, dbType);

            if (rr.next()) {
                match = true;
            }
        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }

        return match;
    }

    @Override
    public long getCount(int entityId) {
        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        return countTable(tableName, dbType);
    }

    /**
     * Takes the table name from the definition itself rather than from getEntityTag.
     */
    @Override
    public long countRows(EntityBase tableDefinition) {
        int entityId = tableDefinition.getEntityId();
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();

        return countTable(tableDefinition.getTableName(), dbType);
    }

    /**
     * Returns the COUNT(1) of all rows, or -1 when the query fails, so a failure is told apart
     * from an empty table's 0.
     */
    public long countTable(String tableName, int dbType) {
        String sql = "SELECT COUNT(1) FROM " + tableName;
        long rv = 0;

        try {
            rv = query(sql, dbType).readLong();
        } catch (Exception e) {
            DiagnosticLog.logException(e);
            return -1;
        }
        return rv;
    }

    /**
     * Collects the UniqueIds of rows with Dirty = 0 whose DtLastActivity is before the value
     * getAttachmentName(since) returns, hands any found to deleteEntities(ids, entityId) and
     * returns them. A failed query returns null and deletes nothing; when none are found an empty
     * list is returned.
     */
    @Override
    public DataList queryEntities(int entityId, FuzzyDate since) {
        String tableName = getEntityTag(entityId);
        Database db = Database.findByEntity(entityId);
        int dbType = db.getDbType();
        RecordReader rr;
        DataList ids = new DataList();

        try {
            rr = null;

            EntityDatabase database = EntityDatabase.getInstance();
            String name = database.getAttachmentName(since);
            StringBuilder builder = new StringBuilder();

            builder.append("SELECT ");
            builder.append("UniqueId");
            builder.append(" FROM ");
            builder.append(tableName);
            builder.append(" WHERE ");
            builder.append("Dirty = ");
            builder.append(0);
            builder.append(" AND DtLastActivity < '");
            builder.append(name);
            builder.append("'");

            String sql = builder.toString();

            rr = query(sql, dbType);

            while (rr.next()) {
                ids.add(rr.readString());
            }
        } catch (Exception e) {
            DiagnosticLog.logException(e);
            return null;
        }

        if (ids.size() > 0)
            deleteEntities(ids, entityId);

        return ids;
    }

    /**
     * Copies the current user's stored database files to a second name: files matching the user's
     * file filter and the from-name are kept only if isStoredFile accepts them, backed up, then
     * copied to paths with the from-name swapped for the to-name. Returns false if the backup
     * returns null or any copy fails, and true otherwise, even when a backup check below is
     * logged.
     */
    @Override
    public boolean verifyFileChecksum(String checksumString, String uniqueRewrittenDatabaseName, String uniqueRewriteClause) {
        String filter = getDatabaseFileName(Session2.getUsername(), getBaseDirectory());
        String fromName = getStaffStoreName() + DatabaseQueries.joinTrimmed(checksumString, uniqueRewrittenDatabaseName);
        String toName = getStaffStoreName() + DatabaseQueries.joinTrimmed(checksumString, uniqueRewriteClause);
        DataList files = listFiles(filter, fromName);
        File file;

        // Walking backwards lets remove(i) drop an entry without shifting the ones still to be
        // visited.
        for (int i = files.size() - 1; i >= 0; i--) {
            file = (File) files.get(i);

            if (!FileUtils2.isStoredFile(file)) {
                files.remove(i);
            }
        }

        // Counted after filtering, so only accepted files are copied.
        int n = files.size();
        DataList bdr = FileUtils2.backupFiles(files);

        if (bdr == null)
            return false;

        File bd;
        String fromPath;
        String toPath;

        for (int i = 0; i < n; i++) {
            file = (File) files.get(i);
            fromPath = file.getAbsolutePath();
            // replace swaps every occurrence of the from-name in the absolute path, including any
            // inside directory names.
            toPath = fromPath.replace(fromName, toName);

            // The first failed copy returns false at once; copies already made stay in place.
            if (!FileUtils2.copyPath(fromPath, toPath, true)) {
                DiagnosticLog.logWithHeader("Failed to move " + fromPath + " to " + toPath);
                return false;
            }
        }

        n = bdr.size();

        for (int i = 0; i < n; i++) {
            bd = (File) bdr.get(i);

            // A backup that fileExistsInStore rejects is only logged; it does not change the
            // result.
            if (!FileUtils2.fileExistsInStore(bd)) {
                DiagnosticLog.logWithHeader("Failed to delete database backup [" + bd.getAbsolutePath() + "]");
            }
        }

        return true;
    }

    /**
     * Subclass supplies the files for a filter and name; verifyFileChecksum casts each element to
     * File.
     */
    protected abstract DataList listFiles(String filter, String directory);

    public static String buildTagMap() {
        return suffix;
    }

    /**
     * Doubles single quotes so the value can sit inside a '...' SQL literal, e.g. O'Neil becomes
     * O''Neil. Null stays null, which StringBuilder.append then writes as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Appends a test that every bit of the mask is set in the column: BITAND(column, bit) = bit
     * when no user is logged in, otherwise (column & bit) = bit. E.g. Flags with bit 4 gives
     * (Flags & 4) = 4.
     */
    public static void appendBitAnd(StringBuilder rv, String column, long bit) {
        if (EntityDatabase.isNoUserLoggedIn()) {
            rv.append("BITAND(");
            rv.append(column);
            rv.append(", ");
            rv.append(bit);
            rv.append(")");
        } else {
            rv.append("(");
            rv.append(column);
            rv.append(" & ");
            rv.append(bit);
            rv.append(")");
        }

        rv.append(" = ");
        rv.append(bit);

    }
}
