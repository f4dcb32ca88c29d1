// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;

import app.clinical.*;
import app.windows.util.*;

/**
 * The release tool: code, reference-file and Android database uploads, kept in the store.
 * UpdateSoftware, UpdateReferenceFiles and UpdateSqlCipherDb first send each file in chunks
 * (ReleaseType 0: FilePath, base64 FileData, FileOffset, and on the last chunk FileCrc, the CRC32
 * of the file's bytes followed by its lower-cased FilePath), kept as kind "ReleaseFile"; then one
 * request with ReleaseType 1 releases the files sent under its ServerPartialReleasePath, kept as
 * kind "Release"; RetrieveReferenceVersions (ReferenceCommands) gives the highest released Android
 * database as the SQLCipherDB version, which the next build goes past, and serves its file (the phone's
 * Reference.gzip). With none released, the server builds and releases one as it starts, with the
 * client's own release step (buildWhenNone). KeyMaterial answers the key of a CommonName from the seed (kind "KeyMaterial").
 * Each reply's Error attribute is "OK" or what went wrong. CacheMembershipTemplates answers the
 * membership templates of the seed.
 */
final class ReleaseCommands implements Router.Group
{
	private Store store;

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("UpdateSoftware", call -> release("UpdateSoftware", call));
		router.on("UpdateReferenceFiles", call -> release("UpdateReferenceFiles", call));
		router.on("UpdateSqlCipherDb", call -> release("UpdateSqlCipherDb", call));
		router.on("KeyMaterial", this::keyMaterial);
		router.on("CacheMembershipTemplates", this::cached);
	}

	/**
	 * The stored records of the kind the Entity attribute names (MembershipTemplate, seeded in
	 * release.xml), changed since DtLastRetrieve. Asked by the RHB test screen's cache button; the
	 * patient app's membership screen sends the same command.
	 */
	private XmlTag cached(Router.Call call)
	{
		XmlTag reply = Router.reply(call.request.getTagName(), Router.OK);
		for (Store.Entry entry : store.changedSince(call.attr("Entity"), Router.since(call.request)))
		{
			XmlTag data = Store.copyOf(entry.data);
			data.setAttribute("UniqueId", entry.id);
			reply.addChild(data);
		}
		reply.setDateTime("DtLastRetrieved", FuzzyDate.now());
		return reply;
	}

	private XmlTag release(String command, Router.Call call)
	{
		XmlTag reply = Router.reply(command, Router.OK);
		String error = call.session == null ? "Not logged on"
				: call.attr("ReleaseType").equals("0") ? storeChunk(command, call)
				: call.attr("ReleaseType").equals("1") ? releaseFiles(command, call)
				: "Unknown ReleaseType " + call.attr("ReleaseType");
		reply.setAttribute("Error", error);
		return reply;
	}

	/** Appends the chunk at its offset; on the last chunk checks the whole file's CRC. */
	private String storeChunk(String command, Router.Call call)
	{
		String path = call.attr("FilePath");
		String id = command + ":" + call.attr("ServerPartialReleasePath") + ":" + path;
		long offset = Long.parseLong(call.attr("FileOffset"));
		XmlTag file = offset == 0 ? null : store.get("ReleaseFile", id);
		byte[] held = file == null ? new byte[0] : Base64.getDecoder().decode(file.getText());
		if (held.length != offset)
			return "Chunk of " + path + " at offset " + offset + " but " + held.length + " bytes held";
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.writeBytes(held);
		data.writeBytes(Base64.getDecoder().decode(call.attr("FileData")));
		byte[] bytes = data.toByteArray();
		String crc = call.attr("FileCrc");
		if (!crc.isEmpty() && !crc.equals(Long.toString(crc(bytes, path))))
			return "CRC of " + path + " does not match: " + crc;
		file = new XmlTag("ReleaseFile");
		file.setAttribute("Command", command);
		file.setAttribute("Release", call.attr("ServerPartialReleasePath"));
		file.setAttribute("Path", path);
		file.setLongAttribute("Size", bytes.length);
		file.setYesNoAttribute("Complete", !crc.isEmpty());
		file.setText(Base64.getEncoder().encodeToString(bytes));
		store.put("ReleaseFile", id, file);
		ClinicalServer.log(command + " " + path + ": " + bytes.length + " bytes" + (crc.isEmpty() ? "" : ", complete"));
		return "OK";
	}

	/** Records the release of every complete file sent under the release path. */
	private String releaseFiles(String command, Router.Call call)
	{
		String path = call.attr("ServerPartialReleasePath");
		XmlTag release = new XmlTag("Release");
		release.setAttribute("Command", command);
		release.setAttribute("Path", path);
		release.setAttribute("DeviceType", call.attr("DeviceType"));
		release.setAttribute("By", call.session.user.getAttributeOrEmpty("Initials"));
		for (Store.Entry entry : store.all("ReleaseFile"))
			if (command.equals(entry.data.getAttribute("Command")) && path.equals(entry.data.getAttribute("Release"))
					&& entry.data.getFlagAttribute("Complete"))
			{
				XmlTag file = new XmlTag("File");
				file.setAttribute("Path", entry.data.getAttribute("Path"));
				file.setAttribute("Size", entry.data.getAttribute("Size"));
				release.addChild(file);
			}
		if (release.getChildren2().isEmpty())
			return "No files were uploaded to " + path;
		store.put("Release", store.newId(), release);
		ClinicalServer.log(command + " released " + path + " (" + release.getChildren2().size() + " files)");
		return "OK";
	}

	/**
	 * The highest version among the released Android reference databases (their files lie under
	 * SQLCipherDB/N/), or -1 when none was released.
	 */
	static int releasedSqlCipherDb(Store store)
	{
		int version = -1;
		for (Store.Entry entry : store.all("Release"))
			if ("UpdateSqlCipherDb".equals(entry.data.getAttribute("Command")))
				for (XmlTag file : Directory.tags(entry.data, "File"))
				{
					String[] parts = file.getAttributeOrEmpty("Path").split("[\\\\/]");
					for (int i = 0; i + 1 < parts.length; i++)
						if (parts[i].equals("SQLCipherDB") && parts[i + 1].matches("\\d+"))
							version = Math.max(version, Integer.parseInt(parts[i + 1]));
				}
		return version;
	}

	/** The bytes of the released Android reference database file SQLCipherDB/version/name, or null. */
	static byte[] releasedSqlCipherFile(Store store, int version, String name)
	{
		for (Store.Entry entry : store.all("Release"))
			if ("UpdateSqlCipherDb".equals(entry.data.getAttribute("Command")))
				for (XmlTag file : Directory.tags(entry.data, "File"))
					if (file.getAttributeOrEmpty("Path").replace('\\', '/').endsWith("SQLCipherDB/" + version + "/" + name))
					{
						XmlTag held = store.get("ReleaseFile", "UpdateSqlCipherDb:" + entry.data.getAttribute("Path") + ":" + file.getAttribute("Path"));
						return held == null ? null : Base64.getDecoder().decode(held.getText());
					}
		return null;
	}

	/**
	 * With no Android reference database released, builds one from the reference files and releases
	 * it, as the release screen's "Prepare and upload Android DB" does: the client's ReferenceDbBuilder
	 * (Debian's sqlcipher shell), its requests answered here at once under the admin user's session.
	 * Its working and version folders land in the current folder (run.sh starts the server in its store folder).
	 */
	static void buildWhenNone(Router router)
	{
		if (releasedSqlCipherDb(router.store) >= 0)
			return;
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		FileUtils2.setFileStore(new LocalFileAccess());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		ReferenceDbManager.setReferenceHost(new ReferenceDatabase());
		StreamEncryptor.setProvider(new Aes256FileEncryptor());
		Session2.setPlatform("Windows");
		EntityDatabase.setInstance(new LocalDataStore());
		EntityDatabase.getInstance().openDatabase("settings", "000102030405060708090a0b0c0d0e0f", 0);
		Session2.setCachedCharset("UTF-8");
		Session2.applyEnvironmentArgument("-env:bespoke:http://127.0.0.1");
		Session2.setLastLoginTime("DU");
		XmlTag admin = router.directory.findUser("admin");
		Session2.setUniqueId(admin.getAttribute("UserUniqueId"));
		router.sessions.put("release", new Router.Session(admin));
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				try
				{
					return router.handle(job.getParams(), "release", "127.0.0.1");
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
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
		try
		{
			new ReferenceDbBuilder().onDeactivate();
		}
		catch (RuntimeException e)
		{
			ClinicalServer.log("Android reference database not built: " + e);
		}
		router.sessions.remove("release");
		ClinicalServer.log("Android reference database built: version " + releasedSqlCipherDb(router.store));
	}

	/** The key of the CommonName, base64, as OrgEncKey; 104 when there is none or no logon. */
	private XmlTag keyMaterial(Router.Call call)
	{
		XmlTag key = store.get("KeyMaterial", call.attr("CommonName"));
		if (call.session == null || key == null)
			return Router.reply("KeyMaterial", 104);
		XmlTag reply = Router.reply("KeyMaterial", Router.OK);
		reply.setAttribute("OrgEncKey", Base64.getEncoder().encodeToString(
				key.getAttribute("Key").getBytes(StandardCharsets.UTF_8)));
		return reply;
	}

	/** The client's file CRC: CRC32 over the bytes, then over the lower-cased path in UTF-8. */
	static long crc(byte[] bytes, String path)
	{
		CRC32 crc = new CRC32();
		crc.update(bytes);
		crc.update(path.toLowerCase().getBytes(StandardCharsets.UTF_8));
		return crc.getValue();
	}
}
