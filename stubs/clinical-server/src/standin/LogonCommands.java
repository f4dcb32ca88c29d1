// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.clinical.XmlTag;

/**
 * Logon and account: CheckVersion, AuthenticateUser (with its failure count and lockout),
 * CompleteLogon, RequestDbKey, RetrieveUserAccessRights, InitCaches, Logoff and
 * UpdateMemorableInformation, answered from the Directory (data/users.xml) and the store (kind
 * "MemorableInformation" keyed by UserUniqueId). Also ListOtherStaff (the staff of the
 * organisation, from the Directory) and FlashMessages (kind "FlashMessage"): the logon ends on an
 * invalid-reply notice when these replies do not name the staff member asked about.
 */
final class LogonCommands implements Router.Group
{
	static final int OK = Router.OK;
	private static final int MAX_FAILURES = 5;
	private static final long LOCKOUT_MILLIS = 60_000L;

	private Directory directory;
	private Store store;
	private Map<String, Router.Session> sessions;
	private final Map<String, int[]> failures = new ConcurrentHashMap<>();
	private final Map<String, Long> lockedUntil = new ConcurrentHashMap<>();

	@Override
	public void register(Router router)
	{
		directory = router.directory;
		store = router.store;
		sessions = router.sessions;
		router.on("CheckVersion", "VersionChecked", call -> reply("CheckVersion", OK));
		router.on("AuthenticateUser", call -> authenticate(call.request, call.device));
		router.on("CompleteLogon", call -> completeLogon(call.request, call.device));
		router.on("RequestDbKey", call -> dbKey(call.request, call.device));
		router.on("RetrieveUserAccessRights", "AccessRightsReply", call -> accessRights(call.device));
		router.on("InitCaches", call -> initCaches(call.request));
		router.on("UpdateMemorableInformation", call -> memorableInformation(call));
		router.on("ListOtherStaff", call -> otherStaff(call));
		router.on("FlashMessages", call -> flashMessages(call));
		router.on("Logoff", call -> {
			sessions.remove(call.device);
			return reply("Logoff", OK);
		});
	}

	/** 101 with the user's organisations and roles; 102 bad credentials, 105 disabled, 106 locked out. */
	private XmlTag authenticate(XmlTag request, String device)
	{
		String userName = request.getAttributeOrEmpty("UserName").toLowerCase().trim();
		XmlTag user = directory.findUser(userName);
		Long until = lockedUntil.get(userName);
		if (until != null && until > System.currentTimeMillis())
			return reply("AuthenticateUser", 106);
		if (user == null || !Directory.passwordMatches(user, request.getAttribute("Password")))
		{
			int[] count = failures.computeIfAbsent(userName, k -> new int[1]);
			if (++count[0] >= MAX_FAILURES)
			{
				count[0] = 0;
				lockedUntil.put(userName, System.currentTimeMillis() + LOCKOUT_MILLIS);
			}
			return reply("AuthenticateUser", 102);
		}
		if (!user.getFlagAttribute("Enabled"))
			return reply("AuthenticateUser", 105);
		failures.remove(userName);
		lockedUntil.remove(userName);

		Router.Session session = new Router.Session(user);
		sessions.put(device, session);
		XmlTag reply = reply("AuthenticateUser", OK);
		reply.setAttribute("SessionId", session.id);
		reply.setAttribute("UserUniqueId", user.getAttribute("UserUniqueId"));
		reply.setAttribute("Initials", user.getAttributeOrEmpty("Initials"));
		reply.setLongAttribute("SuperUserLevel", 0);
		XmlTag memorable = store.get("MemorableInformation", user.getAttribute("UserUniqueId"));
		if (memorable != null)
			reply.setAttribute("MemorableInfo", memorable.getAttributeOrEmpty("Text"));
		for (XmlTag org : directory.organisationsOf(user))
		{
			XmlTag orgTag = copy(org, "DbKey");
			for (XmlTag role : directory.rolesAt(user, org))
			{
				XmlTag roleTag = copy(role, null);
				roleTag.setAttribute("UserUniqueId", user.getAttribute("UserUniqueId"));
				orgTag.addChild(roleTag);
			}
			reply.addChild(orgTag);
		}
		return reply;
	}

	/**
	 * 101 when the authenticated user holds an enabled role at a live organisation; 104 when the
	 * user has no role there (or has not authenticated), 105 when the organisation is not live.
	 */
	private XmlTag completeLogon(XmlTag request, String device)
	{
		Router.Session session = sessions.get(device);
		XmlTag org = directory.findOrganisation(request.getAttributeOrEmpty("OrgId"));
		if (session == null || org == null)
			return reply("CompleteLogon", 104);
		XmlTag role = null;
		for (XmlTag candidate : directory.rolesAt(session.user, org))
			if (candidate.getFlagAttribute("Enabled"))
				role = candidate;
		if (role == null)
			return reply("CompleteLogon", 104);
		if (!org.getFlagAttribute("Live"))
			return reply("CompleteLogon", 105);
		session.org = org;
		session.role = role;
		XmlTag reply = reply("CompleteLogon", OK);
		reply.setAttribute("DeviceName", device.isEmpty() ? "Unnamed device" : "Device " + device);
		reply.setYesNoAttribute("DeviceShared", false);
		reply.setYesNoAttribute("PiggybacksAllowed", false);
		reply.setAttribute("OrgEncKey", encodedKey(org));
		// The other staff logged on at this organisation from other devices.
		for (Map.Entry<String, Router.Session> other : sessions.entrySet())
			if (!other.getKey().equals(device) && other.getValue().org == org)
				reply.addChildTag("ActiveStaffId", other.getValue().user.getAttribute("UserUniqueId"));
		return reply;
	}

	/** The organisation's store key (base64 of its hex key), for a user with a role there. */
	private XmlTag dbKey(XmlTag request, String device)
	{
		Router.Session session = sessions.get(device);
		XmlTag org = directory.findOrganisation(request.getAttributeOrEmpty("UnitID"));
		if (session == null || org == null || directory.rolesAt(session.user, org).isEmpty())
			return reply("RequestDbKey", 104);
		XmlTag reply = reply("RequestDbKey", OK);
		reply.setAttribute("OrgEncKey", encodedKey(org));
		return reply;
	}

	/** The rights of the role chosen at CompleteLogon, as AccessRight children with text true/false. */
	private XmlTag accessRights(String device)
	{
		XmlTag reply = reply("RetrieveUserAccessRights", OK);
		Router.Session session = sessions.get(device);
		if (session == null || session.role == null)
			return error(213, "Not logged on");
		for (XmlTag right : Directory.tags(session.role, "AccessRight"))
			reply.addChild(copy(right, null));
		return reply;
	}

	/** Keeps the user's new memorable information; AuthenticateUser hands it back at the next logon. */
	private XmlTag memorableInformation(Router.Call call)
	{
		if (call.session == null)
			return error(213, "Not logged on");
		XmlTag kept = new XmlTag("MemorableInformation");
		kept.setAttribute("Text", call.attr("MemorableInformation"));
		kept.setAttribute("Type", call.attr("Type"));
		store.put("MemorableInformation", call.session.user.getAttribute("UserUniqueId"), kept);
		return reply("UpdateMemorableInformation", OK);
	}

	/** The roles of every user at the session's organisation, named by the staffId asked about. */
	private XmlTag otherStaff(Router.Call call)
	{
		if (call.session == null || call.session.org == null)
			return error(213, "Not logged on");
		XmlTag reply = reply("ListOtherStaff", OK);
		reply.setAttribute("staffId", call.attr("StaffId"));
		for (XmlTag user : directory.users())
			for (XmlTag role : directory.rolesAt(user, call.session.org))
			{
				XmlTag roleTag = copy(role, null);
				roleTag.setAttribute("UserUniqueId", user.getAttribute("UserUniqueId"));
				reply.addChild(roleTag);
			}
		return reply;
	}

	/** The stored flash messages for the staff member (StaffUniqueId), or for everyone. */
	private XmlTag flashMessages(Router.Call call)
	{
		String staff = call.attr("StaffUniqueId");
		XmlTag reply = reply("FlashMessages", OK);
		reply.setAttribute("StaffUniqueId", staff);
		reply.setDateTime("DtLastRetrieved", app.clinical.FuzzyDate.now());
		for (Store.Entry entry : store.changedSince("FlashMessage", Router.since(call.request)))
		{
			String to = entry.data.getAttributeOrEmpty("StaffUniqueId");
			if (to.isEmpty() || to.equals(staff))
				reply.addChild(Store.copyOf(entry.data));
		}
		return reply;
	}

	/** One InitCacheResults per InitCache asked for; the caches start empty, touched now. */
	private XmlTag initCaches(XmlTag request)
	{
		XmlTag reply = reply("InitCaches", OK);
		for (XmlTag cache : Directory.tags(request, "InitCache"))
		{
			XmlTag result = new XmlTag("InitCacheResults");
			result.setAttribute("TcIndex", cache.getAttributeOrEmpty("TcIndex"));
			reply.addChild(result);
		}
		reply.setLongAttribute("DtTouch", System.currentTimeMillis());
		return reply;
	}

	static XmlTag reply(String command, int status)
	{
		return Router.reply(command, status);
	}

	static XmlTag error(int code, String message)
	{
		return Router.error(code, message);
	}

	private static String encodedKey(XmlTag org)
	{
		return Base64.getEncoder().encodeToString(org.getAttributeOrEmpty("DbKey").getBytes(StandardCharsets.UTF_8));
	}

	private static XmlTag copy(XmlTag source, String leaveOut)
	{
		return Router.copy(source, leaveOut);
	}
}
