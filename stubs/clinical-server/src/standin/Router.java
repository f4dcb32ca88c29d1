// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.clinical.XmlTag;

/**
 * Routes a request on its root tag (the command) to the handler a command group registered
 * (one source file per group: logon and account, search and registration, record, work lists, out
 * of hours, reference data, logs and audit, patient app). A List/Get command no group claims is
 * answered by the generic refresh protocol from the store, the kind being the rest of its name:
 * the lists the client asks for with a RetrievableEntityRequest name the ids in a UniqueIdsList
 * for a later Get; the others (EntityRequest and its filters) carry the entities themselves.
 * Anything else is logged as not served and answered with a bare OK.
 */
final class Router
{
	static final int OK = 101;

	/** Answers one command. */
	interface Handler
	{
		XmlTag handle(Call call) throws Exception;
	}

	/** A group of commands in one source file; it registers its handlers. */
	interface Group
	{
		void register(Router router);
	}

	/** One request: its XML, the device that sent it and that device's logon session (or null). */
	static final class Call
	{
		final XmlTag request;
		final String device;
		final Session session;
		final Router router;
		/** The address the request came from: one machine, whatever DeviceID the client sends. */
		String address = "";

		Call(XmlTag request, String device, Session session, Router router)
		{
			this.request = request;
			this.device = device;
			this.session = session;
			this.router = router;
		}

		String attr(String name)
		{
			return request.getAttributeOrEmpty(name);
		}
	}

	/** One logon session per device: who authenticated and, after CompleteLogon, at which role. */
	static final class Session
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

	/** The lists read by UniqueIdsListHandler (RetrievableEntityRequest): graph presets, code mappings, vaccine pick lists, configured lists. */
	private static final java.util.Set<String> ID_LISTS = java.util.Set.of("ListGraphPresets", "ListCodeMappings",
		"ListVaccLookups", "ListVaccPartLookups", "ListConfiguredListAllTypes");

	/** Reply tags that are not the command name plus "Reply" (the client checks the prefix). */
	private static final Map<String, String> REPLY_TAGS = new HashMap<>();

	final Store store;
	final Directory directory;
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, Handler> handlers = new HashMap<>();

	Router(Store store, Directory directory)
	{
		this.store = store;
		this.directory = directory;
	}

	void add(Group group)
	{
		group.register(this);
	}

	/** Registers the handler of a command; replyTag, when not null, is its reply's tag. */
	void on(String command, String replyTag, Handler handler)
	{
		handlers.put(command, handler);
		if (replyTag != null)
			REPLY_TAGS.put(command, replyTag);
	}

	/** The handler registered for the command, or null (so a group can add to another's). */
	Handler handler(String command)
	{
		return handlers.get(command);
	}

	void on(String command, Handler handler)
	{
		on(command, null, handler);
	}

	XmlTag handle(XmlTag request, String device, String address) throws Exception
	{
		String command = request.getTag();
		Handler handler = handlers.get(command);
		Call call = new Call(request, device, sessions.get(device), this);
		call.address = address;
		if (handler != null)
			return handler.handle(call);
		if (command.startsWith("List"))
			return ID_LISTS.contains(command) ? listIds(command, command.substring(4), request)
				: listEntities(command, command.substring(4), request);
		if (command.startsWith("Get"))
			return getEntities(command, command.substring(3), request);
		ClinicalServer.log("not served: " + command + " " + request.getAttributes2());
		return reply(command, OK);
	}

	/**
	 * The generic List: a UniqueIdsList child naming the ids of the kind changed since
	 * DtLastRetrieve (all of them on a first download, which the client marks with a date past 9999).
	 */
	XmlTag listIds(String command, String kind, XmlTag request)
	{
		XmlTag reply = reply(command, OK);
		StringBuilder ids = new StringBuilder();
		for (Store.Entry entry : store.changedSince(kind, since(request)))
			ids.append(ids.length() == 0 ? "" : ",").append(entry.id);
		reply.addChildTag("UniqueIdsList", ids.toString());
		reply.setDateTime("DtLastRetrieved", app.clinical.FuzzyDate.now());
		return reply;
	}

	/** The generic List of an EntityRequest: each entity of the kind changed since DtLastRetrieve, with its UniqueId. */
	XmlTag listEntities(String command, String kind, XmlTag request)
	{
		XmlTag reply = reply(command, OK);
		for (Store.Entry entry : store.changedSince(kind, since(request)))
		{
			XmlTag data = Store.copyOf(entry.data);
			data.setAttribute("UniqueId", entry.id);
			reply.addChild(data);
		}
		reply.setDateTime("DtLastRetrieved", app.clinical.FuzzyDate.now());
		return reply;
	}

	/** The generic Get: the stored XML of each UniqueId child asked for, with its UniqueId. */
	XmlTag getEntities(String command, String kind, XmlTag request)
	{
		XmlTag reply = reply(command, OK);
		for (XmlTag id : Directory.tags(request, "UniqueId"))
		{
			XmlTag data = store.get(kind, id.getText());
			if (data != null)
			{
				data.setAttribute("UniqueId", id.getText());
				reply.addChild(data);
			}
		}
		return reply;
	}

	/** DtLastRetrieve as ms, or 0 (everything) when absent or the client's "never" date. */
	static long since(XmlTag request)
	{
		app.clinical.FuzzyDate date = request.getDateTimeRaw("DtLastRetrieve");
		if (date == null || date.isEmpty() || date.getYear() >= 9999)
			return 0;
		return date.getEpochMillis();
	}

	static XmlTag reply(String command, int status)
	{
		XmlTag reply = new XmlTag(REPLY_TAGS.getOrDefault(command, command + "Reply"));
		reply.setIntAttribute("Status", status);
		reply.setDateTime("ServerDate", app.clinical.FuzzyDate.now());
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

	/** A deep copy of a data-file tag, without the attribute left out (null: none) and without AccessRight children. */
	static XmlTag copy(XmlTag source, String leaveOut)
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
