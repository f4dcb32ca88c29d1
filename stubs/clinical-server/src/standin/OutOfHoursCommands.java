// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import app.clinical.XmlTag;

/**
 * Out of hours: vehicles of the session's organisation (kind "Vehicle", OrgId) and their
 * assignment to the user, the cases of a vehicle (kind "OohCase", VehicleUniqueId) and the case
 * priorities (kind "OohCasePriority"); saves of cases, triage and location moves.
 */
final class OutOfHoursCommands implements Router.Group
{
	static final int OK = Router.OK;

	private Store store;

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("RetrieveVehicles", call -> vehicles(call));
		router.on("SaveVehicleAssignment", call -> assign(call));
		router.on("RetrieveMyOohCases", call -> cases(call));
		router.on("RetrieveOohCasePriorities", call -> listOf("RetrieveOohCasePriorities", "OohCasePriority"));
		router.on("SaveOohCase", call -> saveCase(call));
		router.on("SaveTriage", call -> WorkListCommands.save(store, call, "SaveTriage", "Triage"));
		router.on("SaveLocationMove", call -> WorkListCommands.save(store, call, "SaveLocationMove", "LocationMove"));
	}

	private XmlTag listOf(String command, String kind)
	{
		XmlTag reply = Router.reply(command, OK);
		for (Store.Entry entry : store.all(kind))
		{
			XmlTag item = WorkListCommands.dated(Store.copyOf(entry.data));
			item.setAttribute("UniqueId", entry.id);
			reply.addChild(item);
		}
		return reply;
	}

	/** The vehicles of the organisation the user is logged on at (all when none is named on a vehicle). */
	private XmlTag vehicles(Router.Call call)
	{
		XmlTag reply = Router.reply("RetrieveVehicles", OK);
		for (Store.Entry entry : store.all("Vehicle"))
		{
			String org = entry.data.getAttributeOrEmpty("OrgId");
			if (!org.isEmpty() && !org.equalsIgnoreCase(call.attr("UnitID")))
				continue;
			XmlTag vehicle = Store.copyOf(entry.data);
			vehicle.setAttribute("UniqueId", entry.id);
			reply.addChild(vehicle);
		}
		return reply;
	}

	/**
	 * SaveVehicleAssignment: Assigned="y" gives the vehicle to the session's user and role (and
	 * takes any other vehicle from that user); "n" frees it.
	 */
	private XmlTag assign(Router.Call call)
	{
		String id = call.attr("VehicleUniqueId");
		XmlTag reply = Router.reply("SaveVehicleAssignment", OK);
		reply.setAttribute("VehicleUniqueId", id);
		XmlTag vehicle = store.get("Vehicle", id);
		if (vehicle == null || call.session == null)
		{
			reply.setAttribute("SaveSuccessful", "n");
			return reply;
		}
		String user = call.session.user.getAttributeOrEmpty("UserUniqueId");
		boolean assigned = call.request.getFlagAttribute("Assigned");
		for (Store.Entry entry : store.all("Vehicle"))
			if (!entry.id.equals(id) && assigned && user.equals(entry.data.getAttributeOrEmpty("UserUniqueId")))
			{
				XmlTag other = Store.copyOf(entry.data);
				other.setAttribute("UserUniqueId", "");
				other.setAttribute("ContextUniqueId", "");
				store.put("Vehicle", entry.id, other);
			}
		vehicle.setAttribute("UserUniqueId", assigned ? user : "");
		vehicle.setAttribute("ContextUniqueId", assigned && call.session.role != null ? call.session.role.getAttributeOrEmpty("UniqueId") : "");
		store.put("Vehicle", id, vehicle);
		ClinicalServer.log("vehicle " + id + (assigned ? " assigned to user " + user : " unassigned"));
		reply.setAttribute("SaveSuccessful", "y");
		return reply;
	}

	/** The cases of the vehicle asked for. */
	private XmlTag cases(Router.Call call)
	{
		String vehicle = call.attr("VehicleUniqueId");
		XmlTag reply = Router.reply("RetrieveMyOohCases", OK);
		for (Store.Entry entry : store.all("OohCase"))
			if (!vehicle.isEmpty() && vehicle.equals(entry.data.getAttributeOrEmpty("VehicleUniqueId")))
			{
				XmlTag oohCase = WorkListCommands.dated(Store.copyOf(entry.data));
				oohCase.setAttribute("UniqueId", entry.id);
				reply.addChild(oohCase);
			}
		return reply;
	}

	/**
	 * SaveOohCase: stores the case (keeping the vehicle the server gave it); its new events
	 * ("UNSAVED_" ids) get server ids, listed in AssignedIds.
	 */
	private XmlTag saveCase(Router.Call call)
	{
		XmlTag oohCase = call.request.getSingleChildByName("OohCase");
		XmlTag reply = Router.reply("SaveOohCase", OK);
		XmlTag assigned = new XmlTag("AssignedIds");
		reply.addChild(assigned);
		if (oohCase == null)
		{
			reply.setAttribute("SaveSuccessful", "n");
			reply.setAttribute("ErrorMessage", "The request holds no case.");
			return reply;
		}
		String id = oohCase.getAttributeOrEmpty("UniqueId");
		reply.setAttribute("OohCaseUniqueId", id);
		if (id.isEmpty() || id.startsWith("UNSAVED_"))
			id = store.newId();
		XmlTag old = store.get("OohCase", id);
		if (old != null)
			oohCase.setAttribute("VehicleUniqueId", old.getAttributeOrEmpty("VehicleUniqueId"));
		oohCase.setAttribute("UniqueId", id);
		oohCase.getAttributes2().remove("SaveType");
		for (Object child : oohCase.getChildren2())
		{
			XmlTag tag = (XmlTag) child;
			tag.getAttributes2().remove("SaveType");
			String local = tag.getAttributeOrEmpty("UniqueId");
			if (local.startsWith("UNSAVED_"))
			{
				String server = store.newId();
				tag.setAttribute("UniqueId", server);
				XmlTag map = new XmlTag("Map");
				map.setAttribute("Type", tag.getTag());
				map.setAttribute("LocalUid", local);
				map.setAttribute("ServerUid", server);
				assigned.addChild(map);
			}
		}
		store.put("OohCase", id, oohCase);
		reply.setAttribute("SaveSuccessful", "y");
		return reply;
	}
}
