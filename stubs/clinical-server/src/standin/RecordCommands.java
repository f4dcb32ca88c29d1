// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.clinical.XmlTag;

/**
 * The patient record: retrieve, save (with id remapping), binary data, record look-ups and reports.
 * Records are the client's own patient XML (data/seed/patients.xml, then what SavePatient stored).
 */
final class RecordCommands implements Router.Group
{
	private static final String UNSAVED = "UNSAVED_";

	@Override
	public void register(Router router)
	{
		Store store = router.store;

		// PatientRetrieve → PatientRetrievalReply: UniqueId names the patient, 101 with the record,
		// 102 (unknown error) when there is no such patient. The record carries the patient's
		// pending visits and appointments from the store (see pending).
		router.on("PatientRetrieve", "PatientRetrievalReply", call -> {
			String id = call.attr("PatientId");
			XmlTag record = store.patient(id);
			XmlTag reply = Router.reply("PatientRetrieve", record == null ? 102 : Router.OK);
			reply.setAttribute("UniqueId", id);
			if (record != null)
			{
				record.setAttribute("UniqueId", id);
				pending(record, id, store);
				reply.addChild(record);
			}
			return reply;
		});

		// SavePatient → SavePatientReply: the record as the client sent it becomes the stored
		// record, each UNSAVED_ id replaced by a server id that AssignedIds maps back.
		router.on("SavePatient", call -> {
			String id = call.attr("PatientUniqueId");
			XmlTag record = call.request.getSingleChild();
			XmlTag reply = new XmlTag("SavePatientReply");
			reply.setAttribute("PatientUniqueId", id);
			if (record == null)
			{
				reply.setIntAttribute("StatusCode", 102);
				reply.setAttribute("Message", "The save carried no patient record.");
				return reply;
			}
			Map<String, String[]> ids = new LinkedHashMap<>();
			collectUnsaved(record, ids, store, call.session == null ? null : call.session.role);
			XmlTag assigned = new XmlTag("AssignedIds");
			dataIds(record, assigned, store);
			String serverId = id.startsWith(UNSAVED) ? store.newId() : id;
			if (id.startsWith(UNSAVED))
				ids.put(id, new String[] { "Patient", serverId });
			for (Map.Entry<String, String[]> entry : ids.entrySet())
			{
				XmlTag map = new XmlTag("Map");
				map.setAttribute("Type", entry.getValue()[0]);
				map.setAttribute("LocalUid", entry.getKey());
				map.setAttribute("ServerUid", entry.getValue()[1]);
				assigned.addChild(map);
			}
			remap(record, ids);
			record.getAttributes2().remove("UniqueId");
			store.putPatient(serverId, record);
			reply.setIntAttribute("StatusCode", Router.OK);
			reply.addChild(assigned);
			ClinicalServer.log("SavePatient " + id + " stored as " + serverId + " (" + ids.size() + " new ids)");
			return reply;
		});

		// SaveBinaryData (body Data, base64) → SaveBinaryDataReply: kept under the client's data id
		// until the patient save names it (an attachment's DataId), then under a server id.
		router.on("SaveBinaryData", call -> {
			XmlTag data = call.request.getSingleChildByName("Data");
			String dataId = data == null ? "" : data.getAttributeOrEmpty("DataUniqueId");
			XmlTag reply = Router.reply("SaveBinaryData", data == null ? 102 : Router.OK);
			reply.setAttribute("UniqueId", dataId);
			if (data != null)
			{
				XmlTag file = new XmlTag("File");
				file.setAttribute("FileName", data.getAttributeOrEmpty("FileName"));
				file.setText(data.getValueRaw());
				XmlTag files = new XmlTag("BinaryData");
				files.addChild(file);
				store.put("BinaryData", dataId, files);
			}
			return reply;
		});

		// GetBinaryData → GetBinaryDataReply: the stored files (base64 text, FileName), or a
		// placeholder icon's image (the drawing templates' key fetch), 102 when unknown.
		router.on("GetBinaryData", call -> {
			XmlTag files = store.get("BinaryData", call.attr("UniqueId"));
			if (files == null)
				files = LookupCommands.placeholderData(store, call.attr("UniqueId"));
			XmlTag reply = Router.reply("GetBinaryData", files == null ? 102 : Router.OK);
			reply.setAttribute("UniqueId", call.attr("UniqueId"));
			if (files != null)
				for (Object file : files.getChildren2())
					reply.addChild(Store.copyOf((XmlTag) file));
			return reply;
		});

		// RetrieveRelationshipTypes → RelationshipTypes: Type children (ID, Gender, the name as text).
		router.on("RetrieveRelationshipTypes", "RelationshipTypes", call -> {
			XmlTag reply = Router.reply("RetrieveRelationshipTypes", Router.OK);
			for (XmlTag type : store.list("RelationshipType"))
				reply.addChild(type);
			return reply;
		});

		// ListCarePlanTemplates (CarePlanDownloadTask, an EntityRequest): its reply handler makes
		// one entity of each child, so the list names each template as a child with its UniqueId
		// (the generic List's UniqueIdsList child would become an entity without an id); the
		// generic GetCarePlanTemplates then sends them whole. Here because the generic List does
		// not serve this request form.
		router.on("ListCarePlanTemplates", call -> {
			XmlTag reply = Router.reply("ListCarePlanTemplates", Router.OK);
			for (Store.Entry entry : store.changedSince("CarePlanTemplates", Router.since(call.request)))
			{
				XmlTag item = new XmlTag(entry.data.getTag());
				item.setAttribute("UniqueId", entry.id);
				reply.addChild(item);
			}
			reply.setDateTime("DtLastRetrieved", app.clinical.FuzzyDate.now());
			return reply;
		});

		// ListTemplates (TemplateDownloadJob's TypeFilter, an EntityRequest) → the templates of the
		// asked Type changed since DtLastRetrieve, each inline with its UniqueId (TemplateUniqueId_Version).
		router.on("ListTemplates", call -> {
			XmlTag reply = Router.reply("ListTemplates", Router.OK);
			for (Store.Entry entry : store.changedSince("Template", Router.since(call.request)))
				if (entry.data.getAttributeOrEmpty("Type").equals(call.attr("Type")))
				{
					XmlTag data = Store.copyOf(entry.data);
					data.setAttribute("UniqueId", entry.id);
					reply.addChild(data);
				}
			reply.setDateTime("DtLastRetrieved", app.clinical.FuzzyDate.now());
			return reply;
		});

		// GetTemplates → GetTemplatesReply: each Template child names one by TemplateVersionUniqueId
		// or by TemplateUniqueId and VersionNumber; the reply holds each found template whole.
		router.on("GetTemplates", call -> {
			XmlTag reply = Router.reply("GetTemplates", Router.OK);
			for (XmlTag asked : Directory.tags(call.request, "Template"))
				for (Store.Entry entry : store.all("Template"))
				{
					String version = asked.getAttributeOrEmpty("TemplateVersionUniqueId");
					boolean match = version.isEmpty()
						? entry.data.getAttributeOrEmpty("TemplateUniqueId").equals(asked.getAttributeOrEmpty("TemplateUniqueId"))
							&& entry.data.getAttributeOrEmpty("VersionNumber").equals(asked.getAttributeOrEmpty("VersionNumber"))
						: entry.data.getAttributeOrEmpty("TemplateVersionUniqueId").equals(version);
					if (match)
					{
						XmlTag data = Store.copyOf(entry.data);
						data.setAttribute("UniqueId", entry.id);
						reply.addChild(data);
					}
				}
			return reply;
		});
	}

	/**
	 * Replaces the record's Rota children and its Visit and Slot children that the store keeps under
	 * their own kind (a copy the client saved with the record) by the store's visits (kind "Visit")
	 * still requested and appointments (kind "Slot") still booked, arrived or in progress and not
	 * deleted, of this patient, dated today or later. The record's own appointments (the patient
	 * app's, kept only in the record) stay.
	 */
	private static void pending(XmlTag record, String id, Store store)
	{
		record.getChildren2().removeIf(child -> ((XmlTag) child).getTag().equals("Rota") || List.of("Visit", "Slot").contains(((XmlTag) child).getTag())
			&& store.get(((XmlTag) child).getTag(), ((XmlTag) child).getAttributeOrEmpty("UniqueId")) != null);
		long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		for (String kind : new String[] { "Visit", "Slot" })
			for (XmlTag event : store.list(kind))
			{
				WorkListCommands.dated(event);
				int status = event.getIntAttribute("Status", -1);
				app.clinical.FuzzyDate date = event.getDateTimeRaw(kind.equals("Visit") ? "RequestedDate" : "Start");
				boolean open = kind.equals("Visit") ? status == 0 : (status == 0 || status == 1 || status == 3) && !event.getFlagAttribute("Deleted");
				if (open && id.equals(event.getAttributeOrEmpty("PatientUniqueId")) && date != null && date.getTimeValue() >= today)
				{
					event.getChildren2().removeIf(child -> ((XmlTag) child).getTag().equals("Patient"));
					record.addChild(event);
				}
			}
	}

	/**
	 * An attachment's DataId still UNSAVED_ names binary data SaveBinaryData kept: it moves to a
	 * server id, which a Data child of AssignedIds maps back (LocalUniqueId, DataUniqueId).
	 */
	private static void dataIds(XmlTag tag, XmlTag assigned, Store store)
	{
		String dataId = tag.getAttributeOrEmpty("DataId");
		if (dataId.startsWith(UNSAVED) && tag.getTag().equals("Attachment"))
		{
			String serverId = store.newId();
			XmlTag files = store.get("BinaryData", dataId);
			if (files != null)
			{
				store.put("BinaryData", serverId, files);
				store.remove("BinaryData", dataId);
			}
			tag.setAttribute("DataId", serverId);
			XmlTag data = new XmlTag("Data");
			data.setAttribute("LocalUniqueId", dataId);
			data.setAttribute("DataUniqueId", serverId);
			assigned.addChild(data);
		}
		for (Object child : tag.getChildren2())
			dataIds((XmlTag) child, assigned, store);
	}

	/**
	 * Each element whose UniqueId is still UNSAVED_ gets a new server id, keyed by its tag. A new
	 * Event the client sent without a performer (By) is recorded as performed by the session's role.
	 */
	private static void collectUnsaved(XmlTag tag, Map<String, String[]> ids, Store store, XmlTag role)
	{
		String uid = tag.getAttributeOrEmpty("UniqueId");
		if (uid.startsWith(UNSAVED) && !ids.containsKey(uid))
			ids.put(uid, new String[] { tag.getTag(), store.newId() });
		if (uid.startsWith(UNSAVED) && tag.getTag().equals("Event") && tag.getAttributeOrEmpty("By").isEmpty() && role != null)
			tag.setAttribute("By", role.getAttributeOrEmpty("UniqueId"));
		for (Object child : tag.getChildren2())
			collectUnsaved((XmlTag) child, ids, store, role);
	}

	/** Replaces every attribute value that is a remapped id, and drops the client's save markers. */
	private static void remap(XmlTag tag, Map<String, String[]> ids)
	{
		Map<?, ?> attributes = new LinkedHashMap<>(tag.getAttributes2());
		for (Map.Entry<?, ?> attribute : attributes.entrySet())
		{
			String[] to = ids.get(attribute.getValue());
			if (to != null)
				tag.setAttribute((String) attribute.getKey(), to[1]);
		}
		tag.getAttributes2().remove("SaveType");
		tag.getAttributes2().remove("Dirty");
		List<?> children = tag.getChildren2();
		for (Object child : children)
			remap((XmlTag) child, ids);
	}
}
