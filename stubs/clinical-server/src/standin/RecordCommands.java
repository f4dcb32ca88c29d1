// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.util.List;
import java.util.Map;

import app.clinical.XmlTag;

/**
 * The patient record: retrieve, save (with id remapping), binary data, record look-ups and reports.
 */
final class RecordCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
		// Minimal retrieve and save (issue 26, on the container path until issue 25's handlers land).
		router.on("PatientRetrieve", "PatientRetrievalReply", call -> retrieve(call));
		router.on("SavePatient", call -> save(call));
	}

	/** The stored record with its seed parts; 102 (unknown error) when there is no such patient. */
	private static XmlTag retrieve(Router.Call call)
	{
		String id = call.attr("PatientId");
		XmlTag record = call.router.store.patient(id);
		if (record == null)
			return Router.reply("PatientRetrieve", 102);
		record.setAttribute("UniqueId", id);
		XmlTag reply = Router.reply("PatientRetrieve", Router.OK);
		// The client accepts only the reply naming the patient it asked for.
		reply.setAttribute("UniqueId", id);
		reply.addChild(record);
		return reply;
	}

	/**
	 * Keeps the saved record, each new entry ("UNSAVED_" id) given a server id, which the reply's
	 * AssignedIds maps by tag and local id; references to a new id follow it.
	 */
	private static XmlTag save(Router.Call call)
	{
		String id = call.attr("PatientUniqueId");
		XmlTag record = (XmlTag) call.request.getSingleChild();
		XmlTag ids = new XmlTag("AssignedIds");
		Map<String, String> assigned = new java.util.HashMap<>();
		assign(record, call.router.store, ids, assigned);
		follow(record, assigned);
		record.setAttribute("UniqueId", id);
		call.router.store.putPatient(id, record);
		XmlTag reply = Router.reply("SavePatient", Router.OK);
		reply.setIntAttribute("StatusCode", Router.OK);
		reply.addChild(ids);
		return reply;
	}

	private static void assign(XmlTag tag, Store store, XmlTag ids, Map<String, String> assigned)
	{
		String uid = tag.getAttributeOrEmpty("UniqueId");
		if (uid.startsWith("UNSAVED_"))
		{
			String serverId = store.newId();
			assigned.put(uid, serverId);
			XmlTag map = new XmlTag("Map");
			map.setAttribute("Type", tag.getTag());
			map.setAttribute("LocalUid", uid);
			map.setAttribute("ServerUid", serverId);
			ids.addChild(map);
		}
		for (Object child : (List<?>) tag.getChildren2())
			assign((XmlTag) child, store, ids, assigned);
	}

	private static void follow(XmlTag tag, Map<String, String> assigned)
	{
		for (Object name : ((Map<?, ?>) tag.getAttributes2()).keySet().toArray())
		{
			String value = tag.getAttribute((String) name);
			if (assigned.containsKey(value))
				tag.setAttribute((String) name, assigned.get(value));
		}
		for (Object child : (List<?>) tag.getChildren2())
			follow((XmlTag) child, assigned);
	}
}
