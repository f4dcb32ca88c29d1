package app.clinical;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

/**
 * Builds the Clinical reference database from downloaded CSVs, derives the Patient database from
 * it, then compresses, encrypts, versions and uploads them. Each step runs only while success is
 * still true, so the first failure skips every later step. onActivate reports the outcome.
 */
public class ReferenceDbBuilder implements Notifiable
{
	/**
	 * fetchLatestVersion returns this when the version request fails. It must differ from -1,
	 * which means no database version is recorded yet.
	 */
	private static final int CONNECTION_ERROR = -2;

	/**
	 * Used as a working directory while building the databases
	 */
	private static final String TEMP_ROOT_PATH = "C:\\MobileWorkingAndroidTemp";

	/**
	 * Maps api path to the current version
	 */
	private KeyValueMap<String, Integer> versionsByPath;

	/**
	 * Records the required number of rows to add for checking
	 */
	private KeyValueMap<Integer, Integer> rowCounter;

	/**
	 * Whether the database was built successfully - any non-critical
	 * failure should result in this becoming false
	 */
	private boolean success;

	/**
	 * Tells the user how far along we are
	 */
	private ProgressReporter progress;

	/**
	 * Provides the remaining items to update
	 */
	private int workLeft;

	/**
	 * This will contain a summary of all files created, and their sizes
	 */
	private StringBuilder log;

	/**
	 * Temporary directory for storing the working databases as they're
	 * being built. A timestamp is appended to the temp root path.
	 */
	private File workDir;

	/**
	 * Working directory for the clinical database
	 */
	private File clinicalDir;

	/**
	 * Working directory for the patient database
	 */
	private File patientDir;

	/**
	 * versionsByPath stays null until buildClinicalDatabase fetches it, and patientDir is only set
	 * by buildDatabases.
	 */
	public ReferenceDbBuilder()
	{
		rowCounter = new KeyValueMap<>();
		versionsByPath = null;
		success = false;
		progress = new ProgressReporter("PrepareReferenceDbSqlCipher_" + this);
		workLeft = -1;
		log = new StringBuilder();
		workDir = null;
		clinicalDir = null;
	}

	@Override
	public void onDeactivate()
	{
		// All the work runs synchronously here. Remaining work is forced to zero afterwards, so
		// the progress display completes even when a failure skipped steps.
		progress.start();
		progress.setDisplayText("Preparing SQLCipher Reference Database.");

		buildDatabases();

		//Signal the end of progress
		progress.setRemainingWork(0L);
		progress.complete();
	}

	/**
	 * Entry point to build the Clinical and Patient databases from the entire set of importables
	 */
	private void buildDatabases()
	{
		//Total work is the number of importables, plus an amount to cover each step in the build process
		int work = ReferenceDbManager.getImportableStorables().size() + 9;
		// workLeft counts down once per reportStep call. For example, 20 importables give a total
		// of 29 units.
		workLeft = work;
		progress.setTotalWork(work);

		//Create a temp directory for all of the working files
		workDir = createTempDir();
		// Both databases live under the timestamped workDir, so archiveVersion copies them
		// together and cleanup removes them in one call.
		clinicalDir = new File(workDir, "Clinical");
		clinicalDir.mkdir();
		patientDir = new File(workDir, "Patient");
		patientDir.mkdir();

		reportStep("Downloading CSVs and creating Clinical database.");
		// clinicalPair is null when the build fails, so it is only dereferenced behind a success
		// check.
		Pair<File, Integer> clinicalPair = buildClinicalDatabase();
		File clinicalFile = null;

		File patientFile = null;
		// The Patient database is copied from the uncompressed Clinical file, so this must run
		// before compressDatabase deletes that Reference.db.
		if (success)
		{
			reportStep("Creating Patient database.");
			patientFile = createPatientDatabase(clinicalPair.getFirst());
		}

		if (success)
		{
			reportStep("Compressing Clinical database.");
			// After this the Clinical Reference.db no longer exists; only Reference.gzip remains.
			clinicalFile = compressDatabase(clinicalPair.getFirst());
			appendFileSize("Clinical compressed", clinicalFile);
			if (success)
			{
				reportStep("Encrypting Clinical database.");
				// The encrypted copy is only recorded in the log. clinicalFile still refers to the
				// compressed file that is handed to uploadFiles.
				appendFileSize("Clinical compressed and encrypted", encryptFile(clinicalFile, (short) 3));
			}
		}

		if (success)
		{
			reportStep("Compressing Patient database.");
			patientFile = compressDatabase(patientFile);
			appendFileSize("Patient compressed", patientFile);
			if (success)
			{
				reportStep("Encrypting Patient database.");
				patientFile = encryptFile(patientFile, (short) 2);
				appendFileSize("Patient compressed and encrypted", patientFile);
			}
		}

		// This runs whether or not earlier steps succeeded. It also runs before archiving, so the
		// versioned copy of workDir includes the log.
		writeCreationLog();

		//Version and upload the clinical database
		if (success)
		{
			reportStep("Copying databases to version.");
			archiveVersion(clinicalPair.getSecondInt());
		}

		if (success)
		{
			reportStep("Uploading database to webserver.");
			uploadFiles(clinicalFile, clinicalPair.getSecondInt());
		}

		// On any failure the working directory and its creation log are left in place.
		if (success)
		{
			reportStep("Cleaning up.");
			//Cleanup the temp directory
			if (!FileLimits.deleteRecursively(workDir))
			{
				Log.logErrorMessage("Could not delete " + workDir + ". This should be manually cleaned up.");
			}
		}
	}

	/**
	 * Writes the content of the log to a file in the working directory
	 */
	private void writeCreationLog()
	{
		// The log is written into workDir, which archiveVersion copies as a whole.
		File logFile = new File(workDir, "CreationLog.txt");
		FileUtils2.writeStringToFile(log.toString(), logFile.getAbsolutePath(), false);
	}

	/**
	 * Takes an unencrypted file and produces a symmetrically encrypted copy using the key that matches
	 * the provided key identifier
	 *
	 * @param unencrypted The unencrypted file to encrypt
	 * @param commonName Identifies the key to encrypt with
	 * @return The encrypted file
	 */
	public File encryptFile(File unencrypted, short commonName)
	{
		//Retrieve the key needed to encrypt the data
		KeyMaterialRequest keyRequest = new KeyMaterialRequest("", commonName);
		// Any failure to obtain a usable key marks the build failed and returns null, which
		// appendFileSize then logs as "null".
		ServerCallResult keyValidator = KeyRequestBuilder.sendRequest(keyRequest);
		if (!ServerCallResult.isSuccessful(keyValidator))
		{
			Log.logErrorMessage("Failed to retrieve zip encryption key " + commonName);
			success = false;
			return null;
		}

		// The key is read back from the request object after sending, not from the validator.
		String key = keyRequest.getOrgEncKey();
		if (StringUtils.isBlank(key))
		{
			Log.logErrorMessage("Retrieved empty encryption key " + commonName);
			success = false;
			return null;
		}

		// The output name is fixed, so each directory holds at most one encrypted file. Clinical
		// and Patient use separate directories.
		File outFile = new File(unencrypted.getParent(), "Reference.gzip.enc");

		FileInputStream in = null;
		FileOutputStream out = null;

		try
		{
			in = new FileInputStream(unencrypted);
			out = new FileOutputStream(outFile);
			EncryptionScheme encryptor = StreamEncryptor.getProvider();
			out.write(encryptor.encrypt(in.readAllBytes(), key.toCharArray()));
            return outFile;
		}
		catch (Exception ex)
		{
			Log.error(ex);
			success = false;
		}
		finally
		{
			// Both streams are closed on every path, including when encryption throws.
			IoUtils.closeQuietly((Closeable) in);
			IoUtils.closeQuietly(out);
		}

		return null;
	}

	/**
	 * Progress helper.
	 *
	 * Advances the progress by one step and shows the given task to the user.
	 *
	 * @param task The step that we are undertaking
	 */
	private void reportStep(String task)
	{
		// Post-decrement: the value shown is the count before this step. For example, a total of
		// 27 shows 27 on the first step and leaves 26.
		progress.setRemainingWork(workLeft--);
		progress.setDisplayText(task);
	}

	/**
	 * Creates a copy of the clinical database with all personal information removed
	 *
	 * @param clinicalDb The database to copy
	 * @return The new patient database
	 */
	private File createPatientDatabase(File clinicalDb)
	{
		//Make a copy of the reference database for editing
		File patientDb = new File(patientDir, "Reference.db");
		// A failed copy aborts before any shell is started on the Patient directory.
		if (!FileUtils3.copyFileRaw(clinicalDb, patientDb))
		{
			success = false;
			return null;
		}

		//Use the patient directory as a working directory for the shell
		SqlCipherShell shell = SqlCipherShell.create(patientDir, "Reference.db");
		// 120000 ms is two minutes per command, which leaves room for DELETE and VACUUM on large
		// tables.
		shell.setTimeoutMillis(120000L);

		try
		{
			DataList importables = ReferenceDbManager.getImportableStorables();
			for (int i = 0; i < importables.size(); i++)
			{
				RecordSource importable = (RecordSource) importables.get(i);
				// Non-sortable importables lose all their rows; sortable ones only have their
				// configured columns blanked.
				if (!importable.isSortable())
				{
					//Clear the whole table
					String table = tableName(importable);
					Log.info("Deleting from " + table);
					String time = timedExecute(shell, "DELETE FROM " + table);
					Log.info("Took " + time);
					log.append("Cleared "); //Build the log item
					log.append(table);
					log.append(" from Patient database (took ");
					log.append(time);
					log.append(")\n");
					//Confirm the operation succeeded
					String output = shell.query("SELECT COUNT(*) FROM " + table, true).trim();
					// The count must read exactly "0" after trimming. Any other output, including
					// error text, fails the build.
					if (!output.equals("0"))
					{
						Log.debug("Failed to delete * from " + table + " - table still has " +
								output + " rows.");
						success = false;
						return null;
					}
				}
				else
				{
					//Only clear the configured columns of this table
					clearPatientColumns(shell, importable);
				}
			}

			//Recover the space left over by the deletions
			Log.info("Vacuuming database, this may take some time.");

			// VACUUM runs after every deletion, so the file has actually shrunk before its size is
			// logged and it is compressed.
			String time = timedExecute(shell, "VACUUM");
			Log.info("Took " + time);
			log.append("Vacuumed database in ");
			log.append(time);
			log.append('\n');
			appendFileSize("Patient database", patientDb);
		}
		catch (IOException ex)
		{
			success = false;
			Log.error(ex);
			return null;
		}
		finally
		{
			// The shell is quit on every path, including the early returns above.
			ConnectionCommands.quit(shell);
		}

		return patientDb;
	}

	/**
	 * Overwrites the contents of all string columns found in the patient data set with a blank string.
	 * This can only ever be valid if the columns contain only strings and no other data type, so
	 * nothing is cleared if any of the columns is not a string column.
	 *
	 * @param shell The database to clear through
	 * @param importable The importable to process
	 * @throws IOException If the query or parsing fails
	 */
	private void clearPatientColumns(SqlCipherShell shell, RecordSource importable) throws IOException
	{
		String table = tableName(importable);
		DataList<String> columnList = importable.getRecords();
		// A null or empty column list is not an error; the table is left untouched.
		if (CollectionUtils.isEmpty((Collection) columnList))
		{
			Log.info("Nothing to clear from " + table);
			return;
		}

		String columnString = DataList.join((Collection) columnList, ", ");
		Log.info("Clearing columns from " + table + " (clearing: " + columnString + ")");

		// This check returns without changing success, so on a mismatch the table keeps its data
		// and the build continues.
		if (!SqlTypeMapper.equalLists(columnList, importable.getFactory().getStringColumns()))
		{
			Log.debug("Trying to clear non-string column for the patient app for " + table +
					". I won't do it; it could cause the app to break when reading from this table.");
			return;
		}

		//Join the column names to generate an SQL statement that overwrites all values with the empty string
		StringBuilder query = new StringBuilder("UPDATE ");
		// For columns [a, b] on table T this yields "UPDATE T SET a = '', b = ''".
		query.append(table);
		query.append(" SET ");
		query.append(DataList.join((Collection) columnList, " = '', "));
		query.append(" = ''");

		String time = timedExecute(shell, query.toString());
		Log.info("Took " + time + " to clear from " + table);

		log.append("Cleared ");
		log.append(columnString);
		log.append(" from ");
		log.append(table);
		log.append(" in Patient database (took ");
		log.append(time);
		log.append(")\n");
	}

	/**
	 * Sends the provided SQL to the SqlCipher process, recording how long it took.
	 *
	 * @param shell The SqlCipher process to query through
	 * @param sql The query to send
	 * @return A formatted string showing the duration to execute the query
	 * @throws IOException If querying fails
	 */
	private String timedExecute(SqlCipherShell shell, String sql) throws IOException
	{
		// Measures wall-clock time around ping, so the figure includes the round trip to the
		// SqlCipher process.
		long start = System.currentTimeMillis();
		shell.ping(sql);
		long duration = System.currentTimeMillis() - start;
		return StringUtils.formatDuration(duration);
	}

	/**
	 * Verify the row counts inserted into the new sqlite database agree with the ones from the CSV.
	 *
	 * Logs errors and flags a failure if table counts don't match.
	 */
	private void verifyRowCounts(SqlCipherShell shell)
	{
		// Only importables with a version in versionsByPath are checked, which matches the ones
		// importCsvFiles actually imported.
		DataList importables = ReferenceDbManager.getImportableStorables();

		try
		{
			for (int i = 0; i < importables.size(); i++)
			{
				RecordSource importable = (RecordSource) importables.get(i);
				String path = importable.getSortExpression();
				Integer version = versionsByPath.get(path);
				if (version != null)
				{
					String tn = tableName(importable);

					{
						long countFromSqlite = 0;
						countFromSqlite = -1;
						// The first token of the output must parse as an integer. Anything else
						// throws and is caught below as a failure.
						String queryOutput = shell.query("SELECT COUNT(1) FROM " + tn + ";", true);
						countFromSqlite = Integer.valueOf(StringUtils.firstToken(queryOutput)).intValue();

						int key = importable.getCount();
						// If no count was recorded under this key, intValue throws and the catch
						// marks the build failed.
						int i2 = rowCounter.get(new Integer(key)).intValue();
						long countFromCsv = Integer.valueOf(i2).intValue();
						countFromCsv = i2;

						if (countFromSqlite != countFromCsv || (countFromSqlite == -1 && countFromCsv == -1))
						{
							Log.logWithHeader("CSV count: " + countFromCsv + " for table " + tn);
							Log.logWithHeader("SQLite count: " + countFromSqlite + " for table " + tn);
							Log.logErrorMessage("Count for table " + tn + " do not agree in CSV and SQLite so new database must be malformed");
							success = false;
						}
					}
				}
			}
		}
		catch (Throwable ex)
		{
			Log.logWithHeader("There are differences in the CSV and SQLite databases so not carrying on with process to create SQLite database.");
			Log.logException(ex);
			success = false;
		}
	}

	/**
	 * Obtains the correct table name for the importable
	 *
	 * @param importable The importable to inspect
	 * @return The associated table name
	 */
	public String tableName(RecordSource importable)
	{
		//Look up the storage table for the importable's factory
		TableInfo table = TableManager.findStorageFor(importable.getFactory());
		return table.getTableName();
	}

	private File compressDatabase(File database)
	{
		// Only a path ending in ".db" is accepted. The gzip copy swaps "Reference.db" for
		// "Reference.gzip" in the same directory (the app gunzips the download).
		String currentFileAbsolutePath = database.getAbsolutePath();

		if (!StringUtils.endsWith(currentFileAbsolutePath, ".db"))
		{
			Log.logErrorMessage("The file is not a .db file: " + database);
			success = false;
			return null;
		}

		String newFileAbsolutePath = StringUtils.replace(currentFileAbsolutePath, "Reference.db",
				"Reference.gzip");
		File newFile = new File(newFileAbsolutePath);

		boolean b = FileUtils2.getFileStore().compressFile(database, newFile);
		if (!b)
		{
			Log.logErrorMessage("Unable to compress file: " + database);
			success = false;
			return null;
		}

		// The original must be deleted for the step to succeed, so later steps never see both
		// files.
		if (!FileLimits.deleteFile(currentFileAbsolutePath))
		{
			Log.logErrorMessage("Unable to delete original file so have stopped reference database from being copied to version and webserver: " + database);
			success = false;
			return null;
		}

		return newFile;
	}

	/**
	 * Creates a directory to hold the output versioned files
	 *
	 * @param newVersion The version to generate
	 * @return The newly created versioned path
	 */
	private File createVersionDir(int newVersion)
	{
		// A blank upload root yields null instead of a directory.
		String uploadRoot = getUploadRoot();
		if (StringUtils.isBlankPath(uploadRoot, true))
		{
			return null;
		}

		File root = new File(uploadRoot);
		// The directory is named after the version number, e.g. version 12 gives <upload root>\12.
		// mkdirs also creates missing parents.
		File versionPath = new File(root, "" + newVersion);
		versionPath.mkdirs();
		return versionPath;
	}

	/**
	 * Copies the working directory into the versioned upload directory.
	 *
	 * @param newVersion The version just created
	 */
	private void archiveVersion(int newVersion)
	{
		//Drop out if any journal files still exist
		File clinicalJournal = new File(clinicalDir, "Reference.db-journal");
		File patientJournal = new File(patientDir, "Reference.db-journal");
		// A leftover journal means SQLCipher did not finish its last task, so nothing is copied.
		if (clinicalJournal.exists() || patientJournal.exists())
		{
			Log.debug("Found a Journal file still in the patient/clinical folders. " +
					"This suggests SQLCipher hasn't finished its last task successfully, " +
					"and that this database won't unpack properly on the app.");
			success = false;
			return;
		}

		File versionPath = createVersionDir(newVersion);
		// &= keeps an earlier failure even if the copy succeeds.
		success &= FileUtils3.copyDirectory(workDir, versionPath, false);
	}

	/**
	 * Provides the local path to use as the root for uploading the clinical database
	 * @return The path
	 */
	public static String getUploadRoot()
	{
		// The local environment uses D:\ as the root instead.
		String rootDir = "\\\\files.example\\PublicFolders\\PhoenixCommon\\";
		if (Session2.isEnvironment("local"))
		{
			rootDir = "D:\\";
		}

		//The environment specific folder below the root
		String envName = StringUtils.normaliseName(Session2.getEnvironmentName());

		// With normalised environment name N the result is <root>Mobile
		// Working\LatestVersionAndroid\MobileWorkingN\MobileWorkingSqlCipherReferenceFiles\SQLCipherDB.
		return TempBuffers.concatAll(rootDir,
				"Mobile Working" + "\\LatestVersionAndroid\\MobileWorking", envName, "\\",
				"MobileWorkingSqlCipherReferenceFiles" + "\\" + "SQLCipherDB");
	}

	/**
	 * Copies the compressed database into a versioned directory and uploads
	 * that directory to the web server.
	 *
	 * @param clinicalDirifle The newly created database
	 * @param newVersion The version to generate
	 */
	private void uploadFiles(File clinicalDirifle, int newVersion)
	{
		//Upload whatever is currently in the versionDir
		File sqliteDir = new File(clinicalDir, "SQLCipherDB");
		// The file is staged at Clinical\SQLCipherDB\<version>\Reference.gzip, so the server
		// receives the same relative layout.
		File newVersionDir = new File(sqliteDir, Integer.toString(newVersion));
		newVersionDir.mkdirs();
		File destDbFile = new File(newVersionDir, "Reference.gzip");

		FileNames.overwriteFile(clinicalDirifle, destDbFile);

		// Uploading from the Clinical directory makes remote paths start at \SQLCipherDB.
		String root = sqliteDir.getParentFile().getAbsolutePath();
		// Restricting the upload to newVersionDir keeps the other files in the Clinical directory
		// from being sent.
		FileFilter filter = fileFilterFor(newVersionDir);

		ReleaseUploader uploader = new ReleaseUploader(root, filter, new UpdateSqlCipherDbRequest());
		//Run in the foreground
		uploader.onDeactivate();

		// onDeactivate was called directly, so the upload has finished before the error is read,
		// and the uploader's own onActivate dialog is never shown. A null or empty error counts as
		// success.
		String error = uploader.getError();
		if (!StringUtils.isNullOrEmpty(error))
		{
			Log.logErrorMessage("Failed to upload files to server: " + error);
			success = false;
			return;
		}
	}

	/**
	 * A FileFilter that will only consider files that lie under the
	 * specified path
	 * @param path The path the files must lie under
	 * @return The filter
	 */
	private FileFilter fileFilterFor(File path)
	{
		// With no excluded names, only a file's location decides whether it is accepted.
		DataList<String> excludedNames = new DataList<>();
		return exclusionFilter(path, excludedNames);
	}

	/**
	 * @param rootPath The path the files must lie under
	 * @param subdirsToExclude Names of files to reject
	 * @return The filter
	 */
	private FileFilter exclusionFilter(File rootPath, DataList<String> subdirsToExclude)
	{
		return new ExcludingFileFilter(rootPath, subdirsToExclude);
	}

	/**
	 * Builds the clinical database from the downloaded CSVs, adding the version tables.
	 *
	 * @return The database file and its new version, or null on failure
	 */
	private Pair<File, Integer> buildClinicalDatabase()
	{
		//Fetch the latest version to build
		int latestVersion = fetchLatestVersion();
		// -1 (no version yet) passes through this check, so the first build becomes version 0.
		if (latestVersion == CONNECTION_ERROR)
		{
			success = false;
			return null;
		}

		int newVersion = latestVersion + 1;
		log.append("BUILDING CLINICAL DATABASE v");
		log.append(newVersion);
		log.append('\n');

		SqlCipherShell shell = SqlCipherShell.create(clinicalDir, "Reference.db");
		Pair<File, Integer> dbPair = null;
		try
		{
			// versionsByPath must be set before importing, because downloadEntity, verifyRowCounts
			// and appendTableSummary all read it.
			versionsByPath = fetchVersionMap();
			success = (versionsByPath != null);
			if (success)
			{
				applyVersionSchema(shell, newVersion);
			}

			if (success)
			{
				success = importCsvFiles(shell);
			}

			if (success)
			{
				// verifyRowCounts sets success itself rather than returning a result.
				verifyRowCounts(shell); //Ensure that we have all rows in the clinical database
			}

			if (success)
			{
				//Record the clinical database and version
				File newClinical = shell.getDatabaseFile();
				dbPair = new Pair<>(newClinical, new Integer(newVersion));
				appendFileSize("Clinical database", newClinical);
			}
		}
		catch (Throwable t)
		{
			Log.logException(t);
			success = false;
		}
		finally
		{
			// The shell is quit here on every path, before the Patient copy is taken from this
			// file.
			ConnectionCommands.quit(shell);
		}

		return dbPair;
	}

	/**
	 * Consults the webservice
	 * @return A map of database paths to versions
	 */
	private KeyValueMap<String, Integer> fetchVersionMap()
	{
		// This sends the same request as fetchLatestVersion, so a build sends it twice. The
		// payload is read before the status check but only returned when the status is 0.
		ServerCallResult request = KeyRequestBuilder.sendRequest(new ReferenceVersionsRequest());
		ReferenceVersionsReply reply = (ReferenceVersionsReply) request.getPayload();
		if (request.getStatus() != ServerCallResult.STATUS_SUCCESS)
		{
			return null;
		}
		return reply.getFileVersions();
	}

	private int fetchLatestVersion()
	{
		// A non-zero status shows an error dialog and returns CONNECTION_ERROR (-2).
		ServerCallResult request = KeyRequestBuilder.sendRequest(new ReferenceVersionsRequest());
		if (request.getStatus() != ServerCallResult.STATUS_SUCCESS)
		{
			String message = "There was an error connecting to the web server. " +
					"You cannot prepare the SQL Cipher files until this is resolved. " +
					"Try again, otherwise grab a coder.";
			showError(message);
			return CONNECTION_ERROR;
		}
		ReferenceVersionsReply reply = (ReferenceVersionsReply) request.getPayload();
		KeyValueMap<String, Integer> versionMap = reply.getFileVersions();
		// The database's own version is stored under the "SQLCipherDB" key. If it is absent, -1 is
		// returned.
		Integer currVersion = versionMap.get("SQLCipherDB");
		if (currVersion == null)
		{
			return -1;
		}

		return currVersion.intValue();
	}

	/**
	 * Initialises all versioning tables
	 */
	private void applyVersionSchema(SqlCipherShell shell, int newVersion)
	{
		EntityValueMapping versionMapping = new EntityValueMapping(9000, newVersion);
		// The version table is created first, and the mapping is inserted only if that succeeded.
		success = ConnectionCommands.sendMessage(shell, TableManager.findStorageFor(versionMapping));

		if (success)
		{
			success = ConnectionCommands.sendEntityMapping(shell, versionMapping);
		}
	}

	/**
	 * Downloads and imports all CSVs in the order of the importables.
	 *
	 * @throws IOException If importing fails
	 */
	private boolean importCsvFiles(SqlCipherShell shell) throws IOException
	{
		//Clear any leftover row counts
		rowCounter.clear();

		DataList importables = ReferenceDbManager.getImportableStorables();
		for (int i = 0; i < importables.size(); i++)
		{
			//Track the database size for individual table reporting
			long startSize = shell.getDatabaseFile().length();

			RecordSource importable = (RecordSource) importables.get(i);
			String filePath = importable.getTableName();

			Log.logBanner("Downloading CSV for importable: " + filePath);
			// Each importable gets one reportStep, which matches the importables counted into the
			// total work.
			reportStep("Downloading and importing " + filePath + " into Clinical database.");
			Pair<Boolean, CsvFile> csvResult = downloadEntity(importable);

			// A FALSE flag (no version for the path) skips the importable without failing. TRUE
			// with no file means the download gave no data, and that stops the import.
			if (csvResult.getFirstBool())
			{
				//Importing is only successful if the download is successful
				CsvFile csvFile = csvResult.getSecondValue();
				if (csvFile == null)
				{
					Log.logErrorMessage("Failed to download file [" + importable.getTableName() + "] not continuing.");
					return false;
				}

				if (!importEntity(shell, importable, csvFile))
				{
					return false;
				}

				Log.logWithHeader("Finished saving to DB " + filePath);

				// The growth in file size is attributed to this table, e.g. 1,000,000 bytes before
				// and 1,250,000 after gives 250,000.
				long actualSize = shell.getDatabaseFile().length() - startSize;
				Log.logWithHeader(filePath + " uses " + actualSize + " bytes");

				appendTableSummary(filePath, importable, actualSize);
			}
		}

		return true;
	}

	private void appendTableSummary(String filePath, RecordSource importable, long actualSize)
	{
		String apiPath = importable.getSortExpression();
		Integer version = this.versionsByPath.get(apiPath);
		int rowCount = importable.getCount();
		// Rows are looked up by getCount, the same key importEntity stores them under.
		Integer rows = (Integer)rowCounter.getObjectByInt(rowCount);
		log.append(filePath);
		log.append(" - v");
		log.append(version);
		log.append(" - ");
		appendFormattedCount(rows.intValue());
		log.append(" rows - ");
		appendByteSize(actualSize);
		log.append('\n');
	}

	private void appendFileSize(String title, File file)
	{
		log.append(title);
		log.append(" size = ");
		// Failed steps pass null files, which are logged as "null" instead of a size.
		if (file == null)
		{
			log.append("null");
		}
		else
		{
			appendByteSize(file.length());
		}
		log.append('\n');
	}

	private void appendByteSize(long byteSize)
	{
		appendFormattedCount(byteSize);
		log.append(" bytes (");
		String formatted = StringUtils.formatBytes(byteSize);
		log.append(formatted);
		log.append(")");
	}

	private void appendFormattedCount(long count)
	{
		String formatted = CachedDecimalFormat.formatWithPlaces(true, 0, (float) count);
		log.append(formatted);
	}

	/**
	 * Downloads a single entity (as a Csv file, which is deleted on exit)
	 *
	 * @param importable The importable to download
	 * @return A wrapped download
	 * @throws IOException If downloading fails
	 */
	private Pair<Boolean, CsvFile> downloadEntity(RecordSource importable) throws IOException
	{
		ReferenceHost host = ReferenceDbManager.getReferenceHost();

		if (Session2.isDebugDeviceId())
		{
			int cachedVersion = ReferenceDataVersionCheckTask.getVersionForKey(importable.getSortExpression());
			Log.logWithHeader("Cached version for entity [" + cachedVersion + "]");
		}

		String apiPath = importable.getSortExpression();

		Integer latestVersion = versionsByPath.get(apiPath);

		// A path with no server version returns FALSE, so the importable is skipped.
		if (latestVersion == null)
		{
			//path not found - signal failure
			return new Pair<>(Boolean.FALSE, null);
		}

		// downloadCsv has already logged the null result. Returning TRUE with no file lets
		// importCsvFiles stop the build.
		byte[] cData = downloadCsv(importable, latestVersion);
		if (cData == null)
		{
			//Error has already been reported - report success for this entity but nothing to import
			return new Pair<>(Boolean.TRUE, null);
		}

		File csvFile = host.decompressToFile(cData);
		// The decompressed CSV stays on disk until the JVM exits.
		csvFile.deleteOnExit();

		CsvFile importFile = null;

		// Without a cached charset, a warning is shown and the file is opened with CsvFile's
		// default handling.
		String charset = Session2.getCachedCharset();
		if (!StringUtils.isBlank(charset))
		{
			importFile = CsvFile.openReadingWithCharset(csvFile, charset);
		}
		else
		{
			MessageDialog.showWarning("MISSING CHARSET - check the console!");
			Log.debug("Are you preparing a reference database for a new environment? You probably " +
					"want to specify the character set for this to work correctly - see server props DatabaseCharsetForValidation.");

			importFile = CsvFile.openFile(csvFile);
		}

		return new Pair<>(Boolean.TRUE, importFile);
	}

	/**
	 * Imports the provided CsvFile
	 *
	 * @param shell The SqlCipher process
	 * @param importable
	 * @param csvFile
	 * @return True if the import was a success
	 */
	private boolean importEntity(SqlCipherShell shell, RecordSource importable, CsvFile csvFile)
	{
		EntityBase tableInfo = TableManager.findStorageFor(importable.getFactory());
		String tableName = tableInfo.getTableName();//the table name

		// The table must exist before any rows are inserted.
		if (!ConnectionCommands.sendMessage(shell, tableInfo))
		{
			Log.logErrorMessage("Failed to create table for entity [" + tableName + "]");
			return false;
		}

		int rowCount = 0;

		//Batch up pojo's rather than sending them one by one, as this is a much faster way of inserting records
		DataList<EntityBase2> batch = new DataList<>();
		// Reading stops at the first null or empty row.
		DataList<String> columns = csvFile.readRow();
		while (!DataList.isNullOrEmpty(columns))
		{
			RecordSource d = importable.getParent();
			d.setRecords(columns, true);
			EntityBase2 pojo = d.getFactory();

			if (pojo.isCacheable())
			{
				batch.add(pojo);
			}

			//Once we hit a reasonable amount of rows, commit them as a single transaction
			if (batch.size() >= 4000)
			{
				// With a flush at 4000 records, 10,000 cacheable rows go in as 4000, 4000 and a
				// final 2000. insertRows empties the batch each time.
				if (!insertRows(shell, batch))
				{
					Log.logErrorMessage("Failed to insert rows for entity [" + tableName + "]");
					return false;
				}
			}

			columns = csvFile.readRow();
			// rowCount counts every row read, including records that were not added to the batch.
			rowCount++;
		}

		//Insert any leftover rows
		if (!DataList.isNullOrEmpty(batch))
		{
			if (!insertRows(shell, batch))
			{
				Log.logErrorMessage("Failed to insert rows for entity [" + tableName + "]");
				return false;
			}
		}

		//Add the table to the expected count map
		int key = importable.getCount();
		// The count is stored under getCount, so verifyRowCounts and appendTableSummary can find
		// it with the same key.
		rowCounter.put(new Integer(key), new Integer(rowCount));

		// Add a row to mapping between entity IDs and paths
		int entityID = importable.getCount();
		String apiPath = importable.getSortExpression();

		Integer version = versionsByPath.getInt((Object) apiPath,-1);

		// A missing version (getInt's default of -1) is only logged; the import still counts as
		// successful.
		if(version.intValue() == -1)
		{
			Log.debug("Failed to find version for entity " + entityID + " and path " + apiPath);
		}
		else
		{
			EntityValueMapping vmap = new EntityValueMapping(entityID, version.intValue());
			DataList mappingBatch = new DataList();
			mappingBatch.add(vmap);
			ConnectionCommands.sendPatients(shell, mappingBatch);
		}

		return true;
	}

	private byte[] downloadCsv(RecordSource importable, int version)
	{
		ReferenceHost host = ReferenceDbManager.getReferenceHost();

		String filePath = importable.getSortExpression();
		String fileName = importable.getTableName();

		Log.logWithHeader("About to download " + fileName + ", version " + version);
		RequestParams params = new RequestParams();
		params.setFileName(fileName);
		params.setFilePath(filePath);
		params.setVersion(version);
		BufferedCrcChecksum buffer = new BufferedCrcChecksum(params);

		// -1 is the success status; any other value triggers a retry.
		int errorStatus = host.handleResponse(null, version, true, buffer);

		//Keep retrying until the download succeeds
		while (errorStatus != -1)
		{
			// Retries every second, with no limit, until the download succeeds.
			BackgroundExecutor.sleep(1000L);
			Log.logWithHeader("Failed to download, going to sleep and try again: errorStatus=" + errorStatus);

			// The buffer is reset so data from a failed attempt is not kept.
			buffer.setBuffer((StringBuilder) null);

			errorStatus = host.handleResponse(null, version, true, buffer);
		}

		byte[] cData = buffer.toBytes();
		if (cData == null)
		{
			Log.logErrorMessage("cData=null");
			return null;
		}

		buffer.setBuffer((StringBuilder) null);

		Log.logWithHeader("Finished downloading " + fileName + ", version " + version);
		return cData;
	}

	/**
	 * Saves the contents of the provided list to the open database, and
	 * clears the list in readiness for the next batch.
	 *
	 * @param shell The SqlCipher process
	 * @param pojoBatch The records to insert
	 * @return True if the insert is a success
	 */
	private boolean insertRows(SqlCipherShell shell, DataList<EntityBase2> pojoBatch)
	{
		//Perform the insert
		boolean success = ConnectionCommands.sendPatients(shell, pojoBatch);
		//Clear the rows (ready for the next batch)
		pojoBatch.clear();
		// The local success shadows the field, so a failed insert reaches the build only through
		// the caller's check of this return value.
		return success;
	}

	@Override
	public void onActivate()
	{
		// Runs after onDeactivate and reports the final success flag.
		if (success)
		{
			String message = "The Android database has been created and uploaded correctly.";
			Log.info(message);
			InfoBox.parseAnswers(message);
		}
		else
		{
			String message = "There was a problem creating and uploading the Android/iOS database. Get a coder to investigate and cleanup any files.";
			showError(message);
		}
	}

	/**
	 * Obtains a temporary directory to store working files in
	 * @return The created directory
	 */
	private static File createTempDir()
	{
		// Absolute, as the upload walks the files: its filter compares their paths with this one.
		File work = new File(TEMP_ROOT_PATH).getAbsoluteFile();
		String timestamp = DateTime2.nowTimestampString();
		// Each run gets its own timestamped directory. mkdirs also creates TEMP_ROOT_PATH if it is
		// missing.
		File next = new File(work, timestamp);
		next.mkdirs();
		return next;
	}

	private static void showError(String error)
	{
		Log.info("Had error: " + error);
		ErrorDialog.show(error, "#~3~Ok");
	}
}
