package app.clinical.examples;

import static app.clinical.examples.Driver.*;

import java.util.ArrayList;
import java.util.List;

import app.clinical.*;
import platform.StandInHost;
import platform.StandInPlatform;

/**
 * The test and demo screens on the stand-in platform: the patient app's drawer lists them under
 * its Test Screen item (MenuItems.privacyItem, a TestScreenMenuItem). The host's part is the
 * patient app's logon, as margaret.hill after PatientAccountsJob signup (args: [press
 * [clinician]]; "clinician" logs on as demo in the clinician app instead); the first screen is
 * MobileHomeScreen from HomeItem;
 * then each screen of the Test Screen menu opens, and each of its buttons and toolbar
 * actions is pressed in turn (a page asking for text, as Freeze's, answered blank, then 500),
 * with a SQL query typed into RunSqlPage. What each press opened or showed is listed; a press that
 * throws is listed with the throw.
 */
public final class TestScreensExample
{
	public static void main(String[] args)
	{
		StandInHost.run(() -> {
			boolean clinician = args.length > 1 && args[1].equals("clinician");
			if (clinician)
			{
				StandInHost.start(false, new String[0]);
				ClinicianAppExample.logOn("demo", "Demo1234!", "200001");
				verify("dana.user@example.org");
				ClinicianAppExample.closingPages();
			}
			else
			{
				PatientAppExample.start(new String[0]);
				PatientAppExample.logOn(PatientAccountsJob.USER, PatientAccountsJob.NEW_PASSWORD);
				verify(addressOf(PatientAccountsJob.USER));
			}
			PatientAppExample.home();
			// The test pages act on the record open: the clinician's retrieved one, the patient's own made current as its data entry makes it.
			if (clinician)
				ClinicianAppJob.record("1001");
			else
				StandInHost.onUi(PatientCache::getPatientForSwitch);
			TestScreenMenuItem tests = new TestScreenMenuItem();
			say("Test Screen item visible on this device: " + tests.isVisible());
			for (Object each : tests.getSubactions())
			{
				PxAction item = (PxAction) each;
				String opened = open(item);
				if (opened != null && args.length > 0 && args[0].equals("press"))
					pressAll(screen());
			}
			runSql();
		});
	}

	/** Opens the menu item's screen; the screen's name, or null when it opened none. */
	static String open(PxAction item)
	{
		int depth = depth();
		try
		{
			StandInHost.onUi(item::perform);
		}
		catch (RuntimeException e)
		{
			say("menu " + item.getName() + ": " + e.getCause());
			return null;
		}
		String opened = depth() > depth ? screen().getClass().getSimpleName() : null;
		say("menu " + item.getName() + " -> " + (opened == null ? "no screen; " + lastMessage() : opened + " with " + widgets(screen()).size() + " widgets"));
		return opened;
	}

	static int depth()
	{
		return StackDepth.of();
	}

	/** Presses each button of the screen (and its toolbar actions), back to it after each. */
	static void pressAll(MobileScreen screen)
	{
		List<String> commands = new ArrayList<>();
		for (Widget2 widget : widgets(screen))
		{
			Object command = StandInPlatform.property(widget, "ActionCommand");
			if (widget instanceof ButtonWidget && command != null && !commands.contains(command))
				commands.add((String) command);
		}
		for (Object button : DataList.sizeSafe(screen.getToolbarButtons()) == 0 ? new DataList() : screen.getToolbarButtons())
			commands.add(((SearchToolbarButton) button).getCommand());
		for (String command : commands)
		{
			int depth = StackDepth.of();
			String before = lastMessage();
			try
			{
				StandInHost.onUi(() -> screen.handleAction(command));
				String after = StackDepth.of() > depth ? "opened " + screen().getClass().getSimpleName()
					: lastMessage().equals(before) ? "handled" : lastMessage();
				say("  " + screen.getClass().getSimpleName() + " \"" + command + "\": " + after);
				if (screen() instanceof StringEntryDialog)
					answer();
			}
			catch (RuntimeException e)
			{
				say("  " + screen.getClass().getSimpleName() + " \"" + command + "\": throws " + e.getCause());
			}
			while (StackDepth.of() > depth && ScreenNavigator.getCurrentScreen() != screen)
				StandInHost.onUi(ScreenNavigator::pop);
		}
	}

	/** A page asking for text (StringEntryDialog): OK with the field blank, then with 500. */
	static void answer()
	{
		enter("Entry", "");
		fab();
		say("  blank: " + errors(page()));
		enter("Entry", "500");
		fab();
		show();
	}

	/** RunSqlPage: the role database, a query typed in, Run from the toolbar; the output shown. */
	static void runSql()
	{
		say("--- Run SQL");
		StandInHost.onUi(() -> ScreenNavigator.push(new RunSqlPage()));
		enter("DbType", Long.valueOf(2));
		enter("Sql", "SELEC COUNT(1) FROM INFORMATION_SCHEMA.TABLES");
		action(page(), "Run");
		say("mistyped: " + StandInPlatform.property(all(page(), TextView.class).get(0), "Text"));
		enter("Sql", "SELECT COUNT(1) FROM INFORMATION_SCHEMA.TABLES");
		action(page(), "Run");
		say("output: " + StandInPlatform.property(all(page(), TextView.class).get(0), "Text"));
	}

	/** How many screens the navigator holds (read from it, as the platform's back stack). */
	static final class StackDepth
	{
		static int of()
		{
			try
			{
				java.lang.reflect.Field stack = ScreenNavigator.class.getDeclaredField("stack");
				stack.setAccessible(true);
				return ((java.util.List<?>) stack.get(null)).size();
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
