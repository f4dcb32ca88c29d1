// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.clinical.XmlCodecRegistry;
import app.clinical.XmlTag;

/**
 * The stand-in's store: records of each kind (a name such as "Patient", "Task" or "Visit"), keyed by
 * id, each holding the client's own XML of the entity and the time it last changed. It starts from
 * the seed files (data/seed/*.xml: {@code <Seed><Entry Kind=".." Id="..">entity xml</Entry>…</Seed>})
 * and keeps what the client saves in one file (store.xml in the store folder), read back at the
 * next start, so saves outlive a restart of the stand-in. Delete the folder to start from the seeds.
 */
final class Store
{
	/** One stored entity: its kind, id, XML and last change (ms). */
	static final class Entry
	{
		final String kind;
		final String id;
		XmlTag data;
		long modified;

		Entry(String kind, String id, XmlTag data, long modified)
		{
			this.kind = kind;
			this.id = id;
			this.data = data;
			this.modified = modified;
		}
	}

	private final Map<String, Map<String, Entry>> kinds = new LinkedHashMap<>();
	private final File file;
	private long nextId = 500000;

	Store(File seedDir, File storeDir) throws Exception
	{
		file = new File(storeDir, "store.xml");
		if (file.exists())
		{
			load(file);
			ClinicalServer.log("store: " + file + " (" + count() + " records)");
			return;
		}
		File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".xml"));
		if (seeds != null)
		{
			Arrays.sort(seeds);
			for (File seed : seeds)
				load(seed);
		}
		storeDir.mkdirs();
		save();
		ClinicalServer.log("store: seeded " + count() + " records from " + seedDir + " into " + file);
	}

	private void load(File source) throws Exception
	{
		XmlTag root = XmlTag.parse(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8));
		if (root == null)
			throw new IllegalArgumentException("Cannot parse " + source);
		nextId = Math.max(nextId, root.getLongAttributeOr("NextId", 0));
		for (XmlTag entry : Directory.tags(root, "Entry"))
		{
			XmlTag data = entry.getSingleChild();
			long modified = entry.getLongAttributeOr("Modified", System.currentTimeMillis());
			String kind = entry.getAttribute("Kind");
			String id = entry.getAttribute("Id");
			map(kind).put(id, new Entry(kind, id, data, modified));
		}
	}

	private Map<String, Entry> map(String kind)
	{
		return kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>());
	}

	private int count()
	{
		int n = 0;
		for (Map<String, Entry> entries : kinds.values())
			n += entries.size();
		return n;
	}

	/** A deep copy, so that no reply or save shares a tag with the store. */
	static XmlTag copyOf(XmlTag tag)
	{
		return XmlTag.parse(XmlCodecRegistry.getCodec().encode(tag));
	}

	/** The records of a kind, in the order they were stored (their data is the store's own: copy before changing). */
	synchronized List<Entry> all(String kind)
	{
		return new ArrayList<>(map(kind).values());
	}

	/** The XML of each record of a kind. */
	synchronized List<XmlTag> list(String kind)
	{
		List<XmlTag> out = new ArrayList<>();
		for (Entry entry : map(kind).values())
			out.add(copyOf(entry.data));
		return out;
	}

	synchronized XmlTag get(String kind, String id)
	{
		Entry entry = map(kind).get(id);
		return entry == null ? null : copyOf(entry.data);
	}

	/** The records of a kind changed after the time (ms); all of them when since is 0 or less. */
	synchronized List<Entry> changedSince(String kind, long since)
	{
		List<Entry> out = new ArrayList<>();
		for (Entry entry : map(kind).values())
			if (since <= 0 || entry.modified > since)
				out.add(entry);
		return out;
	}

	/**
	 * The patient's record: the stored "Patient" XML with the seed parts of kind "PatientPart"
	 * ({@code <Part PatientId="..">sections</Part>}) merged in. A part's section goes into the
	 * record's single section of the same name when there is one (its children appended), or is
	 * added as a new section. Relative seed dates are served as dates. Null when there is no such patient.
	 */
	synchronized XmlTag patient(String id)
	{
		XmlTag record = get("Patient", id);
		if (record == null)
			return null;
		for (Entry part : map("PatientPart").values())
			if (id.equals(part.data.getAttribute("PatientId")))
			{
				// The part's other attributes are the record's own (EnhancedSharing, ...).
				for (Map.Entry<?, ?> attribute : ((Map<?, ?>) part.data.getAttributes2()).entrySet())
					if (!"PatientId".equals(attribute.getKey()))
						record.setAttribute((String) attribute.getKey(), (String) attribute.getValue());
				for (Object section : copyOf(part.data).getChildren2())
				{
					XmlTag tag = (XmlTag) section;
					List<?> same = record.getChildrenByName(tag.getTag());
					// A section with its own UniqueId (an Event) joins only the section of that id.
					if (same.size() == 1 && !tag.getChildren2().isEmpty()
							&& tag.getAttributeOrEmpty("UniqueId").equals(((XmlTag) same.get(0)).getAttributeOrEmpty("UniqueId")))
						for (Object child : tag.getChildren2())
							((XmlTag) same.get(0)).addChild(copyOf((XmlTag) child));
					else
						record.addChild(copyOf(tag));
				}
			}
		return WorkListCommands.dated(record);
	}

	/** Stores the patient's whole record, as saved: its seed parts are in it now, so they go. */
	synchronized String putPatient(String id, XmlTag record)
	{
		map("PatientPart").values().removeIf(part -> id.equals(part.data.getAttribute("PatientId")));
		return put("Patient", id, record);
	}

	/** A new server id, unique across kinds and starts. */
	synchronized String newId()
	{
		return Long.toString(++nextId);
	}

	/** Stores (adds or replaces) the record and writes the store file; returns the id. */
	synchronized String put(String kind, String id, XmlTag data)
	{
		map(kind).put(id, new Entry(kind, id, copyOf(data), System.currentTimeMillis()));
		save();
		return id;
	}

	synchronized boolean remove(String kind, String id)
	{
		boolean removed = map(kind).remove(id) != null;
		if (removed)
			save();
		return removed;
	}

	private void save()
	{
		XmlTag root = new XmlTag("Store");
		root.setLongAttribute("NextId", nextId);
		for (Map<String, Entry> entries : kinds.values())
			for (Entry entry : entries.values())
			{
				XmlTag tag = new XmlTag("Entry");
				tag.setAttribute("Kind", entry.kind);
				tag.setAttribute("Id", entry.id);
				tag.setLongAttribute("Modified", entry.modified);
				tag.addChild(copyOf(entry.data));
				root.addChild(tag);
			}
		try
		{
			File temp = new File(file.getPath() + ".tmp");
			Files.write(temp.toPath(), XmlCodecRegistry.getCodec().encode(root).getBytes(StandardCharsets.UTF_8));
			Files.move(temp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
		}
		catch (Exception e)
		{
			ClinicalServer.log("store: cannot write " + file + ": " + e);
		}
	}
}
