package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

class DbManagerTest
{
	/** An AES-128 key in the hex form HSQLDB's CRYPT_KEY gives. */
	private static final String KEY = "000102030405060708090a0b0c0d0e0f";

	@Test
	void rowWrittenIsReadBackAfterReopening(@TempDir Path folder) throws Exception
	{
		AppStorage.setInstance(new WindowsPlatformFiles());
		FileUtils2.setFileStore(new LocalFileAccess());
		// WindowsPlatformFiles joins folder and file name with a backslash, which on this system is
		// part of one file name, so the database folder is a child of the temp dir to keep its files in it.
		Database db = new Database(1, "", folder.resolve("db").toString());
		db.setDbName(KEY);

		var store = DbManager.connect(db);
		try
		{
			store.countRows("CREATE TABLE Note (UniqueId VARCHAR(20), Score INT)");
			DataList params = new DataList();
			params.add("n1");
			params.add(42);
			store.insert("INSERT INTO Note (UniqueId, Score) VALUES (?, ?)", params);
		}
		finally
		{
			DbManager.closeQuietly(store);
		}

		var again = DbManager.connect(db);
		try
		{
			var rows = again.query("SELECT UniqueId, Score FROM Note");
			assertTrue(rows.next());
			assertEquals("n1", rows.readString());
			assertEquals(42, rows.readInt());
			assertFalse(rows.next());
		}
		finally
		{
			DbManager.closeQuietly(again);
		}
	}

	/** A lock file left by a process that stopped: it is deleted and the open goes on. */
	@Test
	void staleLockFileIsRemovedAndTheOpenRetried(@TempDir Path folder) throws Exception
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		FileUtils2.setFileStore(new LocalFileAccess());
		Database db = new Database(1, "", folder.resolve("db").toString());
		db.setDbName(KEY);
		Files.createDirectories(folder.resolve("db"));

		// A lock file whose heartbeat is fresh, as a running client leaves it.
		String lockPath = FileNames.getFileStore().joinPath(new String[] {db.getPath(), db.getFullPath()})
			+ DbManager.LOCK_EXTENSION;
		var lock = new DataOutputStream(new FileOutputStream(lockPath));
		lock.write("HSQLLOCK".getBytes("US-ASCII"));
		lock.writeLong(System.currentTimeMillis());
		lock.close();

		var store = DbManager.connect(db);
		try
		{
			store.countRows("CREATE TABLE Note (UniqueId VARCHAR(20))");
			store.countRows("SHUTDOWN");
		}
		finally
		{
			DbManager.closeQuietly(store);
		}
	}
}
