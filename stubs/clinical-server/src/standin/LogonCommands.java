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
 * CompleteLogon, RequestDbKey, RetrieveUserAccessRights, InitCaches, Logoff,
 * UpdateMemorableInformation, answered from the Directory (data/users.xml) and the store (kind
 * "MemorableInformation" keyed by UserUniqueId). Also
 * ListOtherStaff (the staff of the organisation, from the Directory) and FlashMessages (kind
 * "FlashMessage"): the logon ends on an invalid-reply notice when these replies do not name the
 * staff member asked about.
 */
final class LogonCommands implements Router.Group
{
	static final int OK = Router.OK;
	private static final int MAX_FAILURES = 8;
	private static final long LOCKOUT_MILLIS = 60_000L;
	private static final long DAY_MILLIS = 86_400_000L;

	private Directory directory;
	private Store store;
	private Map<String, Router.Session> sessions;
	private final Map<String, int[]> failures = new ConcurrentHashMap<>();
	private final Map<String, Long> lockedUntil = new ConcurrentHashMap<>();
	private final Map<String, Long> passwordExpiry = new ConcurrentHashMap<>();

	@Override
	public void register(Router router)
	{
		directory = router.directory;
		store = router.store;
		sessions = router.sessions;
		router.on("CheckVersion", "VersionChecked", call -> {
			if (expired(call))
				return error(221, "Password expired");
			XmlTag offer = ReferenceCommands.softwareOutOfDate(call, call.router.store);
			return offer != null ? offer : reply("CheckVersion", OK);
		});
		router.on("ChangePassword", call -> changePassword(call));
		router.on("CheckPassword", call -> checkPassword(call));
		router.on("AuthenticateUser", call -> authenticate(call.request, call.device));
		router.on("CompleteLogon", call -> completeLogon(call.request, call.device));
		router.on("RequestDbKey", call -> dbKey(call.request, call.device));
		router.on("RetrieveUserAccessRights", "AccessRightsReply", call -> accessRights(call.device));
		router.on("InitCaches", call -> initCaches(call.request));
		router.on("UpdateMemorableInformation", call -> memorableInformation(call));
		router.on("ListOtherStaff", call -> otherStaff(call));
		router.on("FlashMessages", call -> expired(call) ? error(221, "Password expired") : flashMessages(call));
		router.on("Logoff", call -> {
			sessions.remove(call.device);
			return reply("Logoff", OK);
		});
	}

	/**
	 * 101 with the user's organisations and roles; 102 bad credentials, 105 disabled, 106 locked out
	 * (after MAX_FAILURES wrong passwords in a row, for LOCKOUT_MILLIS). The password is the one kept
	 * in the store (kind "Password", keyed by user name) after a ChangePassword, else the data file's.
	 * MillisUntilPasswordExpiry comes from the user's PasswordExpiresInDays, or from
	 * PasswordExpiresMinutesAfterLogon: that password expires that long after this logon, until it
	 * is changed.
	 */
	private XmlTag authenticate(XmlTag request, String device)
	{
		String userName = request.getAttributeOrEmpty("UserName").toLowerCase().trim();
		XmlTag user = directory.findUser(userName);
		Long until = lockedUntil.get(userName);
		if (until != null && until > System.currentTimeMillis())
			return reply("AuthenticateUser", 106);
		if (user == null || !passwordMatches(userName, user, request.getAttribute("Password")))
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

		// A re-authentication of the same user on the same device keeps the chosen role.
		Router.Session previous = sessions.get(device);
		Router.Session session = new Router.Session(user);
		if (previous != null && previous.user == user)
		{
			session.org = previous.org;
			session.role = previous.role;
		}
		sessions.put(device, session);
		XmlTag reply = reply("AuthenticateUser", OK);
		reply.setAttribute("SessionId", session.id);
		reply.setAttribute("UserUniqueId", user.getAttribute("UserUniqueId"));
		reply.setAttribute("Initials", user.getAttributeOrEmpty("Initials"));
		reply.setLongAttribute("SuperUserLevel", user.getLongAttributeOr("SuperUserLevel", 0));
		passwordExpiry.remove(device);
		long expiresAfter = user.getLongAttributeOr("PasswordExpiresMinutesAfterLogon", -1) * 60_000L;
		if (expiresAfter >= 0 && storedPassword(userName) == null)
		{
			passwordExpiry.put(device, System.currentTimeMillis() + expiresAfter);
			reply.setLongAttribute("MillisUntilPasswordExpiry", expiresAfter);
		}
		else if (!user.getAttributeOrEmpty("PasswordExpiresInDays").isEmpty() && storedPassword(userName) == null)
			reply.setLongAttribute("MillisUntilPasswordExpiry", user.getLongAttribute("PasswordExpiresInDays") * DAY_MILLIS);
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

	/** The password kept in the store after a change, or null. */
	private XmlTag storedPassword(String userName)
	{
		return store.get("Password", userName);
	}

	private boolean passwordMatches(String userName, XmlTag user, String clientHash)
	{
		XmlTag stored = storedPassword(userName);
		return Directory.passwordMatches(stored != null ? stored : user, clientHash);
	}

	/**
	 * The session's password has expired (its logon set an expiry that has passed, and it has not
	 * been changed since): the server refuses its messages with 221 (the client goes offline with
	 * "password expired" and offers the change).
	 */
	private boolean expired(Router.Call call)
	{
		Long expiry = passwordExpiry.get(call.device);
		if (call.session == null || expiry == null || expiry > System.currentTimeMillis())
			return false;
		return storedPassword(call.session.user.getAttribute("UserName").toLowerCase().trim()) == null;
	}

	/**
	 * ChangePassword: 101 and the new password kept (kind "Password"); 102 when the current
	 * password is wrong, 104 when the new one is weak (under 8 characters, or without a letter and
	 * a digit), 105 when it is the current one.
	 */
	private XmlTag changePassword(Router.Call call)
	{
		if (call.session == null)
			return error(213, "Not logged on");
		XmlTag user = call.session.user;
		String userName = user.getAttribute("UserName").toLowerCase().trim();
		if (!passwordMatches(userName, user, call.attr("CurrentPassword")))
			return reply("ChangePassword", 102);
		String weakness = weakness(call.attr("NewPasswordText"));
		if (!weakness.isEmpty())
			return reply("ChangePassword", 104);
		if (call.attr("NewPassword").equals(call.attr("CurrentPassword")))
			return reply("ChangePassword", 105);
		store.put("Password", userName, Directory.passwordRecord(call.attr("NewPassword")));
		return reply("ChangePassword", OK);
	}

	/** CheckPassword: the ErrorMessage of a password that would be refused, empty when it is fine. */
	private XmlTag checkPassword(Router.Call call)
	{
		XmlTag reply = reply("CheckPassword", OK);
		reply.setAttribute("ErrorMessage", weakness(call.attr("pw")));
		return reply;
	}

	static String weakness(String password)
	{
		if (password.length() < 8)
			return "The password must be at least 8 characters long.";
		if (!password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*"))
			return "The password must contain both letters and numbers.";
		return "";
	}

	/**
	 * 101 when the authenticated user holds the role asked for (UserUniqueId is the role's id;
	 * without it, an enabled role there) at a live organisation; 104 when the user has no such role
	 * (or has not authenticated), 105 when the organisation is not live, 106 when the role is
	 * archived (Archived="y", known to the server only) or disabled, 108 when the organisation has
	 * Mobile Working switched off.
	 */
	private XmlTag completeLogon(XmlTag request, String device)
	{
		Router.Session session = sessions.get(device);
		XmlTag org = directory.findOrganisation(request.getAttributeOrEmpty("OrgId"));
		if (session == null || org == null)
			return reply("CompleteLogon", 104);
		String roleId = request.getAttributeOrEmpty("UserUniqueId");
		XmlTag role = null;
		for (XmlTag candidate : directory.rolesAt(session.user, org))
			if (candidate.getAttributeOrEmpty("UniqueId").equals(roleId) || (roleId.isEmpty() && candidate.getFlagAttribute("Enabled")))
				role = candidate;
		if (role == null)
			return reply("CompleteLogon", 104);
		if (!org.getFlagAttribute("Live"))
			return reply("CompleteLogon", 105);
		if (role.getFlagAttribute("Archived") || !role.getFlagAttribute("Enabled"))
			return reply("CompleteLogon", 106);
		if (!org.getFlagAttribute("MobileWorking"))
			return reply("CompleteLogon", 108);
		session.org = org;
		session.role = role;
		XmlTag reply = reply("CompleteLogon", OK);
		reply.setAttribute("DeviceName", device.isEmpty() ? "Unnamed device" : "Device " + device.substring(0, Math.min(8, device.length())));
		reply.setYesNoAttribute("DeviceShared", false);
		reply.setAttribute("DatabaseCharset", "Cp1252");
		reply.setYesNoAttribute("PiggybacksAllowed", org.getFlagAttribute("PiggybacksAllowed"));
		reply.setAttribute("OrgEncKey", encodedKey(org));
		// The active staff of the organisation (enabled, not archived roles): a later logon on this
		// device as a role not among them is refused by the client.
		for (XmlTag user : directory.users())
			for (XmlTag other : directory.rolesAt(user, org))
				if (other.getFlagAttribute("Enabled") && !other.getFlagAttribute("Archived"))
					reply.addChildTag("ActiveStaffId", other.getAttribute("UniqueId"));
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

	/** One InitCacheResults per InitCache asked for, inited from the touch it gave; the caches start empty, touched now. */
	private XmlTag initCaches(XmlTag request)
	{
		XmlTag reply = reply("InitCaches", OK);
		for (XmlTag cache : Directory.tags(request, "InitCache"))
		{
			XmlTag result = new XmlTag("InitCacheResults");
			result.setAttribute("TcIndex", cache.getAttributeOrEmpty("TcIndex"));
			result.setAttribute("DtTouchInittedFrom", cache.getAttributeOrEmpty("DtTouch"));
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
