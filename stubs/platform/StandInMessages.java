// Stand-in for the message dialogs of the mobile platform that shows the MobileScreen screens, not
// part of the product: nothing is drawn; each message is logged and kept for a driver to read.
package platform;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.clinical.Callback;
import app.clinical.DataList;
import app.clinical.MessageHandler;
import app.clinical.ShareDecision;

/**
 * The platform's message handler as a dynamic proxy. Every message shown is kept (kind: text);
 * a question takes the next answer queued with {@link #answer(int)} (1 = the first option, which
 * accepts; any other rejects), the first option when none is queued; a list takes the queued index
 * (0 when none); an action attached to a message runs as its button is pressed.
 */
public final class StandInMessages
{
	private static final List<String> shown = new ArrayList<>();
	private static final Deque<Integer> answers = new ArrayDeque<>();

	private StandInMessages()
	{
	}

	static MessageHandler create()
	{
		return (MessageHandler) Proxy.newProxyInstance(StandInMessages.class.getClassLoader(),
			new Class<?>[] { MessageHandler.class }, (self, method, args) -> {
				String name = method.getName();
				if (method.getDeclaringClass() == Object.class)
					return name.equals("equals") ? self == args[0] : name.equals("hashCode") ? 0 : "StandInMessages";
				if (name.equals("isDialogShowing"))
					return false;
				if (name.equals("clearAll") || name.equals("scheduleCallback"))
					return null;
				String text = args == null ? "" : describe(name, args);
				synchronized (shown)
				{
					shown.add(name + ": " + text);
				}
				StandInPlatform.log("message " + name + ": " + text);
				if (args == null)
					return null;
				for (Object arg : args)
				{
					if (arg instanceof ShareDecision)
					{
						Integer answer = next();
						if (answer == null || answer == 1)
							((ShareDecision) arg).accept();
						else
							((ShareDecision) arg).reject();
					}
					else if (arg instanceof Callback && args[1] instanceof DataList)
					{
						Integer answer = next();
						DataList options = (DataList) args[1];
						int index = answer == null ? 0 : answer;
						if (index < options.size())
							((Callback) arg).accept(options.get(index));
					}
					else if (arg instanceof Runnable)
					{
						((Runnable) arg).run();
					}
				}
				return null;
			});
	}

	private static String describe(String name, Object[] args)
	{
		StringBuilder text = new StringBuilder();
		for (Object arg : args)
			if (arg instanceof String || arg instanceof CharSequence)
				text.append(text.length() == 0 ? "" : " | ").append(arg);
			else if (arg instanceof DataList)
				text.append(" | ").append(arg);
		return text.toString();
	}

	private static Integer next()
	{
		synchronized (answers)
		{
			return answers.poll();
		}
	}

	/** Queues the answer to the next question or list: the option's number (1 = first) or the list index. */
	public static void answer(int option)
	{
		synchronized (answers)
		{
			answers.add(option);
		}
	}

	/** The messages shown so far, oldest first, each "kind: text". */
	public static List<String> shown()
	{
		synchronized (shown)
		{
			return new ArrayList<>(shown);
		}
	}

	/** The last message shown, or "". */
	public static String last()
	{
		synchronized (shown)
		{
			return shown.isEmpty() ? "" : shown.get(shown.size() - 1);
		}
	}

	public static void clear()
	{
		synchronized (shown)
		{
			shown.clear();
		}
	}
}
