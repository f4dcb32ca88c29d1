package app.clinical.examples;

import java.util.ArrayList;
import java.util.List;

import app.clinical.*;
import platform.StandInHost;
import platform.StandInMessages;
import platform.StandInPlatform;

/**
 * What a user does on the screens the stand-in platform shows, for the examples: find a widget,
 * enter a value in it (through its own data binding), tap it (its own action), press the floating
 * action button, pick a menu item; each on the UI thread, waiting for the work it starts.
 */
final class Driver
{
	private Driver()
	{
	}

	static void say(String line)
	{
		System.out.println("[example] " + line);
	}

	/** The screen on top of the navigator. */
	static MobileScreen screen()
	{
		return ScreenNavigator.getCurrentScreen();
	}

	/** The page shown: the current page of a wizard on top, else the screen on top. */
	static MobileScreen page()
	{
		MobileScreen screen = screen();
		if (screen instanceof WizardScreen)
			return ((WizardScreen) screen).getCurrentPage();
		return screen;
	}

	/** Every widget of the screen's layout, through compound widgets and tab pages. */
	static List<Widget2> widgets(MobileScreen screen)
	{
		List<Widget2> all = new ArrayList<>();
		collect(screen.getLayout(), all);
		return all;
	}

	private static void collect(Object root, List<Widget2> out)
	{
		if (!(root instanceof Widget2))
			return;
		out.add((Widget2) root);
		if (root instanceof CompoundWidgetBase)
			collect(((CompoundWidgetBase) root).getLayout(), out);
		else if (root instanceof TabHost)
		{
			TabHost tabs = (TabHost) root;
			for (int i = 0; i < tabs.getTabCount(); i++)
				collect(tabs.getTabScreen(i).getLayout(), out);
		}
		else if (root instanceof Widget)
			for (Object child : ((Widget) root).getChildren())
				collect(child, out);
	}

	/** The widget on the page bound to the source property, or showing the text, or with the action command. */
	@SuppressWarnings("unchecked")
	static <T> T find(MobileScreen screen, String key)
	{
		for (Widget2 widget : widgets(screen))
		{
			if (widget instanceof DataConnect && key.equals(((DataConnect) widget).getSourceProperty()))
				return (T) widget;
		}
		for (Widget2 widget : widgets(screen))
		{
			String shown = String.valueOf(widget);
			if (shown.endsWith(key) || key.equals(Props.get(widget, "ActionCommand")) || key.equals(Props.get(widget, "Tooltip")))
				return (T) widget;
		}
		throw new IllegalStateException("No widget \"" + key + "\" on " + screen.getClass().getSimpleName());
	}

	/** Enters the value in the page's field bound to the property, as the widget passes it on. */
	static void enter(String property, Object value)
	{
		enter(page(), property, value);
	}

	static void enter(MobileScreen screen, String property, Object value)
	{
		DataConnect field = find(screen, property);
		say("enter " + property + " = " + value);
		StandInHost.onUi(() -> field.getDataConnectAdapter().saveData(value));
	}

	/** Taps the widget: its action handler (else its screen) handles its action command. */
	static void tap(MobileScreen screen, String key)
	{
		Widget2 widget = find(screen, key);
		Object handler = Props.get(widget, "ActionHandler");
		String command = String.valueOf(Props.get(widget, "ActionCommand"));
		say("tap " + key + " (" + command + ")");
		StandInHost.onUi(() -> (handler instanceof ActionHandler ? (ActionHandler) handler : screen).handleAction(command));
	}

	/** Presses the floating action button of the page shown. */
	static void fab()
	{
		MobileScreen page = page();
		String key = StandInPlatform.of(page).getFloatingActionKey();
		if (key == null)
			throw new IllegalStateException("No floating action button on " + page.getClass().getSimpleName());
		say("press \"" + key + "\" on " + page.getClass().getSimpleName());
		StandInHost.onUi(() -> page.handleAction(key));
	}

	/** Runs the screen's own action, as its toolbar or menu would. */
	static void action(MobileScreen screen, String command)
	{
		say("action \"" + command + "\" on " + screen.getClass().getSimpleName());
		StandInHost.onUi(() -> screen.handleAction(command));
	}

	/** Picks the drawer's menu item. */
	static void menu(PxAction item)
	{
		say("menu " + item.getClass().getSimpleName());
		StandInHost.onUi(item::perform);
	}

	/** Types into a platform text or password field that has no data binding (the widget keeps it). */
	static void typeInto(Widget2 field, String text)
	{
		say("type into " + field + ": " + text.replaceAll(".", "*"));
		StandInHost.onUi(() -> {
			if (field instanceof PasswordInput)
				((PasswordInput) field).setPassword(text);
			else if (field instanceof TextView)
				((TextView) field).setText(text);
		});
	}

	/** The page's widgets of a type, in layout order. */
	@SuppressWarnings("unchecked")
	static <T> List<T> all(MobileScreen screen, Class<T> type)
	{
		List<T> out = new ArrayList<>();
		for (Widget2 widget : widgets(screen))
			if (type.isInstance(widget))
				out.add((T) widget);
		return out;
	}

	/** Reads an embedded page to its end: the browser tells its validator, as the platform's does. */
	static void readToEnd(MobileScreen screen)
	{
		for (TextFieldView browser : all(screen, TextFieldView.class))
		{
			Object validator = Props.get(browser, "Validator");
			say("read " + Props.get(browser, "HintText") + " to the end");
			if (validator instanceof InputValidator)
				StandInHost.onUi(((InputValidator) validator)::validate);
		}
	}

	/** The stand-in server's store: store.xml in the folder STANDIN_SERVER names, else target/server-store above the working folder. */
	static XmlTag store()
	{
		String folder = StandInHost.setting(1, null);
		java.io.File dir = new java.io.File("").getAbsoluteFile();
		while (folder == null && dir != null && !new java.io.File(dir, "target/server-store/store.xml").exists())
			dir = dir.getParentFile();
		if (folder == null && dir == null)
			throw new IllegalStateException("No target/server-store/store.xml above " + new java.io.File("").getAbsolutePath());
		java.io.File file = folder != null ? new java.io.File(folder, "store.xml") : new java.io.File(dir, "target/server-store/store.xml");
		try
		{
			return XmlTag.parse(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The records of a kind in the stand-in's store, each its entity XML with the entry's Id as _Id. */
	static List<XmlTag> records(String kind)
	{
		List<XmlTag> out = new ArrayList<>();
		for (Object each : store().getChildrenByName("Entry"))
		{
			XmlTag entry = (XmlTag) each;
			if (kind.equals(entry.getAttribute("Kind")))
			{
				XmlTag data = (XmlTag) entry.getSingleChild();
				data.setAttribute("_Id", entry.getAttribute("Id"));
				out.add(data);
			}
		}
		return out;
	}

	/**
	 * Waits (up to 60 s) for the queued send of a record of the kind whose attribute has the value:
	 * the latest the server made (ids 500001+), not a seeded one.
	 */
	static XmlTag awaitRecord(String kind, String attribute, String value)
	{
		for (int i = 0; i < 600; i++)
		{
			XmlTag found = null;
			for (XmlTag record : records(kind))
				if (value.equals(record.getAttribute(attribute)) && record.getAttribute("_Id").compareTo("500000") > 0)
					found = record;
			if (found != null)
				return found;
			ThreadUtils.sleep(100);
		}
		say("no " + kind + " with " + attribute + "=" + value + " reached the server");
		return null;
	}

	/** What the store holds of a kind: each record's id and the attributes named. */
	static String summary(String kind, String... attributes)
	{
		StringBuilder out = new StringBuilder();
		for (XmlTag record : records(kind))
		{
			out.append(out.length() == 0 ? "" : "; ").append(record.getAttribute("_Id"));
			for (String name : attributes)
				out.append(' ').append(name).append('=').append(record.getAttributeOr(name, ""));
		}
		return kind + ": " + (out.length() == 0 ? "none" : out);
	}

	/** The last message the stand-in server "sent" to the address (its Outbox): what the user reads. */
	static String inbox(String to)
	{
		String text = "";
		for (XmlTag message : records("Outbox"))
			if (to.equalsIgnoreCase(message.getAttribute("To")))
				text = message.getText();
		say("inbox of " + to + ": " + text);
		return text;
	}

	/** Where the server sends a patient-app account's codes: its email address, else its mobile number. */
	static String addressOf(String userName)
	{
		for (XmlTag account : records("PatientAccount"))
			if (userName.equalsIgnoreCase(account.getAttribute("UserName")))
			{
				String email = account.getAttributeOr("Email", "");
				return !email.isBlank() ? email.trim().toLowerCase() : account.getAttributeOr("Mobile", "").replaceAll("[^0-9+]", "");
			}
		return "";
	}

	/** The code in the last message to the address (its last run of six digits). */
	static String code(String to)
	{
		java.util.regex.Matcher digits = java.util.regex.Pattern.compile("\\d{6}").matcher(inbox(to));
		String code = "";
		while (digits.find())
			code = digits.group();
		return code;
	}

	/**
	 * On a VerificationScreen (a logon's second factor, a contact check): first Next with no code
	 * (the screen refuses it), then the code the server sent to the address.
	 */
	static void verify(String to)
	{
		MobileScreen page = page();
		if (!(page instanceof VerificationScreen))
			return;
		fab();
		say("no code: " + errors(page) + " " + lastMessage());
		enter("Code", code(to));
		fab();
		show();
	}

	/** The errors the page's fields show, "property: error" each. */
	static List<String> errors(MobileScreen screen)
	{
		List<String> out = new ArrayList<>();
		for (Widget2 widget : widgets(screen))
		{
			Object error = Props.get(widget, "Error") != null ? Props.get(widget, "Error") : Props.get(widget, "ErrorText");
			if (error != null && !error.toString().isEmpty())
				out.add((widget instanceof DataConnect ? ((DataConnect) widget).getSourceProperty() : String.valueOf(widget)) + ": " + error);
		}
		return out;
	}

	/** Waits (up to 30 s) for the access rights the logon's jobs fetch after the logon. */
	static void awaitRights()
	{
		for (int i = 0; i < 300 && !AccessRights.canRetrievePatientRecords(); i++)
			ThreadUtils.sleep(100);
		say("may retrieve records: " + AccessRights.canRetrievePatientRecords());
	}

	/** The last message the platform showed. */
	static String lastMessage()
	{
		return StandInMessages.last();
	}

	/** What the screens showed: the current screen (and page) and the last message. */
	static void show()
	{
		MobileScreen page = page();
		say("on " + (screen() == null ? "no screen" : screen().getClass().getSimpleName())
			+ (page != screen() ? " / " + page.getClass().getSimpleName() : "")
			+ "; last message: " + lastMessage());
	}

	static final class Props
	{
		static Object get(Object widget, String name)
		{
			return StandInPlatform.property(widget, name);
		}
	}
}
