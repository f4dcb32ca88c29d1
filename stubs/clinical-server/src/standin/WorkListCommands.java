// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.clinical.FuzzyDate;
import app.clinical.XmlTag;

/**
 * Work lists: visits (HomeVisitList, SaveVisit), appointments (AppointmentList, SaveAppointment),
 * sessions with their free slots (SessionList), tasks (SendTask; ListTasks/GetTasks: the generic
 * refresh of kind "Task"), travel time, responsibilities, the staff at a unit and the configured
 * lists of the visit outcome form.
 * Seed dates may be relative to the day the stand-in serves them: "day+1T09:30" is tomorrow at
 * 09:30 and "day-1" yesterday at midnight (see {@link #dated}).
 */
final class WorkListCommands implements Router.Group
{
	static final int OK = Router.OK;
	private static final Pattern RELATIVE = Pattern.compile("day([+-]\\d+)(?:T(\\d\\d):(\\d\\d))?");

	private Store store;
	private Directory directory;

	@Override
	public void register(Router router)
	{
		store = router.store;
		directory = router.directory;
		router.on("HomeVisitList", call -> visits(call));
		router.on("AppointmentList", call -> appointments(call));
		router.on("SessionList", call -> sessions(call));
		router.on("SaveVisit", call -> save(call, "SaveVisit", "Visit"));
		router.on("SaveAppointment", call -> warnOutsideSessions(call, save(call, "SaveAppointment", "Slot")));
		router.on("ListTasks", call -> tasks(call));
		router.on("GetTasks", call -> {
			XmlTag reply = call.router.getEntities("GetTasks", "Task", call.request);
			java.util.Set<String> patients = new java.util.LinkedHashSet<>();
			for (Object task : reply.getChildren2())
				patients.add(named(dated((XmlTag) task)).getAttributeOrEmpty("PatientUniqueId"));
			for (String id : patients)
				if (!id.isEmpty() && store.get("Patient", id) != null)
					reply.addChild(SearchCommands.summary(store, id));
			return reply;
		});
		router.on("SendTask", call -> save(call, "SendTask", "Task"));
		router.on("SendTravelTime", call -> save(call, "SendTravelTime", "TravelTime"));
		router.on("SaveResponsibility", call -> save(call, "SaveResponsibility", "Responsibility"));
		router.on("RetrieveStaffAtUnit", "RetrieveStaffAtReply", call -> staff(call, "RetrieveStaffAtUnit"));
		// The configured lists (kind "ConfiguredList"; the outcome form's pick lists): the ids
		// changed since DtLastRetrieve, then each by id. Here because the generic commands would
		// read two kinds named after the two commands.
		router.on("ListConfiguredListAllTypes", call -> call.router.listIds("ListConfiguredListAllTypes", "ConfiguredList", call.request));
		router.on("GetConfiguredLists", call -> call.router.getEntities("GetConfiguredLists", "ConfiguredList", call.request));
	}

	/**
	 * ListTasks: the tasks (kind "Task") changed since DtLastRetrieve, each in full; the client
	 * (TaskTypesFilter, read by the plain list handler) then asks for them by id with GetTasks.
	 */
	private XmlTag tasks(Router.Call call)
	{
		XmlTag reply = Router.reply("ListTasks", OK);
		for (Store.Entry entry : store.changedSince("Task", Router.since(call.request)))
		{
			XmlTag task = dated(Store.copyOf(entry.data));
			task.setAttribute("UniqueId", entry.id);
			reply.addChild(task);
		}
		reply.setDateTime("DtLastRetrieved", FuzzyDate.now());
		return reply;
	}

	/**
	 * Adds to the task's ReferenceData the names its keys stand for (its type from its Subject,
	 * StaffMember_ roles and ODS_ORG_ organisations from users.xml), as a task sent from another
	 * device carries none and would show without its type and as unassigned.
	 */
	private XmlTag named(XmlTag task)
	{
		XmlTag refs = task.getSingleChildByName("ReferenceData");
		if (refs == null)
			task.addChild(refs = new XmlTag("ReferenceData"));
		Map<String, String> names = new LinkedHashMap<>();
		names.put(task.getAttributeOrEmpty("Description"), task.getAttributeOrEmpty("Subject"));
		for (XmlTag update : Directory.tags(task, "Update"))
			for (String attr : new String[] { "StaffAssigned", "StaffCreated", "SenderOrg", "RecipientOrg" })
				names.put(update.getAttributeOrEmpty(attr), null);
		for (XmlTag ref : Directory.tags(refs, "Ref"))
			names.remove(ref.getAttributeOrEmpty("Key"));
		for (Map.Entry<String, String> key : names.entrySet())
		{
			String name = key.getValue() != null ? key.getValue() : nameOf(key.getKey());
			if (key.getKey().isEmpty() || name == null || name.isEmpty())
				continue;
			XmlTag ref = new XmlTag("Ref");
			ref.setAttribute("Key", key.getKey());
			ref.setAttribute("Data", name);
			refs.addChild(ref);
		}
		return task;
	}

	/** The name of a StaffMember_ role or an ODS_ORG_ organisation in users.xml, or null. */
	private String nameOf(String key)
	{
		if (key.startsWith("ODS_ORG_"))
		{
			XmlTag org = directory.findOrganisation(key.substring(8));
			return org == null ? null : org.getAttributeOrEmpty("Name");
		}
		if (key.startsWith("StaffMember_"))
			for (XmlTag user : directory.users())
				for (XmlTag role : Directory.tags(user, "Role"))
					if (role.getAttributeOrEmpty("UniqueId").equals(key.substring(12)))
					{
						XmlTag name = role.getSingleChildByName("Name");
						return name == null ? null : (name.getAttributeOrEmpty("FirstName") + " " + name.getAttributeOrEmpty("Surname")).trim();
					}
		return null;
	}

	/** Replaces relative seed dates in the tag and its children by real date-times. */
	static XmlTag dated(XmlTag tag)
	{
		for (Object key : new ArrayList<>(tag.getAttributes2().keySet()))
		{
			Matcher m = RELATIVE.matcher(String.valueOf(tag.getAttribute((String) key)));
			if (m.matches())
			{
				long millis = LocalDate.now().plusDays(Integer.parseInt(m.group(1)))
					.atTime(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)), m.group(3) == null ? 0 : Integer.parseInt(m.group(3)))
					.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
				tag.setDateTime((String) key, FuzzyDate.fromMillis(millis));
			}
		}
		for (Object child : tag.getChildren2())
			dated((XmlTag) child);
		return tag;
	}

	/** The patient's record as a Patient child for a visit or an appointment list, or null. */
	static XmlTag patientTag(Store store, String patientId)
	{
		if (patientId == null || patientId.isEmpty())
			return null;
		XmlTag patient = store.patient(patientId);
		if (patient == null)
			return null;
		patient.setAttribute("UniqueId", patientId);
		return patient;
	}

	/** The visits assigned to the staff member or to the vehicle, each with its patient. */
	private XmlTag visits(Router.Call call)
	{
		String staff = call.attr("StaffUniqueId");
		String vehicle = call.attr("VehicleUniqueId");
		XmlTag reply = Router.reply("HomeVisitList", OK);
		for (XmlTag visit : store.list("Visit"))
		{
			boolean mine = staff.equals(visit.getAttributeOrEmpty("AssignedStaffUniqueId"))
				|| (!vehicle.isEmpty() && vehicle.equals(visit.getAttributeOrEmpty("VehicleUniqueId")));
			if (!mine)
				continue;
			XmlTag patient = patientTag(store, visit.getAttributeOrEmpty("PatientUniqueId"));
			visit.getChildren2().removeIf(child -> ((XmlTag) child).getTag().equals("Patient"));
			if (patient != null)
				visit.addChild(patient);
			reply.addChild(dated(visit));
		}
		reply.setDateTime("DtLastRetrieved", FuzzyDate.now());
		return reply;
	}

	/** The staff member's appointments (kind "Slot") by rota, with the patients they are for. */
	private XmlTag appointments(Router.Call call)
	{
		String staff = call.attr("StaffUniqueId");
		XmlTag reply = Router.reply("AppointmentList", OK);
		reply.setAttribute("StaffUniqueId", staff);
		Map<String, XmlTag> rotas = new LinkedHashMap<>();
		Map<String, XmlTag> patients = new LinkedHashMap<>();
		for (XmlTag slot : store.list("Slot"))
		{
			if (!staff.equals(slot.getAttributeOrEmpty("StaffUniqueId")))
				continue;
			String rotaName = slot.getAttributeOrEmpty("RotaName");
			XmlTag rota = rotas.computeIfAbsent(rotaName, name -> {
				XmlTag tag = new XmlTag("Rota");
				tag.setAttribute("Name", name);
				return tag;
			});
			rota.addChild(dated(slot));
			String patientId = slot.getAttributeOrEmpty("PatientUniqueId");
			if (!patientId.isEmpty() && !patients.containsKey(patientId))
			{
				XmlTag patient = patientTag(store, patientId);
				if (patient != null)
					patients.put(patientId, patient);
			}
		}
		for (XmlTag patient : patients.values())
			reply.addChild(patient);
		XmlTag list = new XmlTag("AppointmentList");
		for (XmlTag rota : rotas.values())
			list.addChild(rota);
		reply.addChild(list);
		reply.setDateTime("DtLastRetrieved", FuzzyDate.now());
		return reply;
	}

	/**
	 * Stores the entity the save request carries (its first child of the tag) under the kind of
	 * that tag. A new entity ("UNSAVED_" id) gets a server id. The reply names the client's id and
	 * carries the stored entity back.
	 */
	private XmlTag save(Router.Call call, String command, String tag)
	{
		return save(store, call, command, tag);
	}

	static XmlTag save(Store store, Router.Call call, String command, String tag)
	{
		XmlTag entity = call.request.getSingleChildByName(tag);
		XmlTag reply = Router.reply(command, OK);
		if (entity == null)
		{
			reply.setAttribute("SaveSuccessful", "n");
			return reply;
		}
		String clientId = entity.getAttributeOrEmpty("UniqueId");
		String id = clientId.isEmpty() || clientId.startsWith("UNSAVED_") ? store.newId() : clientId;
		entity.setAttribute("UniqueId", id);
		entity.getAttributes2().remove("SaveType");
		// The patient a visit or task carries is the store's own record, attached when served.
		entity.getChildren2().removeIf(child -> ((XmlTag) child).getTag().equals("Patient"));
		store.put(tag, id, entity);
		reply.setAttribute("UniqueId", clientId);
		reply.setAttribute("SavedUniqueId", id);
		reply.setAttribute("SaveSuccessful", "y");
		reply.addChild(Store.copyOf(entity));
		return reply;
	}

	/** The roles of every user at the session's organisation (the unit's staff), without access rights. */
	private XmlTag staff(Router.Call call, String command)
	{
		XmlTag reply = Router.reply(command, OK);
		XmlTag org = call.session == null ? directory.findOrganisation(call.attr("UnitID")) : call.session.org;
		if (org == null)
			return reply;
		for (XmlTag user : directory.users())
			for (XmlTag role : directory.rolesAt(user, org))
			{
				XmlTag copy = Router.copy(role, null);
				copy.setAttribute("UserUniqueId", user.getAttributeOrEmpty("UserUniqueId"));
				reply.addChild(copy);
			}
		reply.setDateTime("DtLastRetrieved", FuzzyDate.now());
		return reply;
	}

	/**
	 * SessionList: the staff member's sessions (kind "Session") on the weekdays between DateFrom and
	 * DateTo, each with the slots of SlotMinutes not yet booked (no appointment of that staff member
	 * starts inside them).
	 */
	private XmlTag sessions(Router.Call call)
	{
		String staff = call.attr("StaffUniqueId");
		LocalDate from = localDate(call.request.getDateTimeRaw("DateFrom"));
		LocalDate to = localDate(call.request.getDateTimeRaw("DateTo"));
		XmlTag reply = Router.reply("SessionList", OK);
		List<long[]> booked = new ArrayList<>();
		for (XmlTag slot : store.list("Slot"))
			if (staff.equals(slot.getAttributeOrEmpty("StaffUniqueId")) && !slot.getFlagAttribute("Deleted"))
			{
				dated(slot);
				FuzzyDate start = slot.getDateTimeRaw("Start");
				FuzzyDate end = slot.getDateTimeRaw("End");
				if (start != null)
					booked.add(new long[] { start.getTimeValue(), end == null ? start.getTimeValue() + 1 : end.getTimeValue() });
			}
		for (Store.Entry entry : store.all("Session"))
		{
			XmlTag template = entry.data;
			if (!staff.equals(template.getAttributeOrEmpty("StaffUniqueId")) || from == null || to == null)
				continue;
			String[] days = template.getAttributeOrEmpty("Days").split("-");
			LocalDate first = LocalDate.now().plusDays(Integer.parseInt(days[0]));
			LocalDate last = LocalDate.now().plusDays(Integer.parseInt(days[days.length - 1]));
			for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1))
			{
				if (day.isBefore(first) || day.isAfter(last) || day.getDayOfWeek().getValue() > 5)
					continue;
				long start = millis(day, template.getAttributeOrEmpty("From"));
				long end = millis(day, template.getAttributeOrEmpty("To"));
				long step = template.getIntAttribute("SlotMinutes", 30) * 60_000L;
				XmlTag session = new XmlTag("Session");
				session.setAttribute("SessionId", entry.id + "-" + day);
				session.setAttribute("Name", template.getAttributeOrEmpty("Name"));
				session.setAttribute("StaffUniqueId", staff);
				session.setAttribute("Type", template.getAttributeOrEmpty("Type"));
				session.setAttribute("Site", template.getAttributeOrEmpty("Site"));
				session.setDateTime("Start", FuzzyDate.fromMillis(start));
				session.setDateTime("End", FuzzyDate.fromMillis(end));
				for (long t = start; t + step <= end; t += step)
				{
					if (overlaps(booked, t, t + step))
						continue;
					XmlTag slot = new XmlTag("Slot");
					slot.setDateTime("Start", FuzzyDate.fromMillis(t));
					slot.setDateTime("End", FuzzyDate.fromMillis(t + step));
					slot.setAttribute("SlotId", session.getAttribute("SessionId") + "-" + t);
					slot.setAttribute("Details", template.getAttributeOrEmpty("Name"));
					session.addChild(slot);
				}
				reply.addChild(session);
			}
		}
		return reply;
	}

	/**
	 * An appointment booked without a slot is kept, with a Warning (the client shows the server's
	 * warnings) when it starts outside every session of its staff member. A change to an appointment
	 * already kept (its id unchanged) gets none.
	 */
	private XmlTag warnOutsideSessions(Router.Call call, XmlTag reply)
	{
		XmlTag appointment = reply.getSingleChildByName("Slot");
		FuzzyDate start = appointment == null ? null : dated(appointment).getDateTimeRaw("Start");
		if (start == null || reply.getAttributeOrEmpty("UniqueId").equals(reply.getAttributeOrEmpty("SavedUniqueId")))
			return reply;
		LocalDate day = localDate(start);
		for (Store.Entry entry : store.all("Session"))
		{
			XmlTag template = entry.data;
			String[] days = template.getAttributeOrEmpty("Days").split("-");
			if (template.getAttributeOrEmpty("StaffUniqueId").equals(appointment.getAttributeOrEmpty("StaffUniqueId"))
					&& !day.isBefore(LocalDate.now().plusDays(Integer.parseInt(days[0])))
					&& !day.isAfter(LocalDate.now().plusDays(Integer.parseInt(days[days.length - 1])))
					&& day.getDayOfWeek().getValue() <= 5
					&& start.getTimeValue() >= millis(day, template.getAttributeOrEmpty("From"))
					&& start.getTimeValue() < millis(day, template.getAttributeOrEmpty("To")))
				return reply;
		}
		XmlTag warning = new XmlTag("Warning");
		warning.setText("The appointment on " + day + " is outside the staff member's sessions, so it was booked without a slot.");
		reply.addChild(warning);
		return reply;
	}

	private static boolean overlaps(List<long[]> booked, long start, long end)
	{
		for (long[] b : booked)
			if (b[0] < end && b[1] > start)
				return true;
		return false;
	}

	private static LocalDate localDate(FuzzyDate date)
	{
		return date == null ? null : java.time.Instant.ofEpochMilli(date.getTimeValue()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static long millis(LocalDate day, String hhmm)
	{
		String[] parts = hhmm.split(":");
		return day.atTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
