/*
 * Provides AbstractDatabase's storage hooks for a local store reached through DbManager:
 * connections, table creation, per-user file locations built from salted hashes of usernames, and
 * an encrypted key file. A key is made by loadKeyBytes and written encrypted by writeKeyFile at
 * the path from getDbFilePath, and decryptKeyFile reads it back with the same password. The static
 * convertClobTables checks each entity type's DATA column. Where the entity expects a large-object
 * column but the table does not have one, rebuildAsBlobTable copies the rows into a new blob table
 * and swaps the table names.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Collection;

import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.UncleanShutdownCheck;

public class LocalDataStore extends AbstractDatabase {

    public LocalDataStore() {
    }

    @Override
    public EntityDatabase createInstance() {
        return(new LocalDataStore());
    }

    @Override
    public EntityBase getEntityTable(int entityType,String entityTag,String databaseTag) {
        // The table name is the entity's tag followed by entityTag. The database is always the one
        // found for type 1, whatever databaseTag is.
        String tableTag = EntityDatabase.getInstance().getEntityTag(entityType) + entityTag;

        ObjectTableStore td = new ObjectTableStore(entityType);
        td.setTableName(tableTag);

        Database db = Database.findByType(1);

        // Drop the old table and create the new one.
        CachedTable.dropTable(db,tableTag);
        // Any table already under that name was dropped just before, so its rows are not carried
        // into the new table; null is returned when creation fails.
        boolean ptt = td.createTable(db,databaseTag);

        if (ptt) {
            return(td);
        }
        return(null);
    }

    @Override
    public boolean saveRecord(Database db,String tag) {
        return(CachedTable.dropTable(db,tag));
    }

    @Override
    public boolean deleteRecord(Database db,String tag) {

        boolean deleted = false;
        DbConnectionWrapper dbc = null;

        try {
            dbc = DbManager.connect(db);
            // Counts tables named tag in the PUBLIC schema, with single quotes doubled so the name
            // stays one SQL literal; the result is true only for a count above zero.
            if (dbc.query("SELECT COUNT(1) FROM Information_schema.Tables WHERE Table_Schema = 'PUBLIC'" +
                          " AND Table_Name = '" + String.valueOf(tag).replace("'", "''") + "'").readLong() > 0L) {
                deleted = true;
            }
        } catch (Exception ex) {
            // Any exception from connecting or querying is logged and gives false, and the finally
            // block still runs.
            DiagnosticLog.logException(ex);
            return(false);
        }
        finally {
            DbManager.closeQuietly(dbc);
        }
        return(deleted);
    }

    @Override
    public String getBaseDirectory() {
        return("data");
    }

    @Override
    public boolean verifyDatabaseKey(Database db,String dbName) {
        return(DbManager.openDatabase(db,dbName));
    }

    // Shuts down the database engine, unless no database is open.
    @Override
    public void resetStorage(boolean shutdown) {

        if (CollectionUtils.isEmpty((Collection) getOpenDatabases())) {
            return;
        }
        // A RuntimeException from the engine shutdown is logged and not rethrown, so callers go on
        // as if it succeeded.
        try {
            DbManager.shutdown(shutdown);
        } catch (RuntimeException ex) {
            DiagnosticLog.logException(ex);
        }
    }

    /** A new random key (64 hex characters), written to the key file under the password. */
    @Override
    public byte[] loadKeyBytes(String name, String directory, char[] password) throws IOException {
        byte[] keyBytes = StringUtils.toHex(CryptoUtil.randomBytes(256)).getBytes();
        // The key is written before it is returned; if writeKeyFile fails it throws
        // UncheckedIOException, so the caller never receives a key that was not stored.
        writeKeyFile(new File(getDbFilePath(name, directory)), keyBytes, password);
        return keyBytes;
    }

    /** The key file's content decrypted with the password; null when it cannot be read. */
    @Override
    public byte[] decryptKeyFile(File file, char[] password) {
        try {
            // Only IOException is turned into null; any other exception from the provider reaches
            // the caller.
            return StreamEncryptor.getProvider().decrypt(Files.readAllBytes(file.toPath()), password);
        } catch (IOException ex) {
            DiagnosticLog.logException(ex);
            return null;
        }
    }

    @Override
    public void writeKeyFile(File file, byte[] data, char[] password) {
        try {
            // Parent directories are created first so the write works for a user folder that does
            // not exist yet. The IOException is logged and rethrown unchecked because this
            // override declares no checked exception.
            Files.createDirectories(file.toPath().getParent());
            Files.write(file.toPath(), StreamEncryptor.getProvider().encrypt(data, password));
        } catch (IOException ex) {
            DiagnosticLog.logException(ex);
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public DataStore openConnection(int dbType) {

        // Get the Database object.
        Database db = Database.findByType(dbType);
        return(openConnectionFor(db));
    }

    @Override
    public DataStore openConnectionFor(Database db) {
        DataStore rs = DbManager.connect(db);
        return(rs);
    }

    @Override
    protected boolean closeDatabaseConnection(Database db) {
        DiagnosticLog.logErrorMessage("Unimlemented");
        return(false);
    }

    @Override
    public boolean isOpen() {
        return(DbManager.deleteDataDirectory());
    }

    // ////////////////////////////////////////////////////////////////////////////
    // USER DATABASE FUNCTIONS.                                                  //
    // ////////////////////////////////////////////////////////////////////////////

    /** A user's files are kept under a salted hash of the username. */
    @Override
    public String getDatabaseFileName(String username, String directory) {
        return(SaltedHashUtil.buildSaltedHash(username,directory));
    }

    @Override
    public boolean hasUserDatabase(String username) {
        // A user counts as present when the version file for the salted hash of the username with
        // "data" exists under the user store; ForgottenPasswordDialog relies on this to choose
        // which spelling of the name to use.
        String name = SaltedHashUtil.buildSaltedHash(username,"data");
        return(DbManager.getVersionFile(getUserStoreName(),name).exists());
    }

    @Override
    public boolean hasDatabaseForUser(String username,String dbName) {
        // The hash comes from the cached session username, not from the username argument, which
        // only forms the target path together with dbName; with nothing cached the result is
        // false.
        String localUser = Session2.getUsername();
        if (localUser != null) {
            String name = SaltedHashUtil.buildSaltedHash(localUser,"data");
            String target = getStaffStoreName() + StoreNameUtil.joinTrimmed(username,dbName);
            return(DbManager.getPropertiesFile(target,name).exists());
        }
        DiagnosticLog.logErrorMessage("Username has not been cached. Cannot look for local DB.");
        return(false);
    }

    @Override
    public String getDbFilePath(String username,String target) {
        // loadKeyBytes uses this path as the key file location, so it is the version file for that
        // name and target.
        File  tgt = DbManager.getVersionFile(username,target);
        return(tgt.getAbsolutePath());
    }

    @Override
    public EntityBase getTableDefinition(int table) {
        // Classification 0 gives a blob table store and 1 an object table store; anything else is
        // logged and gives null.
        int etype = classifyEntityId(table);

        if (etype == 0) {
            return(new BlobTableStore(table));
        } else if (etype == 1) {
            return(new ObjectTableStore(table));
        }
        // Else.
        DiagnosticLog.logErrorMessage("Unexpected table type " + etype);
        return(null);
    }

    @Override
    public void onDatabaseEvent(DataList etypes,Database db) {

        // Schema migration runs for each listed entity only after an unclean shutdown was
        // detected, and otherwise nothing happens; every element of etypes must be an EntityBase.
        if (UncleanShutdownCheck.wasUncleanShutdown()) {
            int size = etypes.size();
            for (int i = 0; i < size; i++) {
                EntityBase tb = (EntityBase) etypes.get(i);
                tb.migrateSchema(db);
            }
        }
    }

    /**
     * For each entity type, reload means the entity expects a CLOB column and isClob means its
     * DATA column already is one. Only a type that expects one but lacks it is rebuilt. Failures
     * inside rebuildAsBlobTable's try block are logged there, so the loop carries on with the next
     * type.
     */
    public static void convertClobTables() {
        // Whether the user has already been told about the conversion.
        boolean showUI = false;

        // First see if any tables can be converted.
        DataList etypes = EntityDatabase.getAllEntityIds();
        int size = etypes.size();
        for (int i = 0; i < size; i++) {
            int etype = etypes.getInt(i);
            boolean reload = EntityDatabase.createEntity(etype).usesClobColumn();
            boolean isClob = findOpenDatabase(etype);

            if (reload && !isClob) {
                if (!showUI) {
                    Log.debug("Having to convert clob tables for user.");
                    // Tell the user once, before the first conversion.
                    ErrorDialog.parseAnswers(
                                          "A one-off performance optimisation will be made to your data. This will take a few minutes.");
                    showUI = true;
                }
                rebuildAsBlobTable(etype);
            }
        }
    }

    /**
     * Works through a temporary table so the original stays in place until the copy is verified.
     * For table T it drops and recreates T_TEMP, copies rows by id, compares counts, renames T to
     * T_OLD and T_TEMP to T, then drops T_OLD.
     */
    public static void rebuildAsBlobTable(int entityType) {
        Database database = Database.findByEntity(entityType);
        int dbType = database.getDbType();
        EntityBase ob2br = Database.findEntityStorage(entityType);
        String oldName = ob2br.getTableName();
        String newName = ob2br.getTableName() + "_TEMP";
        BlobTableStore biStore = new BlobTableStore(entityType);
        biStore.setTableName(newName);
        boolean showFatal = false;

        try {
            DiagnosticLog.logWithHeader("Converting table [" + oldName + "] to CLOB");

            DiagnosticLog.logWithHeader("Dropping new table if exists [" + newName + "]");
            biStore.dropTable();

            DiagnosticLog.logWithHeader("Creating new table [" + newName + "]");
            biStore.createTableIfMissing(database);

            DiagnosticLog.logWithHeader("Copying data from [" + oldName + "] to [" + newName + "]");
            DataList idList = EntityDatabase.getInstance().getUniqueIds(entityType);
            // The ids are sorted and split by DataList.partition with size 10, so the batches run
            // in id order.
            idList.sort();

            int size = 10;
            DataList idGroups = DataList.partition(idList,size);
            int num = idGroups.size();

            for (int i = 0; i < num; i++) {
                int j = 0;
                DataList group = (DataList) idGroups.get(i);
                StringBuilder partione = new StringBuilder();
                int grpNum = group.size();

                for (j = 0; j < grpNum; j++) {
                    String id = (String) group.get(j);
                    // Each group's INSERT statements are joined with semicolons and run in one
                    // call, with every id's single quotes doubled.
                    partione.append("INSERT INTO " + newName + " SELECT * FROM " + oldName + " WHERE UNIQUEID = '" +
                                    String.valueOf(id).replace("'", "''") + "'; ");
                }

                EntityDatabase.getInstance().getIntValue(partione.toString(),dbType);
                DiagnosticLog.logWithHeader("Copied batch " + ((i) + 1) + " of " + num);
            }

            DiagnosticLog.logWithHeader("Checking counts of [" + oldName + "] and [" + newName + "]");
            long oldCount = EntityDatabase.getInstance().countRows(ob2br);
            long newCount = EntityDatabase.getInstance().countRows(biStore);

            // A count mismatch aborts before any rename, so the original table is untouched and
            // the catch block drops the temporary one.
            if (oldCount != newCount) {
                throw new Exception("Counts are different: old table: [" + oldCount + "] new table: [" + newCount +
                                    "] not converting");
            }

            String renamedTableName = ob2br.getTableName() + "_OLD";
            DiagnosticLog.logWithHeader("Renaming [" + oldName + "] to [" + renamedTableName + "]");
            if (!ob2br.renameTable(renamedTableName)) {
                throw new Exception("Failed to rename table out of the way [" + oldName + "]");
            }

            // The flag is set only between the two renames. A failure there leaves no table under
            // the original name, so the catch block shows the fatal dialog; it is cleared once the
            // second rename succeeds.
            showFatal = true;

            DiagnosticLog.logWithHeader("Renaming [" + newName + "] to [" + oldName + "]");
            if (!biStore.renameTable(oldName)) {
                throw new Exception("Failed to rename new table in. Tried to rename [" + newName + "] to [" + oldName +
                                    "]");
            }
            showFatal = false;

            DiagnosticLog.logWithHeader("Dropping [" + renamedTableName + "]");
            BlobTableStore biStore2 = new BlobTableStore(entityType);
            biStore2.setTableName(renamedTableName);
            biStore2.dropTable();

            DiagnosticLog.logWithHeader("Finished converting table [" + oldName + "] to CLOB");
        } catch (Exception ex) {

            DiagnosticLog.logWithHeader("Failed to convert data from varchar to CLOB.");
            DiagnosticLog.logException(ex);

            if (showFatal) {
                ErrorDialog.show(
                                 "A serious error has occured, and data has been corrupted. You must re-install Mobile Working.",
                                 "-~10~Ok");
            }

            biStore.dropTable();
        }
    }

    private static boolean findOpenDatabase(int entityType) {
        try {
            String tag = EntityDatabase.getInstance().getEntityTag(entityType);
            int dbType = Database.findByEntity(entityType).getDbType();

            // Types not classified as 0 return false without a query. For type 0 the DATA column's
            // type must equal "CHARACTER LARGE OBJECT" exactly, and any exception, including a
            // missing row, is logged and gives false.
            if (EntityDatabase.classifyEntityId(entityType) != 0) {
                return(false);
            }

            // Else.
            RecordReader rs = EntityDatabase.getInstance().query("SELECT DATA_TYPE " +
                                                                  "FROM INFORMATION_SCHEMA.COLUMNS WHERE " +
                                                                  "TABLE_NAME = '" + String.valueOf(tag).replace("'", "''") + "' " +
                                                                  "AND COLUMN_NAME = 'DATA'",dbType);

            rs.next();
            String data_type = rs.readString();
            return((data_type.equals("CHARACTER LARGE OBJECT")));
        } catch (Exception ex) {
            DiagnosticLog.logException(ex);
        }
        return(false);
    }

    @Override
    public boolean importDatabase(File inputFile,String importedDbname,
                                     String selectedFilename,String username,String password) {
        DiagnosticLog.logErrorMessage("Unimplemented");
        return(false);
    }

    @Override
    public DataStore openFileConnection(File inputFile) {
        DiagnosticLog.logErrorMessage("Unimlemented");
        return(null);
    }

    @Override
    protected DataList listFiles(String directoryToList,final String fileName) {
        return(DbManager.getDatabaseFiles(directoryToList,fileName));
    }

    @Override
    public String getAttachmentName(FuzzyDate fd) {
        return(fd.toExactString());
    }

    @Override
    protected boolean addMissingColumns(Database db) {
        return(true);
    }

    @Override
    public boolean deleteDatabaseFile(String baseDir) {
        // Makes the same salted-hash call as ForgottenPasswordDialog's deleteLocalData, with
        // baseDir in place of the username and the same "data" and application directory
        // arguments.
        return(SaltedHashUtil.verifyHash(baseDir,"data",SoftwareUpdateHandler.appDir));
    }

    @Override
    public boolean isReady() {
        return(false);
    }
}
