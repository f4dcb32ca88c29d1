// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import app.clinical.FuzzyDate;
import app.clinical.XmlTag;

/**
 * Reference data and the cached look-ups: the reference versions and their file downloads, the
 * software update, the server checks after logon (missing refreshes, organisation groups), user
 * preferences and the CacheRefreshable refresh. Look-up lists with a List/Get pair (code mappings,
 * locations, recall types) are served by the generic refresh from data/seed/reference.xml.
 *
 * Reference files: data/reference/SET/NAME.csv is table NAME of file set SET (the client's sort
 * expression: ReadCode, MultilexDrug, NumericRange; NAME is the table's file name without ".gz")
 * at version 1, in the columns the client's setRecords reads, without the leading add/delete flag.
 * data/reference/SET/NAME.N.csv holds the table's changes of version N (flag 1 adds the row, 0
 * deletes it); the set's version is its highest N (1 without any). A full download is the table with
 * the changes up to the version asked for applied; a changes download (the table's name with
 * "Changes") is the change file of that version, or status 102 when there is none. Files go out gzip-compressed, in Base64 chunks, as the client's
 * release upload sends them.
 *
 * Software update: only when the data folder holds an update folder. Its files are offered (a
 * SoftwareOutOfDate reply to RetrieveReferenceVersions, or to any caller of softwareOutOfDate) to
 * each device (the address it connects from) until the update has been fetched after the offer
 * (kind SoftwareUpdate in the store, under a CRC of the update's paths and contents), with paths
 * relative to the application
 * folder and the CRC the client computes over the content and the lower-case path.
 */
final class ReferenceCommands implements Router.Group
{
	static final int OK = Router.OK;
	static final int NO_NEW_DATA = 102;
	/** Base64 characters per chunk: a multiple of 4, so each chunk decodes on its own. */
	static final int CHUNK = 64 * 1024;
	private static final Pattern CHANGES = Pattern.compile("(.+)\\.(\\d+)\\.csv");

	private Store store;

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("RetrieveReferenceVersions", call -> {
			XmlTag offer = softwareOutOfDate(call, store);
			return offer != null ? offer : versions();
		});
		router.on("RetrieveFileFromWebServer", this::referenceFile);
		router.on("SoftwareUpdateFileRequest", "RetrieveFileFromWebServerReply", this::updateFile);
		router.on("RequestMissingRefreshes", call -> Router.reply("RequestMissingRefreshes", OK));
		router.on("CheckOrganisationGroups", this::organisationGroups);
		router.on("RetrievePreferences", this::preferences);
		router.on("SavePreferences", this::savePreferences);
		router.on("CacheRefreshable", this::cacheRefreshable);
	}

	// ---- reference data ----

	static File referenceFolder()
	{
		return new File(ClinicalServer.dataFolder, "reference");
	}

	/**
	 * One FileVersion per file set, and SQLCipherDB, the version of all of them (or of the latest
	 * Android database the release tool uploaded, when that is higher).
	 */
	private XmlTag versions()
	{
		XmlTag reply = Router.reply("RetrieveReferenceVersions", OK);
		int highest = 0;
		for (File set : sets())
		{
			int version = version(set);
			highest = Math.max(highest, version);
			long size = 0;
			for (File file : set.listFiles())
				size += file.length();
			XmlTag tag = new XmlTag("FileVersion");
			tag.setAttribute("File", set.getName());
			tag.setIntAttribute("V", version);
			tag.setLongAttribute("FileSize", size);
			reply.addChild(tag);
		}
		XmlTag all = new XmlTag("FileVersion");
		all.setAttribute("File", "SQLCipherDB");
		all.setIntAttribute("V", Math.max(highest, ReleaseCommands.releasedSqlCipherDb(store)));
		all.setLongAttribute("FileSize", 0);
		reply.addChild(all);
		return reply;
	}

	private static List<File> sets()
	{
		File[] sets = referenceFolder().listFiles(File::isDirectory);
		List<File> out = new ArrayList<>(sets == null ? List.of() : Arrays.asList(sets));
		out.sort(null);
		return out;
	}

	/** The highest N of the set's change files, or 1. */
	static int version(File set)
	{
		int version = 1;
		for (String name : set.list())
		{
			Matcher m = CHANGES.matcher(name);
			if (m.matches())
				version = Math.max(version, Integer.parseInt(m.group(2)));
		}
		return version;
	}

	/**
	 * A chunk of the table (full: FileName is the table's file) or of one version's changes
	 * (FileName is its changes file, the table's name with "Changes"), or of the released Android
	 * database (FilePath SQLCipherDB); 102 when there is no such file.
	 */
	private XmlTag referenceFile(Router.Call call) throws IOException
	{
		String name = call.attr("FileName");
		File set = new File(referenceFolder(), call.attr("FilePath"));
		int version = call.request.getIntAttribute("Version", 1);
		if (call.attr("FilePath").equals("SQLCipherDB"))
		{
			byte[] released = ReleaseCommands.releasedSqlCipherFile(store, version, name);
			return released == null ? Router.reply("RetrieveFileFromWebServer", NO_NEW_DATA) : chunk("RetrieveFileFromWebServer", released, name, call);
		}
		if (!set.isDirectory() || name.contains("/") || name.contains(".."))
			return Router.reply("RetrieveFileFromWebServer", NO_NEW_DATA);
		String table = name.endsWith(".gz") ? name.substring(0, name.length() - 3) : name;
		String csv;
		if (table.endsWith("Changes"))
		{
			File changes = find(set, table.substring(0, table.length() - 7) + "." + version + ".csv");
			if (changes == null)
				return Router.reply("RetrieveFileFromWebServer", NO_NEW_DATA);
			csv = read(changes);
		}
		else
			csv = fullTable(set, table, version);
		return chunk("RetrieveFileFromWebServer", gzip(csv.getBytes(StandardCharsets.UTF_8)), name, call);
	}

	/** The set's file of that name, whatever the case of its letters, or null. */
	static File find(File set, String name)
	{
		for (File file : set.listFiles())
			if (file.getName().equalsIgnoreCase(name))
				return file;
		return null;
	}

	/**
	 * The table's rows at the version: its version-1 file with the changes of versions 2..version
	 * applied (a row added by flag 1, the equal row taken out by flag 0). A table without a file is empty.
	 */
	static String fullTable(File set, String table, int version) throws IOException
	{
		File base = find(set, table + ".csv");
		Set<String> rows = new LinkedHashSet<>();
		if (base != null)
			for (String line : read(base).split("\r?\n"))
				if (!line.isBlank())
					rows.add(line);
		TreeMap<Integer, File> changes = new TreeMap<>();
		for (File file : set.listFiles())
		{
			Matcher m = CHANGES.matcher(file.getName());
			if (m.matches() && m.group(1).equalsIgnoreCase(table))
				changes.put(Integer.parseInt(m.group(2)), file);
		}
		for (File file : changes.headMap(version, true).values())
			for (String line : read(file).split("\r?\n"))
			{
				if (line.length() < 2 || line.charAt(1) != ',')
					continue;
				if (line.charAt(0) == '1')
					rows.add(line.substring(2));
				else
					rows.remove(line.substring(2));
			}
		StringBuilder out = new StringBuilder();
		for (String row : rows)
			out.append(row).append("\r\n");
		return out.toString();
	}

	// ---- software update ----

	static File updateFolder()
	{
		return new File(ClinicalServer.dataFolder, "update");
	}

	/**
	 * The update offer for the device when the data holds an update it has not fetched: SoftwareOutOfDate
	 * with a file child (Path, CRC) per update file; otherwise null. The device is noted as offered.
	 */
	static XmlTag softwareOutOfDate(Router.Call call, Store store) throws IOException
	{
		List<String> paths = updatePaths();
		if (paths.isEmpty())
			return null;
		String id = fingerprint(paths);
		XmlTag update = store.get("SoftwareUpdate", id);
		if (update == null)
			update = new XmlTag("SoftwareUpdate");
		// The device is known by its address: the DeviceID header carries the jar's checksum, which
		// changes with each build, and CheckVersion goes before the client has read its device id.
		String device = call.address;
		if (has(update, "Done", "Device", device))
			return null;
		XmlTag offer = new XmlTag("SoftwareOutOfDate");
		for (String path : paths)
		{
			XmlTag file = new XmlTag("file");
			file.setAttribute("Path", path);
			file.setLongAttribute("CRC", crc(Files.readAllBytes(updateFile(path).toPath()), path));
			offer.addChild(file);
		}
		if (!has(update, "Offered", "Device", device))
		{
			add(update, "Offered", "Device", device);
			store.put("SoftwareUpdate", id, update);
		}
		ClinicalServer.log("offering a software update of " + paths.size() + " files to " + device);
		return offer;
	}

	/** Each file under the update folder as the client writes a path relative to its folder. */
	static List<String> updatePaths() throws IOException
	{
		List<String> out = new ArrayList<>();
		File root = updateFolder();
		if (!root.isDirectory())
			return out;
		try (var walk = Files.walk(root.toPath()))
		{
			walk.filter(Files::isRegularFile).sorted().forEach(p ->
				out.add(File.separator + root.toPath().relativize(p).toString()));
		}
		return out;
	}

	private static File updateFile(String path)
	{
		return new File(updateFolder(), path.substring(1));
	}

	/** What the device must have fetched for the update to count as complete: the paths and their CRCs. */
	private static String fingerprint(List<String> paths) throws IOException
	{
		CRC32 crc = new CRC32();
		for (String path : paths)
		{
			crc.update(path.getBytes(StandardCharsets.UTF_8));
			crc.update(Long.toString(crc(Files.readAllBytes(updateFile(path).toPath()), path)).getBytes(StandardCharsets.UTF_8));
		}
		return Long.toString(crc.getValue());
	}

	/**
	 * A chunk of an update file. The requests carry no device id, so when the last chunk of every
	 * file has gone out since the last offers, the devices offered the update count as having it.
	 */
	private XmlTag updateFile(Router.Call call) throws IOException
	{
		String path = call.attr("Path");
		List<String> paths = updatePaths();
		if (!paths.contains(path))
			return Router.reply("RetrieveFileFromWebServer", NO_NEW_DATA);
		XmlTag reply = chunk("RetrieveFileFromWebServer", Files.readAllBytes(updateFile(path).toPath()), path, call);
		String id = fingerprint(paths);
		XmlTag update = store.get("SoftwareUpdate", id);
		if (reply.getAttribute("EndIndex") == null && update != null)
		{
			if (!has(update, "Fetched", "Path", path))
				add(update, "Fetched", "Path", path);
			boolean all = true;
			for (String each : paths)
				all &= has(update, "Fetched", "Path", each);
			if (all)
			{
				for (XmlTag offered : Directory.tags(update, "Offered"))
					add(update, "Done", "Device", offered.getAttributeOrEmpty("Device"));
				XmlTag kept = new XmlTag("SoftwareUpdate");
				for (XmlTag done : Directory.tags(update, "Done"))
					kept.addChild(Store.copyOf(done));
				update = kept;
				ClinicalServer.log("software update " + id + " fetched in full");
			}
			store.put("SoftwareUpdate", id, update);
		}
		return reply;
	}

	private static boolean has(XmlTag record, String child, String attribute, String value)
	{
		for (XmlTag tag : Directory.tags(record, child))
			if (tag.getAttributeOrEmpty(attribute).equals(value))
				return true;
		return false;
	}

	private static void add(XmlTag record, String child, String attribute, String value)
	{
		XmlTag tag = new XmlTag(child);
		tag.setAttribute(attribute, value);
		record.addChild(tag);
	}

	// ---- chunks ----

	/**
	 * The chunk from BeginIndex of the file's Base64 text: EndIndex is the next begin, left off on the
	 * last chunk, which carries the CRC of the bytes and the lower-case name (as the client checks).
	 */
	static XmlTag chunk(String command, byte[] bytes, String name, Router.Call call)
	{
		String text = Base64.getEncoder().encodeToString(bytes);
		int begin = Math.max(0, Math.min(call.request.getIntAttribute("BeginIndex", 0), text.length()));
		int end = Math.min(text.length(), begin + CHUNK);
		XmlTag reply = Router.reply(command, OK);
		reply.setText(text.substring(begin, end));
		reply.setIntAttribute("FileSize", text.length());
		if (end < text.length())
			reply.setIntAttribute("EndIndex", end);
		else
			reply.setLongAttribute("CRC", crc(bytes, name));
		return reply;
	}

	static long crc(byte[] bytes, String name)
	{
		CRC32 crc = new CRC32();
		crc.update(bytes);
		crc.update(name.toLowerCase().getBytes(StandardCharsets.UTF_8));
		return crc.getValue();
	}

	static byte[] gzip(byte[] bytes) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(out))
		{
			zip.write(bytes);
		}
		return out.toByteArray();
	}

	private static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	// ---- server checks and preferences ----

	/**
	 * PrunitGroupChanged when an OrganisationGroup record of the session's organisation changed
	 * since DtLastChecked.
	 */
	private XmlTag organisationGroups(Router.Call call)
	{
		XmlTag reply = Router.reply("CheckOrganisationGroups", OK);
		String org = call.session == null || call.session.org == null ? "" : call.session.org.getAttributeOrEmpty("OdsId");
		FuzzyDate checked = call.request.getDateTimeRaw("DtLastChecked");
		long since = checked == null || checked.isEmpty() ? 0 : checked.getEpochMillis();
		boolean changed = false;
		for (Store.Entry entry : store.changedSince("OrganisationGroup", since))
			changed |= org.equals(entry.data.getAttributeOrEmpty("OrgId"));
		reply.setAttribute("PrunitGroupChanged", changed ? "y" : "n");
		return reply;
	}

	/** The stored preferences of the session's staff member (4), organisation (3) and others (places, 6). */
	private XmlTag preferences(Router.Call call)
	{
		XmlTag reply = Router.reply("RetrievePreferences", OK);
		XmlTag user = new XmlTag("UserPrefs");
		XmlTag place = new XmlTag("PlacePrefs");
		XmlTag org = new XmlTag("OrgPrefs");
		String staff = call.session == null || call.session.role == null ? "" : call.session.role.getAttributeOrEmpty("UniqueId");
		String orgId = call.session == null || call.session.org == null ? "" : call.session.org.getAttributeOrEmpty("OdsId");
		for (Store.Entry entry : store.all("SystmOnePreference"))
		{
			XmlTag pref = Store.copyOf(entry.data);
			pref.setAttribute("UniqueId", entry.id);
			String owner = pref.getAttributeOrEmpty("OwnerId");
			switch (pref.getAttributeOrEmpty("OwnerType"))
			{
			case "4":
				if (owner.equals(staff))
					user.addChild(pref);
				break;
			case "3":
				if (owner.equals(orgId))
					org.addChild(pref);
				break;
			default:
				place.addChild(pref);
			}
		}
		reply.addChild(user);
		reply.addChild(place);
		reply.addChild(org);
		return reply;
	}

	/** Each preference under its id (a new one for an unsaved id), named back with its old id. */
	private XmlTag savePreferences(Router.Call call)
	{
		XmlTag reply = Router.reply("SavePreferences", OK);
		for (Object child : call.request.getChildren2())
		{
			XmlTag pref = (XmlTag) child;
			String old = pref.getAttributeOrEmpty("UniqueId");
			String id = old.isEmpty() || old.startsWith("UNSAVED") ? store.newId() : old;
			store.put("SystmOnePreference", id, pref);
			XmlTag saved = new XmlTag(pref.getTag());
			saved.setAttribute("OldUniqueId", old);
			saved.setAttribute("UniqueId", id);
			reply.addChild(saved);
		}
		reply.setAttribute("SaveSuccessful", "y");
		return reply;
	}

	/** The stored records of the kind the Entity attribute names, changed since DtLastRetrieve. */
	private XmlTag cacheRefreshable(Router.Call call)
	{
		XmlTag reply = Router.reply("CacheRefreshable", OK);
		for (Store.Entry entry : store.changedSince(call.attr("Entity"), Router.since(call.request)))
		{
			XmlTag data = WorkListCommands.dated(Store.copyOf(entry.data));
			data.setAttribute("UniqueId", entry.id);
			reply.addChild(data);
		}
		reply.setDateTime("DtLastRetrieved", FuzzyDate.now());
		return reply;
	}
}
