/*
 * Runs `ReferenceDbBuilder` end to end against a stub scheduler. `reply()` answers the version,
 * file, key and upload requests. `serve()` installs the platform services and opens a settings
 * database in a temp folder. The test then rebuilds the uploaded file from its chunks, gunzips it
 * and queries it through the sqlcipher shell. The test is skipped where `/usr/bin/sqlcipher` is
 * not executable, and folders the builder creates outside the temp folder are recorded first and
 * deleted afterwards.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.ReferenceDatabase;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * Prepare and upload Android DB: the builder takes every importable as a record source,
 * downloads its reference file at the server's version, inserts its rows through the sqlcipher
 * shell (records that give their row as toRow and those that give it as getValues alike), checks
 * the row counts, numbers the database one past the server's SQLCipherDB version and uploads it
 * (UpdateSqlCipherDb) under SQLCipherDB/N. The uploaded file is the SQLite database of the rows, gzipped.
 */
class ReferenceDbBuilderTest
{
	/** The builder's working and version folders, which it makes relative to the working folder here. */
	private static final String[] MADE_HERE = {"C:\\MobileWorkingAndroidTemp",
		"\\\\files.example\\PublicFolders\\PhoenixCommon\\Mobile Working\\LatestVersionAndroid\\MobileWorkingbespoke\\MobileWorkingSqlCipherReferenceFiles\\SQLCipherDB"};

	/**
	 * Plain contents served for each reference file name, gzipped per request; a name not listed
	 * gets empty content.
	 */
	private static final Map<String, String> FILES = Map.of(
		"MultilexLinkInteractionGroupProduct.gz", "1001004,1\r\n1001005,2\r\n",
		"MultiLexInteractionMessageDictionary.gz", "7,\"Check the INR\"\r\n",
		"ReadCodeKey.gz", "ASTHMA,H33..,12\r\n");

	/**
	 * Every `UpdateSqlCipherDb` request in order: the data chunks, then a final release request.
	 */
	private final List<XmlTag> uploads = new ArrayList<>();
	/**
	 * Only the `MADE_HERE` folders that did not exist before the test, so cleanup leaves alone any
	 * folder that was already there.
	 */
	private final List<File> madeHere = new ArrayList<>();

	@AfterEach
	void restoreServices()
	{
		JobSchedulerHolder.setFactory(null);
		Session2.setLastLoginTime("");
		Session2.setUniqueId(null);
		// The database is closed before the store is replaced and the folders are deleted.
		EntityDatabase.getInstance().closeDatabase(0);
		EntityDatabase.setInstance(new LocalDataStore());
		for (File made : madeHere)
			FileLimits.deleteRecursively(made);
	}

	/**
	 * Checksum over the gzipped bytes followed by the lower-cased file name; it is the CRC the
	 * file reply carries.
	 */
	private static String crc(byte[] bytes, String name)
	{
		CRC32 crc = new CRC32();
		crc.update(bytes);
		crc.update(name.toLowerCase().getBytes(StandardCharsets.UTF_8));
		return Long.toString(crc.getValue());
	}

	private XmlTag reply(XmlTag request) throws Exception
	{
		XmlTag reply = new XmlTag(request.getTagName() + "Reply");
		reply.setIntAttribute("Status", 101);
		switch (request.getTagName())
		{
		case "RetrieveReferenceVersions":
			// The server reports version 1 for ReadCode, 3 for the drug set and 4 for SQLCipherDB;
			// the build is then expected to be numbered 5.
			for (String[] set : new String[][] {{"ReadCode", "1"}, {"MultilexDrug", "3"}, {"SQLCipherDB", "4"}})
			{
				XmlTag version = new XmlTag("FileVersion");
				version.setAttribute("File", set[0]);
				version.setAttribute("V", set[1]);
				version.setAttribute("FileSize", "0");
				reply.addChild(version);
			}
			break;
		case "RetrieveFileFromWebServer":
			String name = request.getAttribute("FileName");
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			// Closing the stream in try-with-resources writes the gzip trailer before
			// `toByteArray` is read; read earlier, the data would be incomplete.
			try (GZIPOutputStream zip = new GZIPOutputStream(gz))
			{
				zip.write(FILES.getOrDefault(name, "").getBytes(StandardCharsets.UTF_8));
			}
			// The file goes back as Base64 text, with its CRC taken over the same gzipped bytes.
			reply.setText(Base64.getEncoder().encodeToString(gz.toByteArray()));
			reply.setAttribute("CRC", crc(gz.toByteArray(), name));
			break;
		case "KeyMaterial":
			// The key is derived from the request's `CommonName`, so each name gets a different
			// value.
			reply.setAttribute("OrgEncKey", Base64.getEncoder().encodeToString(("key-" + request.getAttribute("CommonName")).getBytes()));
			break;
		case "UpdateSqlCipherDb":
			uploads.add(request);
			reply.setAttribute("Error", "OK");
			break;
		default:
			// Any other request fails the test, so a new call by the builder shows up here.
			throw new AssertionError("unexpected " + request.getTagName());
		}
		return reply;
	}

	private void serve(Path folder)
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		FileUtils2.setFileStore(new LocalFileAccess());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		ReferenceDbManager.setReferenceHost(new ReferenceDatabase());
		Session2.setPlatform("Windows");
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public String getBaseDirectory()
			{
				return folder.toString();
			}
		});
		// The settings database must open in the temp folder before the build; if it cannot,
		// `assertNotNull` stops the test here.
		assertNotNull(EntityDatabase.getInstance().openDatabase("settings", "000102030405060708090a0b0c0d0e0f", 0));
		Session2.setCachedCharset("UTF-8");
		Session2.applyEnvironmentArgument("-env:bespoke:http://127.0.0.1:18080");
		Session2.setLastLoginTime("DU");
		Session2.setUniqueId("100001");
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				try
				{
					// Exceptions from `reply` are wrapped in `AssertionError` because
					// `submitRequest` declares no checked exceptions.
					return reply(job.getParams());
				}
				catch (Exception e)
				{
					throw new AssertionError(e);
				}
			}

			@Override
			public void cancelJobsOfKind(int jobId)
			{
			}

			@Override
			public void setPriorityOfKind(int jobId)
			{
			}

			@Override
			public boolean isReady()
			{
				return true;
			}
		});
	}

	/**
	 * Opens the file in a shell with a 20-second timeout, runs one query and quits. Carriage
	 * returns are stripped so expected values can use "\n" alone.
	 */
	private static String sql(File db, String query) throws Exception
	{
		SqlCipherShell shell = SqlCipherShell.create(db.getParentFile(), db.getName());
		shell.setTimeoutMillis(20000L);
		String out = shell.query(query, true).trim();
		ConnectionCommands.quit(shell);
		return out.replace("\r", "");
	}

	@Test
	void referenceRowsAreBuiltIntoTheDatabaseThatIsUploaded(@TempDir Path folder) throws Exception
	{
		assumeTrue(Files.isExecutable(Path.of("/usr/bin/sqlcipher")), "the sqlcipher package is not installed");
		// Checked before the run, because afterwards every one of these folders exists.
		for (String made : MADE_HERE)
			if (!new File(made).exists())
				madeHere.add(new File(made));
		serve(folder);

		// `onDeactivate` runs the whole build and upload.
		new ReferenceDbBuilder().onDeactivate();

		assertFalse(uploads.isEmpty(), "nothing was uploaded");
		// The last upload is the release request, `ReleaseType` 1; every upload before it is a
		// data chunk.
		XmlTag release = uploads.get(uploads.size() - 1);
		assertEquals("1", release.getAttribute("ReleaseType"));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		for (XmlTag chunk : uploads.subList(0, uploads.size() - 1))
		{
			// Every chunk targets version 5, one past the server's 4, with the path separators in
			// the local form.
			assertEquals("/SQLCipherDB/5/Reference.gzip".replace('/', File.separatorChar), chunk.getAttribute("FilePath"));
			// Chunks are decoded and joined in order to rebuild the gzipped file.
			file.writeBytes(Base64.getDecoder().decode(chunk.getAttribute("FileData")));
		}
		File db = folder.resolve("uploaded.db").toFile();
		// Reference.gzip: the app gunzips the download before it opens the SQLite database.
		Files.write(db.toPath(), new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(file.toByteArray())).readAllBytes());
		// The first 15 bytes must be the SQLite header text.
		assertTrue(new String(Files.readAllBytes(db.toPath()), 0, 15, StandardCharsets.US_ASCII).equals("SQLite format 3"));

		// Each CSV line becomes a row; the quotes around the message text are gone.
		assertEquals("1001004|1\n1001005|2", sql(db, "SELECT ProductId, InteractionGroupId FROM MULTILEXLINKINTERACTION"));
		assertEquals("7|Check the INR", sql(db, "SELECT * FROM MULTILEXINTERACTIONMESSAGE"));
		assertEquals("ASTHMA|H33..|12", sql(db, "SELECT * FROM READCODELOOKUP"));
		// Entity 9000 carries the new version 5, while entity 24 keeps the 3 the server reported.
		assertEquals("5", sql(db, "SELECT Version FROM REFERENCEDATAVERSION WHERE EntityID = 9000"));
		assertEquals("3", sql(db, "SELECT Version FROM REFERENCEDATAVERSION WHERE EntityID = 24"));
	}
}
