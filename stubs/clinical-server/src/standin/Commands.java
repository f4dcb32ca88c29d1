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
 * Routes a request on its root tag (the command) and answers the logon commands from the
 * Directory: CheckVersion, AuthenticateUser, CompleteLogon, RequestDbKey, RetrieveUserAccessRights,
 * InitCaches and Logoff. The generic List/Get refresh commands get valid empty lists; anything else
 * is logged and answered with the generic OK reply, {@code <CommandReply Status="101"/>}.
 */
final class Commands
{
	static final int OK = 101;
	private static final int MAX_FAILURES = 5;
	private static final long LOCKOUT_MILLIS = 60_000L;

	/** Reply tags that are not the command name plus "Reply" (the client checks the prefix). */
	private static final Map<String, String> REPLY_TAGS = new HashMap<>();
	static
	{
		REPLY_TAGS.put("CheckVersion", "VersionChecked");
		REPLY_TAGS.put("RetrieveUserAccessRights", "AccessRightsReply");
		REPLY_TAGS.put("PatientRetrieve", "PatientRetrievalReply");
		REPLY_TAGS.put("RetrieveStaffAtUnit", "RetrieveStaffAtReply");
	}

	/** One logon session per device: who authenticated and, after CompleteLogon, at which role. */
	private static final class Session
	{
		final String id = UUID.randomUUID().toString();
		final XmlTag user;
		XmlTag org;
		XmlTag role;

		Session(XmlTag user)
		{
			this.user = user;
		}
	}

	private final Directory directory;
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, int[]> failures = new ConcurrentHashMap<>();
	private final Map<String, Long> lockedUntil = new ConcurrentHashMap<>();

	Commands(Directory directory)
	{
		this.directory = directory;
	}

	XmlTag handle(XmlTag request, String device)
	{
		String command = request.getTag();
		switch (command)
		{
			case "CheckVersion":
				return reply(command, OK);
			case "AuthenticateUser":
				return authenticate(request, device);
			case "CompleteLogon":
				return completeLogon(request, device);
			case "RequestDbKey":
				return dbKey(request, device);
			case "RetrieveUserAccessRights":
				return accessRights(device);
			case "InitCaches":
				return initCaches(request);
			case "Logoff":
				sessions.remove(device);
				return reply(command, OK);
			default:
				if (command.startsWith("List") || command.startsWith("Get"))
					return emptyList(command);
				ClinicalServer.log("not served, generic OK: " + command + " " + request.getAttributes2());
				return reply(command, OK);
		}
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

		Session session = new Session(user);
		sessions.put(device, session);
		XmlTag reply = reply("AuthenticateUser", OK);
		reply.setAttribute("SessionId", session.id);
		reply.setAttribute("UserUniqueId", user.getAttribute("UserUniqueId"));
		reply.setAttribute("Initials", user.getAttributeOrEmpty("Initials"));
		reply.setLongAttribute("SuperUserLevel", 0);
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
		Session session = sessions.get(device);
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
		for (Map.Entry<String, Session> other : sessions.entrySet())
			if (!other.getKey().equals(device) && other.getValue().org == org)
				reply.addChildTag("ActiveStaffId", other.getValue().user.getAttribute("UserUniqueId"));
		return reply;
	}

	/** The organisation's store key (base64 of its hex key), for a user with a role there. */
	private XmlTag dbKey(XmlTag request, String device)
	{
		Session session = sessions.get(device);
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
		Session session = sessions.get(device);
		if (session == null || session.role == null)
			return error(213, "Not logged on");
		for (XmlTag right : Directory.tags(session.role, "AccessRight"))
			reply.addChild(copy(right, null));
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

	/** The generic refresh protocol (hosts §1.5): the store holds no entities, so the lists are empty. */
	private XmlTag emptyList(String command)
	{
		XmlTag reply = reply(command, OK);
		reply.setLongAttribute("DtLastRetrieved", System.currentTimeMillis());
		// A List names the ids to fetch with Get, in a UniqueIdsList child: here none.
		if (command.startsWith("List"))
			reply.addChild(new XmlTag("UniqueIdsList"));
		return reply;
	}

	static XmlTag reply(String command, int status)
	{
		String tag = REPLY_TAGS.getOrDefault(command, command + "Reply");
		XmlTag reply = new XmlTag(tag);
		reply.setIntAttribute("Status", status);
		reply.setLongAttribute("ServerDate", System.currentTimeMillis());
		return reply;
	}

	/** The client reads Code as an attribute and Message as a child's text. */
	static XmlTag error(int code, String message)
	{
		XmlTag error = new XmlTag("Error");
		error.setIntAttribute("Code", code);
		error.addChildTag("Message", message);
		return error;
	}

	private static String encodedKey(XmlTag org)
	{
		return Base64.getEncoder().encodeToString(org.getAttributeOrEmpty("DbKey").getBytes(StandardCharsets.UTF_8));
	}

	/** A deep copy of a data-file tag, without the attribute left out (null: none) and without AccessRight children. */
	private static XmlTag copy(XmlTag source, String leaveOut)
	{
		XmlTag copy = new XmlTag(source.getTag());
		Map<?, ?> attributes = source.getAttributes2();
		for (Map.Entry<?, ?> attribute : attributes.entrySet())
			if (!attribute.getKey().equals(leaveOut))
				copy.setAttribute((String) attribute.getKey(), (String) attribute.getValue());
		String text = source.getValueRaw();
		if (text != null && !text.isEmpty())
			copy.setText(text);
		List<?> children = source.getChildren2();
		for (Object child : children)
		{
			XmlTag tag = (XmlTag) child;
			if (!tag.getTag().equals("AccessRight") || source.getTag().equals("AccessRight"))
				copy.addChild(copy(tag, null));
		}
		return copy;
	}
}
