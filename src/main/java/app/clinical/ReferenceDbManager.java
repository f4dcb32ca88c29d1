/*
 * Loads and replaces reference data in two ways. importTable fetches one table's compressed CSV
 * and loads it in batches, through the ReferenceHost, into a temp table. Under the database write
 * lock it then drops the live table and renames the temp one into its place.
 * importLocalReferenceData and downloadFullReference instead build a whole database file: they
 * decompress a packaged or downloaded stream into a _TEMP file, index it, write a copy and rename
 * the copy to the _NEW name. setReferenceHost must be called first, and static flags keep to one
 * local import at a time and let retryDownload be cancelled.
 */
package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReferenceDbManager {

    private static final long POLL_DELAY_MS = 500;

    // This is the "new" file that is created and then swapped with the actual
    // database.
    public static final String NEW_SUFFIX = "_NEW";

    public static final String DB_FILE_NAME = "Reference.db";
    public static final String JOURNAL_FILE_NAME = "Reference.db-journal";

    // This is the extension for the temp file the reference database is
    // unpacked into.
    public static final String TEMP_SUFFIX = "_TEMP";

    // This is the suffix for the table that contains the "new" data
    private static final String NEW_TABLE_SUFFIX = "_NEW";

    // Suffix of the temp table that imported rows are written to before
    // it is swapped in.
    private static final String TEMP_TABLE_SUFFIX = "_TEMPNEW";

    // Disk space the import may use; a warning is logged if less than this is left.
    private static final long MIN_FREE_SPACE_BYTES = 1288490188L;

    /**
     * Both stay -1 until updateFreeSpaceThreshold reads a positive total and free space, and
     * checkFreeSpace does nothing while either is zero or below.
     */
    private static long totalDiskSpace = -1;
    private static long freeSpaceThreshold = -1;

    // Set once the low disk space warning has been logged.
    private static boolean diskSpaceWarned = false;

    /**
     * Filled on the first getAllImportables call; from then on that same list instance is returned
     * to every caller.
     */
    private static DataList _importables = null;
    /**
     * Set through setReferenceHost and called by most import paths, so it must be set before any
     * of them runs or they fail with a NullPointerException.
     */
    private static ReferenceHost _referenceHost = null;

    /**
     * Bounds the loops in prepareNewFiles and prepareDownloadedFiles; prepareReferenceDb compares
     * its attempt number with this to decide whether to rethrow.
     */
    public static final int MAX_ATTEMPTS = 2;

    /**
     * Claimed with compareAndSet by importLocalReferenceData, so a concurrent second call returns
     * false at once; that method's finally block releases it.
     */
    private static AtomicBoolean updateRunning = new AtomicBoolean(false);
    /**
     * Set in the same finally block whatever the outcome and never cleared here; isReferenceReady
     * reads it in offline mode.
     */
    private static AtomicBoolean updateFinished = new AtomicBoolean(false);

    /**
     * retryDownload sets this and checks it under unpackLock before each attempt; cancelUnpack
     * clears it to end the loop.
     */
    private static final AtomicBoolean unpackPending = new AtomicBoolean(false);
    /**
     * Held by retryDownload for the whole of each attempt, so taking it in cancelUnpack waits for
     * a running attempt to end.
     */
    private static final Object unpackLock = new Object();

    public static void setReferenceHost(ReferenceHost host) {
        _referenceHost = host;
    }

    public static long importBytes(byte[] tableBytes, String fileName) throws IOException {
        return _referenceHost.importBytes(tableBytes, fileName);
    }

    public static long importStream(InputStream cis, String errorMessage)
            throws IOException {
        return _referenceHost.importStream(cis, errorMessage);
    }

    /**
     * Returns a new list each call that holds the cached importables except instances of
     * Ctv3CodeEntry, PrecautionCode or ClinicalAlertRule. Each skipped entry is logged by table
     * name, and the cached list itself is not changed.
     */
    public static DataList getImportableStorables() {

        DataList result = new DataList();

        DataList applicables = getAllImportables();
        for (int i = 0; i < applicables.size(); i++) {

            RecordSource source = (RecordSource) applicables.get(i);

            // We need to filter out certain tables
            if (source instanceof Ctv3CodeEntry) {
                DiagnosticLog.logWithHeader("Not adding importable for "
                        + source.getTableName());
            } else if (source instanceof PrecautionCode) {
                DiagnosticLog.logWithHeader("Not adding importable for "
                        + source.getTableName());
            } else if (source instanceof ClinicalAlertRule) {
                DiagnosticLog.logWithHeader("Not adding importable for "
                        + source.getTableName());
            } else {
                result.add(source);
            }
        }

        return result;
    }

    /**
     * Builds the 24 record sources once. The last three added are the ones getImportableStorables
     * drops. Any change a caller makes to the returned list is seen by all later callers.
     */
    public static DataList getAllImportables() {

        // Build up the list of expected entities
        if (_importables == null) {
            _importables = new DataList();
            _importables.add(new CodeHierarchyEntry());
            _importables.add(new AllergyRecord());

            _importables.add(new CodedItem());
            _importables.add(new ReadCode());

            _importables.add(new ActionGroup());

            _importables.add(new IngredientCode());

            _importables.add(new ClinicalMessageRule());

            _importables.add(new SafetyMessage());

            _importables.add(new IngredientSet());
            _importables.add(new ProductIngredientBase());
            _importables.add(new ProductIngredient());


            _importables.add(new InteractionGroupMessage());

            _importables.add(new InteractionMessage());

            _importables.add(new ProductAction());

            _importables.add(new ProductInteractionGroup());

            _importables.add(new TextMessage());
            _importables.add(new ProductMessage());
            _importables.add(new OrderableMedSettings());
            _importables.add(new OrderableMedRouteMessage());
            _importables.add(new ReadCodeCondition());

            _importables.add(new MultilexDrug());
            _importables.add(new Ctv3CodeEntry());
            _importables.add(new PrecautionCode());
            _importables.add(new ClinicalAlertRule());
        }

        return _importables;
    }

    /**
     * An IOException is logged and turned into a null result, which callers must check.
     */
    public static byte[] readFileBytes(File file) {
        try {
            return FileUtils2.getFileStore().readFile(file.getAbsolutePath());
        } catch (IOException ioe) {
            DiagnosticLog.logException(ioe);
            return null;
        }
    }

    /**
     * Fetches one table and imports it. Returns -1 when the import succeeds and 0 when the body is
     * null or the import fails; any other non -1 status from the host is handed back unchanged.
     * Pending mode names the table by its table name, otherwise by its alias.
     */
    public static int processImport(ReferenceDataTask rdt, int version,
            boolean pendingEntityMode) {

        String errorString = "";
        RecordSource source = rdt.getSource();

        String alias;
        if (pendingEntityMode) {
            alias = source.getTableName();
        } else {
            alias = source.getAlias();
        }
        // buildRequest puts the name into the request's file name and the sort expression into its
        // path.
        BufferedCrcChecksum response = newImportRequest(version, alias,
                source.getSortExpression());

        // Only -1 lets the import go ahead.
        int responseStatus = _referenceHost.handleResponse(rdt, version,
                pendingEntityMode, response);
        if (responseStatus != -1) {
            return responseStatus;
        }

        byte[] tableBytes = response.toBytes();
        if (tableBytes == null) {
            return 0;
        }

        // Drops the reply's text buffer once the bytes are taken, so the reply does not keep it
        // during the long import.
        response.setBuffer((StringBuilder) null);
        boolean result = importTable(tableBytes, source, pendingEntityMode, null);
        if (!result)
        {
            return 0;
        }

        return -1;
    }

    /**
     * processImport later reads the whole reply with toBytes; newDownloadStream instead writes the
     * reply into an OutputStream.
     */
    public static BufferedCrcChecksum newImportRequest(int version, String fileName, String path) {

        RetrieveFileMessage request = buildRequest(version, fileName, path);

        return new BufferedCrcChecksum(request);
    }

    public static ChunkDownloader newDownloadStream(int version, String fileName,
            String path, OutputStream output) {

        RetrieveFileMessage request = buildRequest(version, fileName, path);
        // Only streamed requests set reference type 1; buffered ones from newImportRequest do not
        // set it.
        request.setReferenceType(1);
        return new AsyncFileWriter(request, output);
    }

    private static RetrieveFileMessage buildRequest(int version, String fileName,
            String path) {
        RetrieveFileMessage request = new RetrieveFileMessage();
        request.setFileName(fileName);
        request.setFilePath(path);

        request.setVersion(version);

        return request;
    }

    /**
     * Maps the download status. 1 stays 1. 102 outside pending mode returns
     * rdt.applyVersion(version, true). Any other non-zero status gives 0, and 0 gives -1, which
     * processImport reads as go ahead. Example: 102 in pending mode skips the applyVersion branch
     * and returns 0. rdt is touched only outside pending mode, so it may be null otherwise.
     */
    public static int handleResponse(ReferenceDataTask rdt, int version,
            boolean pendingEntityMode, ChunkDownloader response) {
        int responseStatus = response.download(0, false);
        if (responseStatus == 1) {
            return 1;
        }

        if (!pendingEntityMode) {
            if (responseStatus == 102) {
                return rdt.applyVersion(version, true);
            }
        }

        if (responseStatus != 0) {
            return 0;
        }

        return -1;
    }

    /**
     * Replaces one entity table with the rows in tableBytes. Rows go into a temp table, and the
     * live table is dropped only after both batch passes finish, so any earlier failure returns
     * false without reaching the swap. Any Throwable, including one from the swap itself, is
     * logged and gives false.
     */
    public static boolean importTable(byte[] tableBytes,
            RecordSource recordSource, boolean pendingEntityMode, ProgressListener progressListener) {

        ProgressListener progressTask = progressListener;
        // A supplied listener is used as is; otherwise the host makes one named from getCount(),
        // e.g. 12 gives ReferenceImport_12.
        if (progressTask == null) {
            int typeId = recordSource.getCount();
            progressTask = _referenceHost.createProgressTask("ReferenceImport_" + typeId);
        }
        progressTask.start();
        try {
            int typeId = recordSource.getCount();

            WorkingStorable workingStorable = recordSource.getFactory();

            EntityBase storageUser = Database.findStorageFor(workingStorable);

            String displayName = storageUser.getEntityName();
            progressTask.setDisplayText("Preparing " + displayName + ".");

            // This will be constant whether pendingEntityMode is on or off.
            String tableName = storageUser.getTableName();

            Object path = null;

            EntityBase tempTable;
            // Pending mode starts from an empty temp table and only inserts. Otherwise the temp
            // table starts as a copy of the live table, and the delete pass below runs before the
            // insert pass.
            if (pendingEntityMode) {

                DiagnosticLog.logWithHeader("Creating empty temp table for " + tableName);

                tempTable = EntityDatabase.getInstance().getEntityTable(typeId, TEMP_TABLE_SUFFIX, null);

            } else {
                DiagnosticLog.logWithHeader("Creating temp copy  of " + tableName);
                tempTable = EntityDatabase.getInstance().getEntityTable(typeId, TEMP_TABLE_SUFFIX, tableName);

                DiagnosticLog.logWithHeader("Finished copying table " + tableName);
            }

            // Saves a record in the database found by type 1, naming the tag plus _NEW, e.g. tag X
            // gives X_NEW.
            Database reference = Database.findByType(1);
            String tableNameTemp = EntityDatabase.getInstance()
                    .getEntityTag(typeId)
                    + "_NEW";
            EntityDatabase.getInstance().saveRecord(reference, tableNameTemp);

            if (tempTable == null) {
                return false;
            }

            // This is the stream to read from in order to import the source
            // data
            FileInputStream fis = null;
            BufferedInputStream bis = null;

            // This is the intermediate file holding the decompressed CSV.
            File tempFile = null;

            // The finally block below runs on every exit, including the early returns on a failed
            // batch: it closes the streams, deletes the decompressed file and completes the
            // progress task.
            try {
                DiagnosticLog
                        .logWithHeader("Decompressing CSV to file for table "
                                                    + tempTable.getTableName());

                // Actually create the temp file here and decompress the
                // content into it so that we can determine its size.
                tempFile = _referenceHost.decompressToFile(tableBytes);

                path = null;

                DiagnosticLog
                        .logWithHeader("Processing decompressed CSV file for table "
                                                    + tempTable.getTableName());

                progressTask.setDisplayText("Loading " + tempTable.getEntityName() + ".");

                // Now, this allows us to determine how much has been read.
                long remainingEntities = tempFile.length();

                // Progress is counted in bytes of the decompressed file, not rows. Total and
                // remaining work both start at its length, and the batch helpers later lower the
                // remaining figure.
                progressTask.setTotalWork(remainingEntities);

                progressTask.setRemainingWork(remainingEntities);

                // This is the actual stream of the data.
                fis = new FileInputStream(tempFile);

                bis = new BufferedInputStream(fis);

                // This is the in memory buffer used to break up the file into
                // rows
                CsvRowReader csvRowReader = new CsvRowReader(bis);

                if (!pendingEntityMode) {
                    Boolean result;
                    // Each host call handles one batch. True means call again with the same
                    // reader, false means the file is done, and null aborts the import.
                    do {
                        result = _referenceHost.deleteRows(recordSource, progressTask,
                                tempTable, fis, csvRowReader);

                        // Returning here skips the swap; the finally block still removes the temp
                        // file.
                        if (result == null) {
                            DiagnosticLog
                                    .logMessage("Done some deletes but had an error so not continuing for table "
                                                        + tempTable.getTableName());
                            return false;
                        }
                    } while (result == true);
                    DiagnosticLog
                            .logMessage("Finished deletes for table "
                                                + tempTable.getTableName());

                    // Read the file again from the start for the inserts.
                    IoUtils.closeQuietly(bis);
                    // The delete pass has used up the stream. fis is reassigned as well as the
                    // reader so that the finally block closes the new stream and the insert
                    // batches report progress from it.
                    fis = new FileInputStream(tempFile);
                    bis = new BufferedInputStream(fis);
                    csvRowReader = new CsvRowReader(bis);
                }

                Boolean result;
                // Same true, false and null contract as the delete loop, with pendingEntityMode
                // passed on to the host.
                do {
                    result = _referenceHost.insertRows(recordSource, pendingEntityMode,
                            progressTask, tempTable, fis, csvRowReader);

                    if (result == null) {
                        DiagnosticLog
                                .logMessage("Done some inserts but had an error so not continuing for table "
                                                    + tempTable.getTableName());
                        return false;
                    }
                } while (result == true);

                DiagnosticLog
                        .logMessage("Finished inserts for table "
                                            + tempTable.getTableName());
                progressTask.setRemainingWork(-1);
            } finally {
                IoUtils.closeQuietly(fis);
                IoUtils.closeQuietly(bis);
                if (tempFile != null) {
                    // A file that cannot be deleted is only logged and does not change the result.
                    if (!tempFile.delete()) {
                        DiagnosticLog.logWithHeader("Failed to delete " + tempFile);
                    }
                }
                progressTask.complete();
            }

            DiagnosticLog.logWithHeader("Finished saving to " + tempTable.getTableName());

            DiagnosticLog
                    .logWithHeader("Swapping tables.");

            // dropTable and renameTable both run while Database.lockWrite is held, and unlockWrite
            // is in finally. If either throws, the lock is still released and the outer catch
            // returns false.
            Database.lockWrite();
            try {
                Database.findStorageFor(workingStorable).dropTable();

                String tag = EntityDatabase.getInstance().getEntityTag(typeId);

                tempTable.renameTable(tag);
                DiagnosticLog.logWithHeader("Successfully swapped into " + tag);

            } finally {
                Database.unlockWrite();
            }

            return true;
        } catch (Throwable e) {

            DiagnosticLog.logException(e);

            return false;
        }
    }

    /**
     * Reads on from the reader's current position, collecting non-cacheable storables. When
     * maxRows are held it sends them through deleteBatch and returns true, leaving the rest for
     * the next call. At end of file it flushes any remainder and returns false, and a failed batch
     * returns null. Example: maxRows 500 with 1,200 matching rows gives three calls returning
     * true, true, false, with batches of 500, 500 and 200.
     */
    public static Boolean deleteRows(RecordSource recordSource, ProgressListener progressTask,
            EntityBase tempTable, FileInputStream fis, CsvRowReader csvRowReader) throws IOException {

        // Bytes fis had left when this call began; deleteBatch adds them to the bytes still unread
        // when it reports progress.
        int available = fis.available();
        DataList entityList = new DataList();

        int maxRows = recordSource.getMaxRows();

        DataList entry = csvRowReader.readRow();
        int countReadInThisSet = 0;
        while (entry != null) {
            // setRecords loads the row with pending mode off before the parent's factory is read,
            // so these two calls must stay in this order.
            RecordSource parent = recordSource.getParent();
            parent.setRecords(entry, false);
            WorkingStorable storable = parent.getFactory();

            boolean isInteresting = false;

            // Debug-device tracing only: one fixed Read code is logged as it passes, and this does
            // not change which rows are collected.
            if (Session2.isDebugDeviceId()) {
                if (storable instanceof ReadCode) {
                    ReadCode rc = (ReadCode) storable;
                    String code = rc.getCode();

                    if ("Y12fe".equals(code)) {
                        isInteresting = true;

                        DiagnosticLog.logMessage("Found Read code " + code
                                + ", add=" + storable.isCacheable());
                    }
                }
            }

            // Only storables that report not cacheable are gathered here; insertRows gathers the
            // ones that report cacheable.
            if (!storable.isCacheable()) {
                if (Session2.isDebugDeviceId()) {
                    if (isInteresting) {
                        DiagnosticLog.logMessage("Going to delete special Read code");
                    }
                }

                entityList.add(storable);
                countReadInThisSet++;
            }

            // This is checked after every row read. With maxRows of 0 or less it is true after the
            // first row, so each call then handles a single row.
            if (entityList.size() >= maxRows) {
                if (!deleteBatch(progressTask, tempTable, fis, available,
                        entityList)) {
                    DiagnosticLog
                            .logMessage("Error deleting " + countReadInThisSet
                                                + " rows.");
                    return null;
                }

                DiagnosticLog
                        .logMessage("Deleted " + countReadInThisSet
                                            + " rows, more to check.");
                return true;
            }

            entry = csvRowReader.readRow();
        }

        if (!CollectionUtils.isEmpty(entityList)) {
            if (!deleteBatch(progressTask, tempTable, fis, available, entityList)) {
                DiagnosticLog
                        .logMessage("Error deleting " + countReadInThisSet
                                            + " rows.");
                return null;
            }
        }

        DiagnosticLog
                .logMessage("Deleted " + countReadInThisSet
                                    + " rows, no more to check.");
        return false;
    }

    /**
     * Insert-pass twin of deleteRows. It gathers cacheable storables, saves each full batch
     * through saveBatch and returns true, flushes the rest and returns false at end of file, and
     * returns null when a save fails.
     */
    public static Boolean insertRows(RecordSource recordSource, boolean pendingEntityMode,
            ProgressListener progressTask, EntityBase tempTable, FileInputStream fis,
            CsvRowReader csvRowReader) throws IOException {

        DataList entityList = new DataList();

        DataList entry = csvRowReader.readRow();

        int maxRows = recordSource.getMaxRows();
        int countReadInThisSet = 0;

        while (entry != null) {

            RecordSource parent = recordSource.getParent();

            parent.setRecords(entry, pendingEntityMode);
            WorkingStorable storable = parent.getFactory();

            boolean isInteresting = false;

            if (Session2.isDebugDeviceId()) {
                if (storable instanceof ReadCode) {
                    ReadCode rc = (ReadCode) storable;
                    String code = rc.getCode();

                    if ("Y12fe".equals(code)) {
                        isInteresting = true;

                        DiagnosticLog.logMessage("Found Read code " + code
                                + ", add=" + storable.isCacheable());
                    }
                }
            }

            if (storable.isCacheable()) {
                if (Session2.isDebugDeviceId()) {
                    if (isInteresting) {
                        DiagnosticLog
                                .logMessage("Going to insert special Read code");
                    }
                }
                countReadInThisSet++;
                entityList.add(storable);
            }

            // A true return leaves the reader just past the row that filled the batch, and
            // importTable relies on this when it calls again with the same reader.
            if (entityList.size() >= maxRows) {

                if (!saveBatch(progressTask, tempTable, fis, entityList)) {
                    DiagnosticLog
                            .logMessage("Error inserting " + countReadInThisSet
                                                + " rows.");
                    return null;
                }

                DiagnosticLog
                        .logMessage("Inserted " + countReadInThisSet
                                            + " rows, more to check.");
                return true;
            }

            entry = csvRowReader.readRow();
        }

        if (!CollectionUtils.isEmpty(entityList)) {
            if (!saveBatch(progressTask, tempTable, fis, entityList)) {
                DiagnosticLog
                        .logMessage("Error inserting " + countReadInThisSet
                                            + " rows.");
                return null;
            }
        }

        DiagnosticLog
                .logMessage("Inserted " + countReadInThisSet
                                    + " rows, no more to check.");
        return false;
    }

    /**
     * Save a batch of storables to the given table.
     * @return true on success, false on failure.
     */
    private static boolean saveBatch(ProgressListener progressTask,
                                     EntityBase tempTable,
                                     FileInputStream fis,
                                     DataList entityList) throws IOException {
        // On failure the list is left as it is and the caller returns null, so importTable
        // abandons the import before the swap.
        if (!EntityDatabase.getInstance().saveEntities(entityList, tempTable, true)) {
            DiagnosticLog.logErrorMessage("Failed to save "
                                                  + entityList.size()
                                                  + " storables to "
                                                  + tempTable.getTableName()
                                                  + ". Stopping.");
            return false;
        }

        // The caller keeps adding to this same list and sends a batch when its size reaches
        // maxRows, so the list must be emptied here.
        entityList.clear();

        // available() counts bytes not yet pulled from the file, and the BufferedInputStream reads
        // ahead of the rows parsed so far.
        progressTask.setRemainingWork(fis.available());
        return true;
    }

    /**
     * Passes the batch to saveEntityList on the temp table, then clears it. Remaining work becomes
     * the bytes still unread plus those unread when the deleteRows call began. Example: 6,000 at
     * the start of the call and 4,000 now gives 10,000.
     */
    private static boolean deleteBatch(ProgressListener progressTask,
            EntityBase tempTable, FileInputStream fis, int available,
            DataList entityList) throws IOException {

        if (!EntityDatabase.getInstance().saveEntityList(entityList, tempTable)) {
            DiagnosticLog.logErrorMessage("Failed to delete "
                    + entityList.size() + " storables. Stopping.");
            return false;
        }

        entityList.clear();
        progressTask.setRemainingWork(fis.available() + available);
        return true;
    }

    public static ReferenceHost getReferenceHost() {
        return _referenceHost;
    }

    /**
     * Imports the packaged reference database if it is newer than the
     * installed one.
     */
    public static boolean importLocalReferenceData() {
        // Only one caller at a time gets past this; a concurrent call returns false without
        // touching updateFinished.
        if (!updateRunning.compareAndSet(false, true)) {
            Log.info(
                    "Not updating reference database as another thread is already doing it");
            return false;
        }

        boolean result = false;
        DiagnosticLog.logWithHeader("Importing reference data from local file");

        ReferenceHost referenceHost = getReferenceHost();
        ProgressListener progressTask = referenceHost
                .createProgressTask("Updating reference files");

        try {
            // Sets the free-space baseline before any file work, so later checks measure what this
            // import uses.
            updateFreeSpaceThreshold();
            checkFreeSpace();

            int packagedVersion = referenceHost.getPackagedVersion();
            int referenceVersion = EntityDatabase.getInstance()
                    .readReferenceVersion();

            // An installed version equal to or above the packaged one returns true without
            // starting the progress task. Example: installed 7 and packaged 7 returns true.
            if (referenceVersion >= packagedVersion) {
                DiagnosticLog
                        .logWithHeader("Not updating reference DB. packagedVersion="
                                + packagedVersion
                                + ", currentVersion="
                                + referenceVersion);
                return true;
            }

            progressTask.start();

            progressTask.setDisplayText(
                    TranslationCalls.translate("Preparing for update"));

            String referenceDir = EntityDatabase.getInstance()
                    .getAbsoluteReferenceDirectory();
            // Store name plus _TEMP, e.g. X_TEMP, inside the absolute reference directory.
            String newDbName = EntityDatabase.getInstance().getReferenceStoreName()
                    + ReferenceDbManager.TEMP_SUFFIX;
            File tempDbFile = new File(referenceDir, newDbName);

            // A leftover temp file must be removed before unpacking; if the delete fails, the task
            // is cancelled and false is returned.
            if (!FileUtils3.deleteFile(tempDbFile)) {
                progressTask.cancel();
                DiagnosticLog.logErrorMessage("Failed to delete " + tempDbFile);
                return result;
            }

            // This should never be there at this point.
            verifyTempDb(tempDbFile);

            // A RuntimeException rethrown on the last attempt reaches the catch below, and result
            // stays false.
            result = prepareNewFiles(referenceHost, progressTask, tempDbFile);

            // The packaged version is written only after the _NEW file is ready; on failure the
            // temp file's state is logged instead.
            if (result) {
                EntityDatabase.getInstance().writeReferenceVersion(packagedVersion);
            } else {
                verifyTempDb(tempDbFile);
            }

            checkFreeSpace();

        } catch (RuntimeException ex) {
            // Catches any RuntimeException from the steps above, including the one
            // prepareReferenceDb rethrows on its last attempt, and logs the user message through
            // logOnce.
            progressTask.cancel();
            Log.error(ex);
            String msg = "There has been a serious error on this device. If you continue to get this error after restarting, reinstall the application.";
            DiagnosticLog.logOnce(msg);
        } finally {
            // Runs on every exit, including the early returns, so a later call can start and
            // offline readiness turns true even after a failure.
            updateRunning.set(false);
            updateFinished.set(true);
        }

        return result;
    }

    /**
     * Each attempt asks the host for a fresh packaged stream, because prepareReferenceDb closes
     * the one it is given. The task completes on the first success and is cancelled after
     * MAX_ATTEMPTS failures. A RuntimeException rethrown on the last attempt skips that cancel,
     * and the caller's catch cancels instead.
     */
    private static boolean prepareNewFiles(ReferenceHost referenceHost,
            ProgressListener progressTask, File tempDbFile) {

        progressTask.setDisplayText(
                TranslationCalls.translate("Preparing new files"));

        boolean result = true;
        for (int i = 0; i < ReferenceDbManager.MAX_ATTEMPTS; i++) {
            InputStream fis = referenceHost.getPackagedStream();
            result = prepareReferenceDb(referenceHost, tempDbFile, fis, true,
                    i + 1);
            if (result) {
                progressTask.complete();
                return true;
            }
        }

        progressTask.cancel();
        return false;
    }

    /**
     * Only logs and does not delete. An existing temp file is reported as an error with its CRC,
     * last-modified time and name; otherwise a normal line notes that it is absent.
     */
    private static void verifyTempDb(File tempDbFile) {
        if (tempDbFile.exists()) {
            logCrc(tempDbFile);
            FuzzyDate fuzzyDate = FuzzyDate.fromMillis(tempDbFile
                    .lastModified());
            String name = tempDbFile.getName();

            DiagnosticLog
                    .logErrorMessage("tempDb file exists. Last modified: "
                            + fuzzyDate + " Name: " + name);
        } else {
            DiagnosticLog
                    .logWithHeader("As we expect the tempDb file "
                            + tempDbFile.getName()
                            + " does not exist.");
        }
    }

    /**
     * Any Exception from the checksum is logged and swallowed, so verifyTempDb carries on.
     */
    private static void logCrc(File tempDbFile) {
        try {
            long crc = DirectoryChecksum.checksumFile(tempDbFile);
            Log.info("CRC of reference file "
                    + tempDbFile.getName()
                    + " : "
                    + crc);
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Turns the given stream into the _NEW database file in stages. It decompresses into tempDb
     * and indexes it, writes a copy to a _TEMP_2 path, deletes tempDb, clears the _NEW path and
     * renames the copy onto it. The first stage that fails logs and returns false, and files made
     * by earlier stages are left in place. checkFreeSpace runs between stages.
     */
    private static boolean unpackReference(ReferenceHost referenceHost,
            File tempDb, InputStream fis) {

        DiagnosticLog.logWithHeader("Decompressing " + fis + " to " + tempDb);

        FileUtils3.touchQuietly(tempDb);

        if (!FileUtils2.getFileStore().decompressStream(fis, tempDb)) {
            DiagnosticLog.logWithHeader("Failed to unzip " + fis);
            return false;
        }

        Log.info("Size of tempDbFile " + StringUtils.formatSize(tempDb.length()));
        Log.info("CRC of tempDbFile " + FileUtils3
                .fileCrc32Safe(tempDb));
        ReferenceDbManager.checkFreeSpace();

        DiagnosticLog.logWithHeader("Indexing " + tempDb);

        if (!EntityDatabase.getInstance().indexFile(tempDb, 1)) {
            DiagnosticLog.logWithHeader("Failed to index " + tempDb);
            return false;
        }

        Log.info("Size of tempDbFile " + StringUtils.formatSize(tempDb.length()));
        Log.info("CRC of tempDbFile " + FileUtils3
                .fileCrc32Safe(tempDb));
        ReferenceDbManager.checkFreeSpace();

        String referenceDir = EntityDatabase.getInstance()
                .getAbsoluteReferenceDirectory();
        // The String on the left makes the char and the int join as text, so store X gives
        // X_TEMP_2, not a numeric sum.
        String nextTempName = EntityDatabase.getInstance()
                .getReferenceStoreName()
                + TEMP_SUFFIX + '_' + 2;
        String nextTempFile = FileSystemInfo.getInstance()
                .buildPath(new String[] { referenceDir, nextTempName });
        // The delete must succeed on this path before the encrypted copy is written to it.
        if (!FileUtils.deleteFile(nextTempFile)) {
            DiagnosticLog.logWithHeader("Failed to delete " + nextTempFile);
            return false;
        }

        ReferenceDbManager.checkFreeSpace();

        DiagnosticLog
                .logWithHeader("Encrypting " + tempDb + " to " + nextTempFile);

        String prefix = EntityDatabase.getInstance().getReferenceDirectory();
        String storeName = EntityDatabase.getInstance().getReferenceStoreName();

        // Copies tempDb into nextTempFile, passing the store name, the reference directory prefix
        // and the device's encryption id; the plain tempDb is deleted only after this succeeds.
        if (!EntityDatabase.getInstance().importDatabase(tempDb,
                nextTempFile, storeName, prefix,
                Session2.getDeviceIdForEncryption())) {
            DiagnosticLog.logWithHeader(
                    "Failed to create new database " + nextTempFile);
            return false;
        }

        ReferenceDbManager.checkFreeSpace();

        // A failed delete here fails the whole unpack even though the copy already exists.
        if (!FileUtils.deleteFile(tempDb.getAbsolutePath())) {
            DiagnosticLog.logWithHeader("Failed to delete " + tempDb);
            return false;
        }

        ReferenceDbManager.checkFreeSpace();

        // Store name plus _NEW, e.g. X_NEW. Any file already there is deleted first so the rename
        // can take its place.
        String newName = EntityDatabase.getInstance().getReferenceStoreName()
                        + ReferenceDbManager.NEW_SUFFIX;

        String newFile = FileSystemInfo.getInstance()
                .buildPath(new String[] { referenceDir, newName });

        if (!FileUtils.deleteFile(newFile)) {
            DiagnosticLog.logWithHeader("Failed to delete " + newFile);
            return false;
        }

        File nextTempUseFile = new File(nextTempFile);
        // File.renameTo signals failure by returning false rather than by throwing; on false the
        // copy stays at the _TEMP_2 path.
        if (!nextTempUseFile.renameTo(new File(newFile))) {
            DiagnosticLog.logWithHeader("Something went wrong renaming "
                                                        + nextTempFile + " to " + newFile);
            return false;
        }

        DiagnosticLog.logWithHeader("Done preparing " + nextTempFile);
        return true;
    }

    /**
     * Prepare a reference database within the given file from the given
     * stream. The stream is closed afterwards.
     *
     * @param tempDb  - where to unpack the new reference database
     * @param fis     - the InputStream from which data is to be input
     * @param wrap    - whether to decrypt the stream with the database key first.
     * @param attempt - the number of this attempt, starting at 1.
     * @return true if the reference database was prepared, false otherwise.
     */
    public static boolean prepareReferenceDb(ReferenceHost referenceHost,
            File tempDb, InputStream fis, boolean wrap, int attempt) {
        Log.info("Preparing reference DB. Attempt: " + attempt);

        boolean result = false;
        RuntimeException ex = null;
        try {
            // For the packaged stream a key is fetched from the server. A null or blank key fails
            // the attempt at once, and the finally block still closes fis.
            if (wrap) {
                String dbPassword = getDbPassword();
                if (StringUtils.isBlank(dbPassword)) {
                    return false;
                }
                fis = StreamEncryptor.getProvider()
                        .decryptStream(fis, dbPassword.toCharArray());
            }

            result = unpackReference(referenceHost, tempDb, fis);
        } catch (RuntimeException e) {
            // A RuntimeException is held so that the attempt number below can decide whether to
            // rethrow. Any other Throwable is logged and counts as a plain failure.
            ex = e;
        } catch (Throwable t) {
            Log.error(t);
            return false;
        } finally {
            FileUtils3.closeQuietly(fis);
        }

        if (result) {
            return true;
        }

        Log.info("Preparing reference DB failed. Attempt: " + attempt);

        // A failure without an exception simply returns false; on the last attempt it is also
        // logged at debug level.
        if (null == ex) {
            if (attempt == ReferenceDbManager.MAX_ATTEMPTS) {
                Log.debug("Failed all attempts at reference data import");
            }
            return false;
        }

        // With MAX_ATTEMPTS 2, a RuntimeException on attempt 1 is logged with an alert and returns
        // false, so the caller tries again; on attempt 2 the same exception is rethrown to the
        // caller.
        if (attempt == ReferenceDbManager.MAX_ATTEMPTS) {
            throw ex;
        }

        DiagnosticLog.logExceptionWithAlert(ex, false, "", false);
        return false;
    }

    /**
     * Returns getOrgEncKey() when the key request succeeds and null otherwise; prepareReferenceDb
     * treats null like a blank key.
     */
    private static String getDbPassword() {
        DbKeyRequest dbKeyRequest = new DbKeyRequest("", getCipherVersion());

        return ServerCallResult.isSuccessful(ApiRequests.sendRequest(dbKeyRequest))
                ? dbKeyRequest.getOrgEncKey()
                : null;
    }

    private static short getCipherVersion() {
        return Session2.isOfflineMode() ? (short) 2 : (short) 3;
    }

    /**
     * Outside offline mode this returns true at once. In offline mode it turns true once an
     * importLocalReferenceData run has ended, whether or not that run succeeded.
     */
    public static boolean isReferenceReady() {
        if (!Session2.isOfflineMode()) {
            return true;
        }
        return updateFinished.get();
    }

    /**
     * Records the total disk space and sets freeSpaceThreshold to the
     * current free space minus MIN_FREE_SPACE_BYTES, or to 1MB if that
     * would be negative. checkFreeSpace warns once the free space drops
     * below this threshold.
     */
    public static void updateFreeSpaceThreshold() {
        totalDiskSpace = FileSystemInfo.getInstance().getTotalSpace();
        long freeSpace = FileSystemInfo.getInstance().getFreeSpace();

        // Returns before touching the threshold or diskSpaceWarned, so earlier values stay; while
        // they are still -1, checkFreeSpace does nothing.
        if (freeSpace <= 0 || totalDiskSpace <= 0) {
            return;
        }

        // With free space F the threshold becomes F minus MIN_FREE_SPACE_BYTES, so the later check
        // warns once the import has used more than MIN_FREE_SPACE_BYTES of what was free.
        freeSpaceThreshold = freeSpace - ReferenceDbManager.MIN_FREE_SPACE_BYTES;

        Log.info("freeSpaceThreshold = "
                                 + StringUtils.formatSize(freeSpaceThreshold));

        // Less free space than the import may need.
        if (freeSpaceThreshold < 0) {

            Log.info("Have "
                    + StringUtils.formatSize(freeSpace)
                    + " / "
                    + StringUtils.formatSize(totalDiskSpace)
                    + " free");

            DiagnosticLog.logErrorWithFlag(
                    "Less than "
                            + StringUtils.formatSize(
                            MIN_FREE_SPACE_BYTES)
                            + " left on this partition!",
                    false);

            // The import is unlikely to succeed, but keep a small
            // threshold of 1MB for the next check.
            freeSpaceThreshold = 1 * 1024 * 1024;
        }

        diskSpaceWarned = false;
    }

    /**
     * Logs the current free space and, when it is below the threshold, logs the long error at most
     * once until updateFreeSpaceThreshold runs again. It only reports and never stops an import.
     */
    public static void checkFreeSpace() {
        if (totalDiskSpace <= 0 || freeSpaceThreshold <= 0) {
            return;
        }

        long freeSpace = FileSystemInfo.getInstance().getFreeSpace();

        String fsString = StringUtils.formatSize(freeSpace);
        String tdsString = StringUtils.formatSize(totalDiskSpace);

        Log.info("Free space check: have " + fsString
                                 + " / " + tdsString + " free");

        if (freeSpace < freeSpaceThreshold && !diskSpaceWarned) {

            String grandString = "Looks like I'm using a lot of of disk"
                    + " space in the import (more than "
            + StringUtils.formatSize(MIN_FREE_SPACE_BYTES)
            + ", or there's less than this and I've"
            + " used it all). This stacktrace is just to tell us about"
            + " this problem (as we suspect it causes"
            + " a corrupt reference database.)"
            + " If we confirm this, then let's stick a proper size check"
            + " in the app.";

            DiagnosticLog.logErrorWithFlag(grandString, false);
            diskSpaceWarned = true;
        }
    }

    /**
     * Downloads the full database as Reference.gzip next to the database file and turns it into
     * the _NEW file without decrypting the stream first. It returns the download status when that
     * is not -1, and 0 in all other cases, whether preparing the files fails or succeeds. So
     * retryDownload repeats only when the download itself yields 1.
     */
    public static int downloadFullReference(int current, int packageVersion) {
        DiagnosticLog
                .logWithHeader("Performing full reference database download. remoteVersion="
                                       + packageVersion + ", localVersion=" + current);

        updateFreeSpaceThreshold();
        checkFreeSpace();

        ReferenceHost referenceHost = getReferenceHost();
        ProgressListener progressTask = referenceHost
                .createProgressTask("Updating reference files");

        progressTask.start();

        progressTask.setDisplayText(
                TranslationCalls.translate("Preparing for download"));

        String dbPath = EntityDatabase
                .getDatabasePath(Database.findByType(1));

        // Database path plus _TEMP, with the archive in the same directory, e.g. dir/X.db gives
        // dir/X.db_TEMP and dir/Reference.gzip.
        File tempDbFile = new File(dbPath + ReferenceDbManager.TEMP_SUFFIX);
        // If the delete fails on either path, the task is cancelled and 0 is returned
        // before any download.
        if (!FileUtils
                .deleteFile(tempDbFile.getAbsolutePath())) {
            progressTask.cancel();
            DiagnosticLog.logWithHeader("Failed to delete " + tempDbFile);
            return 0;
        }

        File tempReferenceFile = new File(tempDbFile.getParent(), "Reference.gzip");
        if (!FileUtils
                .deleteFile(tempReferenceFile.getAbsolutePath())) {
            progressTask.cancel();
            DiagnosticLog.logWithHeader("Failed to delete " + tempReferenceFile);
            return 0;
        }

        progressTask.setDisplayText(TranslationCalls.translate("Downloading new files"));

        // -1 is the only status taken as a finished download; anything else cancels the task and
        // is returned as is.
        int result = downloadToFile(tempReferenceFile, packageVersion, progressTask);
        if (result != -1) {
            progressTask.cancel();
            DiagnosticLog.logWithHeader("Failed to download new reference DB: errorStatus=" + result);
            return result;
        }

        DiagnosticLog.logWithHeader("Completed full reference database download");

        checkFreeSpace();

        result = prepareDownloadedFiles(referenceHost, progressTask, tempDbFile,
                                        tempReferenceFile);
        // prepareDownloadedFiles has already cancelled the task, so the archive is left in place
        // and 0 is returned.
        if (result == 0) {
            return result;
        }

        String tempReferenceFileName = tempReferenceFile.getAbsolutePath();

        // A failed delete cancels the task and logs an error, but the method still returns 0 as it
        // does after success.
        if (!FileUtils.deleteFile(tempReferenceFileName)) {
            progressTask.cancel();
            DiagnosticLog
                    .logErrorMessage("Failed to delete " + tempReferenceFileName);
        }
        checkFreeSpace();

        return 0;
    }

    /**
     * Opens the archive afresh for each attempt, because prepareReferenceDb closes it, and passes
     * wrap false so no key is fetched. Returns 1 on the first success. Returns 0, after cancelling
     * the task, when the file is missing or all attempts fail. A RuntimeException on the last
     * attempt is not caught here.
     */
    private static int prepareDownloadedFiles(
            ReferenceHost referenceHost, ProgressListener progressTask,
            File tempDbFile, File tempReferenceFile) {

        progressTask.setDisplayText(TranslationCalls.translate("Preparing new files"));

        FileInputStream fis;

        boolean result = false;
        for (int i = 0; i < ReferenceDbManager.MAX_ATTEMPTS; i++) {
            fis = null;
            try {
                fis = new FileInputStream(tempReferenceFile);
            } catch (FileNotFoundException fnf) {
                Log.error(fnf);
                progressTask.cancel();
                return 0;
            }

            result = prepareReferenceDb(referenceHost, tempDbFile, fis, false,
                    i + 1);
            if (result) {
                progressTask.complete();
                return 1;
            }
        }

        progressTask.cancel();
        return 0;
    }

    /**
     * Streams the server's Reference.gzip into referenceFile, reporting progress to the task, and
     * returns the host's status. Opening the output creates or truncates the file. An IOException
     * is logged and gives 0, and the stream is closed in finally on every path.
     */
    private static int downloadToFile(File referenceFile, int packageVersion,
            ProgressListener progressTask) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(referenceFile));

            ChunkDownloader response =
                newDownloadStream(packageVersion, "Reference.gzip",
                                "SQLCipherDB", bos);

            response.setProgressListener(progressTask);

            ReferenceHost referenceHost = getReferenceHost();

            // rdt is null and pendingEntityMode true; the static handleResponse above touches rdt
            // only outside pending mode, so a host that hands off to it can take this null.
            return referenceHost.handleResponse(null,
                    packageVersion, true, response);
        } catch (IOException ioe) {
            DiagnosticLog
                    .logWithHeader("Error downloading " + referenceFile);
            DiagnosticLog.logException(ioe);
        } finally {
            IoUtils.closeQuietly(bos);
        }

        return 0;
    }

    /* Repeats the full download while it returns 1 and no cancel has been
     * requested. Blocks the calling thread until it is done.
     */
    public static void retryDownload(int current, int packageVersion) {
        // Setting the flag here means a cancelUnpack that ran before this call does not stop it.
        unpackPending.set(true);
        while (true) {
            // Each attempt runs wholly inside the lock. The flag is rechecked under the lock
            // first, so a cancel that arrives during the sleep ends the loop before another
            // download starts.
            synchronized (unpackLock) {
                if (!unpackPending.get()) {
                    break;
                }
                // Only 1 leads to another attempt; 0, -1 or any other status ends the loop.
                if (downloadFullReference(current, packageVersion) !=
                    1)
                    break;
            }
            // Sleep for a few seconds before the next attempt to download and
            // unpack reference data.
            ThreadUtils.sleep(5000);
        }
    }

    /**
     * Clears the flag, then blocks until unpackLock is free, which happens only between attempts.
     * After it returns, the running loop starts no further download.
     */
    public static void cancelUnpack() {
        unpackPending.set(false);
        Log.info(
                "Waiting for reference database unpack to finish...");
        synchronized (unpackLock) {
            Log.info("Got sync object, so reference database unpack in transient thread must have finished.");
        }
    }

    /**
     * The limit is 500 * 1024 * 1024 bytes. A negative reading is skipped. Below the limit, a
     * LowStorageWarning is run in the background with both sizes already formatted.
     */
    public static void warnIfLowStorage() {
        final long minimumSpace = 500 * 1024 * 1024;
        long actualSpace = FileSystemInfo.getInstance().getFreeSpace();

        if (actualSpace < 0) {
            return;
        }

        if (actualSpace < minimumSpace) {
            String minimumSpaceString =
                StringUtils.formatSize(minimumSpace);
            String actualSpaceString =
                StringUtils.formatSize(actualSpace);
            ThreadUtils.runInBackground(new LowStorageWarning(
                    minimumSpaceString, actualSpaceString));
        }
    }

    /* Runs retryDownload on a background thread.
     */
    public static void postRetry(int current, int packageVersion) {
        ThreadUtils.runInBackground(new RetryDownloadTask(current, packageVersion));
    }

    /**
     * retryDownload holds this lock during each attempt, so code that synchronizes on it waits for
     * the current attempt to finish.
     */
    public static Object getUnpackLock() {
        return unpackLock;
    }

    public static boolean isUnpackPending() {
        return unpackPending.get();
    }

    public static void markUnpackPending() {
        unpackPending.set(true);
    }
}
