package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.zip.CRC32;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.ReferenceDatabase;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * A reference file downloaded in chunks (Base64 text, as the release upload sends files) is
 * kept only when the CRC the server sends with the last chunk matches the CRC of the written bytes
 * and the lower-cased file name.
 */
class ChunkDownloaderTest
{
	private final Deque<XmlTag> replies = new ArrayDeque<>();

	@AfterEach
	void restoreServices()
	{
		JobSchedulerHolder.setFactory(null);
	}

	private void installServices()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		EntityDatabase.setInstance(new LocalDataStore());
		AppStorage.setInstance(new WindowsPlatformFiles());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		ReferenceDbManager.setReferenceHost(new ReferenceDatabase());
		// The server: each request gets the next prepared reply.
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				return replies.poll();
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

	private static XmlTag chunk(String text, Integer endIndex, long crc)
	{
		XmlTag reply = new XmlTag("RetrieveFileFromWebServerReply");
		reply.setIntAttribute("Status", 101);
		if (endIndex != null)
		{
			reply.setIntAttribute("EndIndex", endIndex);
		}
		reply.setAttribute("CRC", Long.toString(crc));
		reply.setText(text);
		return reply;
	}

	/** As ReferenceDbManager.downloadToFile: the package stream goes through the host's handleResponse. */
	private int download(long serverCrc, ByteArrayOutputStream out)
	{
		replies.add(chunk(Base64Codec.encode("abc".getBytes(StandardCharsets.ISO_8859_1)), 4, 0L));
		replies.add(chunk(Base64Codec.encode("d\u00e9\u0000".getBytes(StandardCharsets.ISO_8859_1)), null, serverCrc)); // no EndIndex: the final chunk
		ChunkDownloader response = ReferenceDbManager.newDownloadStream(7, "Reference.gzip", "SQLCipherDB", out);
		return ReferenceDbManager.getReferenceHost().handleResponse(null, 7, true, response);
	}

	@Test
	void fileIsKeptOnlyWhenTheServerCrcMatches()
	{
		installServices();
		CRC32 crc = new CRC32();
		crc.update("abcd\u00e9\u0000".getBytes(StandardCharsets.ISO_8859_1));
		crc.update("reference.gzip".getBytes(StandardCharsets.UTF_8));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(-1, download(crc.getValue(), out)); // -1: ready to import
		assertEquals("abcd\u00e9\u0000", out.toString(StandardCharsets.ISO_8859_1)); // the bytes as sent

		assertEquals(0, download(crc.getValue() + 1, new ByteArrayOutputStream())); // 0: failed
	}
}
