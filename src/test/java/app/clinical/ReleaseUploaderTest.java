/*
 * Runs ReleaseUploader through onDeactivate against a fake JobScheduler that serve installs: each
 * submitted request is recorded in sent, and the reply carries the Error text the test chose, or
 * is null when no error is given. Each test calls serve first, then asserts on the recorded
 * requests and on getError. restoreServices resets the scheduler factory, session values and
 * entity database after every test, so the fake scheduler and session do not reach later tests.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.ReferenceDatabase;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * Release Code: every accepted file of the folder goes up in 70000-byte chunks of
 * UpdateSoftware (ReleaseType 0), the last one with the file's CRC (its bytes and lower-cased
 * path); then one UpdateSoftware with ReleaseType 1 names the release folder. A reply whose Error
 * is not "OK" stops the upload and the release.
 */
class ReleaseUploaderTest
{
	/**
	 * Request params in the order submitted; JUnit's default lifecycle makes a new test instance,
	 * and so an empty list, for each test method.
	 */
	private final List<XmlTag> sent = new ArrayList<>();

	@AfterEach
	void restoreServices()
	{
		// Undoes the scheduler factory, session values and entity database that serve replaces.
		JobSchedulerHolder.setFactory(null);
		Session2.setLastLoginTime("");
		Session2.setUniqueId(null);
		EntityDatabase.setInstance(new LocalDataStore());
	}

	/**
	 * An error of "OK" lets the upload go on; any other text refuses the request; null gives no
	 * reply at all.
	 */
	private void serve(String error)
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
		EntityDatabase.setInstance(new LocalDataStore());
		// The release folder name ends in this value: the first test expects
		// ServerPartialReleasePath to end in "_DU".
		Session2.setLastLoginTime("DU");
		Session2.setUniqueId("100001");
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				XmlTag request = job.getParams();
				sent.add(request);
				// No error text: the server never answers.
				if (error == null)
					return null;
				// The reply tag is the request tag plus "Reply", so an UpdateSoftware request gets
				// UpdateSoftwareReply.
				XmlTag reply = new XmlTag(request.getTagName() + "Reply");
				reply.setIntAttribute("Status", 101);
				reply.setAttribute("Error", error);
				return reply;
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

	@Test
	void folderIsUploadedInChunksThenReleased(@TempDir Path root) throws Exception
	{
		serve("OK");
		// 150000 bytes make chunks of 70000, 70000 and 10000 at offsets 0, 70000 and 140000. With
		// the release request, that is 4 requests. Filling with i * 31 keeps the bytes from being
		// uniform, so the CRC depends on the data.
		byte[] data = new byte[150000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		Files.createDirectories(root.resolve("Lib"));
		Files.write(root.resolve("Lib/Core.bin"), data);
		// The Windows filter leaves this file out; otherwise its chunks would raise the count
		// above 4.
		Files.writeString(root.resolve("mobile.zip"), "left out");

		ReleaseUploader uploader = new ReleaseUploader(root.toString(),
				BuildTarget.WINDOWS.fileFilter(root.toString()), new UpdateSoftwareRequest(""));
		uploader.onDeactivate();

		assertNull(uploader.getError());
		assertEquals(4, sent.size());
		// FilePath is relative to the folder, starts with a separator and uses the platform's
		// separator.
		String path = "/Lib/Core.bin".replace('/', java.io.File.separatorChar);
		long[] offsets = {0, 70000, 140000};
		for (int i = 0; i < 3; i++)
		{
			XmlTag chunk = sent.get(i);
			assertEquals("UpdateSoftware", chunk.getTagName());
			assertEquals("0", chunk.getAttribute("ReleaseType"));
			assertEquals(path, chunk.getAttribute("FilePath"));
			assertEquals(Long.toString(offsets[i]), chunk.getAttribute("FileOffset"));
			assertEquals(i < 2 ? 70000 : 10000, Base64.getDecoder().decode(chunk.getAttribute("FileData")).length);
		}
		// Chunks before the last carry an empty FileCrc.
		assertEquals("", sent.get(0).getAttribute("FileCrc"));
		// The expected CRC covers the same bytes and the same path string that was sent.
		long crc = DirectoryChecksum.checksumStream(new ByteArrayInputStream(data), path);
		assertEquals(Long.toString(crc), sent.get(2).getAttribute("FileCrc"));
		XmlTag release = sent.get(3);
		assertEquals("1", release.getAttribute("ReleaseType"));
		// Eight digits, underscore, four digits, then "_DU" from the login time.
		assertTrue(release.getAttribute("ServerPartialReleasePath").matches("\\d{8}_\\d{4}_DU"));
		assertEquals(release.getAttribute("ServerPartialReleasePath"), sent.get(0).getAttribute("ServerPartialReleasePath"));
	}

	@Test
	void fileOfWholeChunksSendsItsCrcWithTheLastChunk(@TempDir Path root) throws Exception
	{
		serve("OK");
		// 140000 bytes is exactly two chunks, at offsets 0 and 70000. No empty third chunk
		// follows, so the CRC rides on the second; with the release that is 3 requests.
		Files.write(root.resolve("Core.bin"), new byte[140000]);

		new ReleaseUploader(root.toString(), BuildTarget.WINDOWS.fileFilter(root.toString()),
				new UpdateSoftwareRequest("")).onDeactivate();

		assertEquals(3, sent.size());
		assertEquals("70000", sent.get(1).getAttribute("FileOffset"));
		assertTrue(!sent.get(1).getAttribute("FileCrc").isEmpty());
	}

	@Test
	void refusedChunkStopsTheRelease(@TempDir Path root) throws Exception
	{
		// The first chunk is refused, so neither the second file nor the release is sent. The
		// error is the reply's text after "Error copying files to web server!: ".
		serve("Disk full");
		Files.writeString(root.resolve("a.txt"), "a");
		Files.writeString(root.resolve("b.txt"), "b");

		ReleaseUploader uploader = new ReleaseUploader(root.toString(),
				BuildTarget.WINDOWS.fileFilter(root.toString()), new UpdateReferenceFilesRequest());
		uploader.onDeactivate();

		assertEquals(1, sent.size());
		assertEquals("Error copying files to web server!: Disk full", uploader.getError());
	}

	@Test
	void walkThatFailsAfterAnUploadStopsTheRelease(@TempDir Path root) throws Exception
	{
		serve("OK");
		Files.createDirectories(root.resolve("a"));
		Files.createDirectories(root.resolve("b"));
		Files.writeString(root.resolve("a/f.txt"), "a");
		Files.writeString(root.resolve("b/f.txt"), "b");
		// The folder not yet walked goes away once the first file is taken, so the walk then fails.
		boolean[] first = {true};
		// On its first call the filter deletes the sibling folder and its file, and it accepts
		// every file.
		java.io.FileFilter filter = file -> {
			if (first[0])
			{
				first[0] = false;
				String other = file.getParentFile().getName().equals("a") ? "b" : "a";
				java.io.File gone = root.resolve(other).toFile();
				new java.io.File(gone, "f.txt").delete();
				gone.delete();
			}
			return true;
		};

		ReleaseUploader uploader = new ReleaseUploader(root.toString(), filter, new UpdateSoftwareRequest(""));
		uploader.onDeactivate();

		// The one file taken is sent before the walk reaches the deleted folder. The walk's
		// NoSuchFileException then becomes the error text.
		assertEquals(1, sent.size());
		assertTrue(uploader.getError().startsWith("Error copying files to web server!: java.nio.file.NoSuchFileException"));
	}

	@Test
	void serverThatNeverAnswersFailsTheUpload(@TempDir Path root) throws Exception
	{
		serve(null);
		Files.writeString(root.resolve("a.txt"), "a");

		ReleaseUploader uploader = new ReleaseUploader(root.toString(),
				BuildTarget.WINDOWS.fileFilter(root.toString()), new UpdateSoftwareRequest(""));
		// With null replies, the upload must give up on its own; the 60-second limit fails the
		// test instead of hanging. More than one recorded request shows that the file was
		// submitted again before the error was set.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> uploader.onDeactivate());

		assertTrue(sent.size() > 1);
		assertEquals("Error copying files to web server!: Got an error status code sending a file to the web server!",
				uploader.getError());
	}
}
