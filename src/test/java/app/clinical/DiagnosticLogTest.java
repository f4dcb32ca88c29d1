package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/** A log written to its encrypted file is read back and sent by the log-send timer. */
class DiagnosticLogTest
{
	@AfterEach
	void restoreServices()
	{
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		JobSchedulerHolder.setFactory(null);
	}

	@Test
	void storedLogIsDecryptedAndSentAsWritten(@TempDir Path folder) throws Exception
	{
		XmlTag[] sent = installLogServices(folder);

		DiagnosticLog.writeLogFile(0, 2, "Screen failed to open", "Windows");
		DataList files = new LocalFileAccess().listFiles2(folder.toString(), "");
		assertEquals(1, files.size());
		byte[] stored = Files.readAllBytes(Path.of((String) files.get(0)));
		assertFalse(new String(stored, "ISO-8859-1").contains("Screen failed to open"));

		DiagnosticLog.sendStoredLogs("");

		assertNotNull(sent[0]);
		assertEquals("Screen failed to open", sent[0].getText());
		// The send got no reply, so the file stays for the next timer run.
		assertEquals(1, new LocalFileAccess().listFiles2(folder.toString(), "").size());
	}

	/** A long report in non-ASCII text is more than 65535 bytes encoded: it is cut to fit, not lost. */
	@Test
	void longNonAsciiLogIsCutToFitAndSent(@TempDir Path folder) throws Exception
	{
		XmlTag[] sent = installLogServices(folder);

		DiagnosticLog.writeLogFile(0, 2, "\u00e9".repeat(40000), "Windows");
		DiagnosticLog.sendStoredLogs("");

		assertNotNull(sent[0]);
		assertEquals("\u00e9".repeat(32767), sent[0].getText());
	}

	/**
	 * A logon under way (the patient app's sign-up names the user before the logon gives the
	 * session its password): a log written then has no session key yet, so it is written with the
	 * fixed key, as before any logon, and the logon goes on.
	 */
	@Test
	void logWrittenBeforeTheSessionHasAKeyTakesTheFixedKey(@TempDir Path folder) throws Exception
	{
		XmlTag[] sent = installLogServices(folder);
		Authenticator.setSmartCardService(new NoCardSessionStore());
		Session2.setUsername("margaret.hill");
		try
		{
			DiagnosticLog.writeLogFile(0, 2, "Logon started", "Windows");
		}
		finally
		{
			Session2.setUsername(null);
		}

		DiagnosticLog.sendStoredLogs("");

		assertEquals("Logon started", sent[0].getText());
	}

	/** A device's logon store with no smart card and no platform encryption; it keeps nothing. */
	private static final class NoCardSessionStore extends SessionStore
	{
		@Override public void setUserId(String userId) { }
		@Override public void saveCredential(SecureCredential credential) { }
		@Override public boolean isUnlocked() { return false; }
		@Override public boolean isLocked() { return false; }
		@Override public byte[] encrypt(char[] secret, byte[] data) { return null; }
		@Override public void removeCredential(SecureCredential credential) { }
		@Override public void setTimeout(long timeout) { }
		@Override public void lock() { }
		@Override public void updateCredential(SecureCredential credential) { }
		@Override public void clear() { }
		@Override public void flush() { }
		@Override public void open() { }
		@Override public void close() { }
		@Override public FuzzyDate getEntry(String key, FuzzyDate date) { return null; }
		@Override public long getEntryTime(String key, FuzzyDate date) { return 0; }
		@Override public boolean isSupported(RecordContext context) { return false; }
		@Override public void remove(String key) { }
		@Override public void reload() { }
		@Override public void save() { }
		@Override public Class getEntryClass() { return null; }
		@Override public void removeEntry(String key) { }
		@Override public DataList listEntries(FuzzyDate date) { return new DataList(); }
		@Override public void wipe(char[] chars) { }
		@Override public void commit() { }
		@Override public void scheduleTask(Runnable task, int delay) { }
		@Override public void addListener(ResetState listener) { }
	}

	/** The services MainWindow.initServices installs, with the log folder in the temp dir; what the log send sends lands in the array. */
	private static XmlTag[] installLogServices(Path folder)
	{
		// As MainWindow.initServices, with the log folder in the temp dir and paths joined the
		// way this host does (WindowsPlatformFiles joins with a backslash).
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		FileUtils2.setFileStore(new LocalFileAccess());
		StreamEncryptor.setProvider(new Aes256FileEncryptor());
		AppStorage.setInstance(new WindowsPlatformFiles()
		{
			@Override
			public String buildPath(String... path)
			{
				return String.join(File.separator, path);
			}
		});
		DiagnosticLog.setSink(new AppErrorHandler()
		{
			@Override
			public String formatMessage(String username)
			{
				return folder.toString();
			}
		});
		EntityDatabase.setInstance(new LocalDataStore());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		XmlTag[] sent = new XmlTag[1];
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				sent[0] = job.getParams();
				return null; // no reply: the send failed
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
		return sent;
	}
}
