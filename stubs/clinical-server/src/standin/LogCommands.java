// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.clinical.FuzzyDate;
import app.clinical.XmlTag;

/**
 * Logs and audit: log chunks (SendLog), audit messages, key presses, patient access audits,
 * offline logins, device updates and the flash-message poll. What the client sends is kept in the
 * store (kinds LogChunk, AuditMessage, KeyPresses, PatientAudit, OfflineLogin, Device,
 * FlashMessagesGiven); the newest
 * MAX_KEPT log chunks and key-press batches are kept.
 * A stack trace on demand: put a file stacktrace.txt (its text is the reason) into the store
 * folder; the next reply of this group carries StackTraceReason and the file goes.
 */
final class LogCommands implements Router.Group
{
	static final int OK = Router.OK;
	static final int MAX_KEPT = 200;

	private Store store;

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("SendLog", call -> traced(sendLog(call)));
		router.on("SaveAuditMessage", call -> traced(saveAuditMessage(call)));
		router.on("SaveAuditKeyPresses", call -> traced(saveKeyPresses(call)));
		router.on("CheckKeyPressesEnabled", call -> traced(keyPressesEnabled(Router.reply("CheckKeyPressesEnabled", OK))));
		router.on("AuditPatientAction", call -> traced(auditPatient(call)));
		router.on("SaveOfflineLogins", call -> traced(saveOfflineLogins(call)));
		router.on("UpdateDevice", call -> traced(updateDevice(call)));
		// The logon group's FlashMessages refuses a session whose password has expired (221).
		Router.Handler logon = router.handler("FlashMessages");
		router.on("FlashMessages", call -> {
			XmlTag refused = logon == null ? null : logon.handle(call);
			return refused != null && refused.getTag().equals("Error") ? refused : traced(flashMessages(call));
		});
		router.on("CheckServerTime", call -> traced(Router.reply("CheckServerTime", OK)));
	}

	/** One chunk of a log: its text and what the client says of it; the reply names it as the batch. */
	private XmlTag sendLog(Router.Call call)
	{
		XmlTag chunk = new XmlTag("LogChunk");
		for (String name : new String[] {"ChunkNumber", "NumberOfChunks", "EmailSubject", "ExtraDetail",
			"CodeVersionCrc", "DeviceType", "DtLog", "AppBuildTime", "EventId", "UserUniqueID"})
			chunk.setAttributeIfNotBlank(name, call.attr(name));
		chunk.setAttribute("Device", call.device);
		chunk.setText(call.request.getValueRaw() == null ? "" : call.request.getValueRaw());
		String id = store.newId();
		store.put("LogChunk", id, chunk);
		trim("LogChunk");
		XmlTag reply = Router.reply("SendLog", OK);
		reply.setAttribute("BatchID", id);
		return reply;
	}

	/** The audit message as the client wrote it, under its own id, which the reply names. */
	private XmlTag saveAuditMessage(Router.Call call)
	{
		XmlTag message = single(call.request);
		if (message == null)
			return Router.error(217, "No audit message");
		String id = message.getAttributeOrEmpty("UniqueId");
		store.put("AuditMessage", id.isEmpty() ? store.newId() : id, message);
		XmlTag reply = Router.reply("SaveAuditMessage", OK);
		reply.setAttribute("UniqueId", id);
		return reply;
	}

	/** One batch of key presses, as sent, with who sent it. */
	private XmlTag saveKeyPresses(Router.Call call)
	{
		XmlTag batch = Store.copyOf(call.request);
		batch.setAttribute("Device", call.device);
		if (call.session != null)
			batch.setAttribute("UserUniqueId", call.session.user.getAttributeOrEmpty("UserUniqueId"));
		batch.setIntAttribute("Count", call.request.getChildren2().size());
		store.put("KeyPresses", store.newId(), batch);
		trim("KeyPresses");
		return keyPressesEnabled(Router.reply("SaveAuditKeyPresses", OK));
	}

	/** Key-press audits stay on: the stand-in takes every batch. */
	private XmlTag keyPressesEnabled(XmlTag reply)
	{
		reply.setAttribute("KeyPressAuditsEnabled", "y");
		return reply;
	}

	/** A patient retrieve, save or discard, with the user and role of the session. */
	private XmlTag auditPatient(Router.Call call)
	{
		String patientId = call.attr("UniqueId");
		XmlTag audit = new XmlTag("PatientAudit");
		audit.setAttribute("PatientId", patientId);
		audit.setAttribute("Action", call.attr("Action"));
		audit.setAttribute("DtAction", call.attr("DtAction"));
		audit.setAttribute("Device", call.device);
		if (call.session != null)
		{
			audit.setAttribute("UserUniqueId", call.session.user.getAttributeOrEmpty("UserUniqueId"));
			if (call.session.role != null)
				audit.setAttribute("RoleUniqueId", call.session.role.getAttributeOrEmpty("UniqueId"));
		}
		store.put("PatientAudit", store.newId(), audit);
		XmlTag reply = Router.reply("AuditPatientAction", OK);
		reply.setAttribute("UniqueId", patientId);
		return reply;
	}

	/** Logons made while offline, each stored under its own id. */
	private XmlTag saveOfflineLogins(Router.Call call)
	{
		for (Object child : call.request.getChildren2())
		{
			XmlTag login = (XmlTag) child;
			String id = login.getAttributeOrEmpty("UniqueId");
			store.put("OfflineLogin", id.isEmpty() ? store.newId() : id, login);
		}
		XmlTag reply = Router.reply("SaveOfflineLogins", OK);
		reply.setAttribute("Success", "y");
		return reply;
	}

	/** What the device tells of itself, kept under its device id. */
	private XmlTag updateDevice(Router.Call call)
	{
		XmlTag device = new XmlTag("Device");
		device.setAttribute("DeviceID", call.device);
		device.setAttributeIfNotBlank("Token", call.attr("Token"));
		device.setDateTime("DtUpdated", FuzzyDate.now());
		store.put("Device", call.device.isEmpty() ? "unknown" : call.device, device);
		return Router.reply("UpdateDevice", OK);
	}

	/**
	 * The flash messages for the staff member (those without a StaffUniqueId are for everyone) changed
	 * since DtLastRetrieve that this device has not been given yet for that staff member (the client
	 * turns every message of each poll into a notification); the reply names the staff member, as the
	 * client checks. What each device was given is kept in the store (kind FlashMessagesGiven).
	 */
	private XmlTag flashMessages(Router.Call call)
	{
		String staff = call.attr("StaffUniqueId");
		XmlTag reply = Router.reply("FlashMessages", OK);
		reply.setAttribute("StaffUniqueId", staff);
		String givenId = call.device.split(" ")[0] + " " + staff;
		XmlTag given = store.get("FlashMessagesGiven", givenId);
		if (given == null)
			given = new XmlTag("FlashMessagesGiven");
		boolean more = false;
		for (Store.Entry entry : store.changedSince("FlashMessage", Router.since(call.request)))
		{
			String to = entry.data.getAttributeOrEmpty("StaffUniqueId");
			if (!to.isEmpty() && !to.equals(staff) || given.getAttribute("M" + entry.id) != null)
				continue;
			XmlTag message = WorkListCommands.dated(Store.copyOf(entry.data));
			message.setAttribute("UniqueId", entry.id);
			reply.addChild(message);
			given.setAttribute("M" + entry.id, "y");
			more = true;
		}
		if (more)
			store.put("FlashMessagesGiven", givenId, given);
		reply.setDateTime("DtLastRetrieved", FuzzyDate.now());
		return reply;
	}

	/** Adds StackTraceReason when the store folder holds a stacktrace.txt, which is then removed. */
	static XmlTag traced(XmlTag reply) throws Exception
	{
		File request = new File(ClinicalServer.storeFolder, "stacktrace.txt");
		if (request.isFile())
		{
			String reason = new String(Files.readAllBytes(request.toPath()), StandardCharsets.UTF_8).trim();
			if (request.delete())
			{
				reply.setAttribute("StackTraceReason", reason);
				ClinicalServer.log("asked for a stack trace: " + reason);
			}
		}
		return reply;
	}

	private static XmlTag single(XmlTag request)
	{
		List<?> children = request.getChildren2();
		return children.isEmpty() ? null : (XmlTag) children.get(0);
	}

	/** Removes the oldest records of the kind beyond MAX_KEPT. */
	private void trim(String kind)
	{
		List<Store.Entry> all = store.all(kind);
		for (int i = 0; i < all.size() - MAX_KEPT; i++)
			store.remove(kind, all.get(i).id);
	}
}
