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

/** Job 73: a log written to its encrypted file is read back and sent by the log-send timer. */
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
}
