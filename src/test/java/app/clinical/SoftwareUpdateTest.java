package app.clinical;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.ReferenceDatabase;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * A SoftwareOutOfDate reply makes the client out of date (offline status 4) and prepares
 * the update of the files it names; the out-of-date client then sends nothing but the commands it
 * is allowed, so the update's files still download (SoftwareUpdateFileRequest, checked by CRC).
 */
class SoftwareUpdateTest
{
	private static final byte[] NOTES = "Release notes\r\n\u00e9\u0000".getBytes(StandardCharsets.ISO_8859_1);

	private final List<String> sent = new ArrayList<>();

	@AfterEach
	void restoreServices()
	{
		JobSchedulerHolder.setFactory(null);
		Session2.resetCredentialStore();
		SoftwareUpdateHandler.clearUpdateJob();
	}

	private static long crc(byte[] content, String path)
	{
		CRC32 crc = new CRC32();
		crc.update(content);
		crc.update(path.toLowerCase().getBytes(StandardCharsets.UTF_8));
		return crc.getValue();
	}

	/** The server: out of date for anything but the update file, which comes in one Base64 chunk. */
	private XmlTag reply(XmlTag request)
	{
		sent.add(request.getCommand());
		if (request.getCommand().equals("SoftwareUpdateFileRequest"))
		{
			XmlTag chunk = new XmlTag("RetrieveFileFromWebServerReply");
			chunk.setIntAttribute("Status", 101);
			chunk.setText(Base64Codec.encode(NOTES));
			chunk.setLongAttribute("CRC", crc(NOTES, request.getAttribute("Path")));
			return chunk;
		}
		XmlTag outOfDate = new XmlTag("SoftwareOutOfDate");
		XmlTag file = new XmlTag("file");
		file.setAttribute("Path", "/notes.txt");
		file.setLongAttribute("CRC", crc(NOTES, "/notes.txt"));
		outOfDate.addChild(file);
		return outOfDate;
	}

	@Test
	void outOfDateClientStillDownloadsItsUpdate()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		EntityDatabase.setInstance(new LocalDataStore());
		AppStorage.setInstance(new WindowsPlatformFiles());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		ReferenceDbManager.setReferenceHost(new ReferenceDatabase());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				return reply(job.getParams());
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
		Session2.setOfflineStatus(0);

		// The version check is answered with SoftwareOutOfDate: the update is prepared.
		ApiRequests.sendRequest(new CheckVersionMessage());
		assertEquals(4, Session2.getOfflineStatus());
		assertNotNull(SoftwareUpdateHandler.getUpdateJob());

		// Ordinary requests no longer go out.
		assertEquals(1, ApiRequests.sendRequest(new PreferencesRequest()).getStatus());
		assertEquals(List.of("CheckVersion"), sent);

		// The update's file does, and is kept because its CRC matches.
		BufferedCrcChecksum download = new BufferedCrcChecksum(new SoftwareUpdateFileRequest("/notes.txt"));
		assertEquals(0, download.download(0, true));
		assertArrayEquals(NOTES, download.toBytes());
		assertEquals(List.of("CheckVersion", "SoftwareUpdateFileRequest"), sent);
	}
}
