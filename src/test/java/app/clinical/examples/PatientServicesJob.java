package app.clinical.examples;

import static app.clinical.examples.Driver.*;

import app.clinical.*;
import platform.StandInHost;

/**
 * The patient app's services, from the patient app's start (logged on as margaret.hill
 * after PatientAccountsJob signup): each service from the drawer (messages, family access, the
 * Summary Care Record, appointments, medication requests, pharmacy, memberships, partner
 * services, video consultation), its own actions pressed in turn, and the main action of each
 * with input made here, and an item of the patient's own record flagged as incorrect (argument
 * "record": that alone). The server's store shows what was saved.
 */
public final class PatientServicesJob
{
	public static void main(String[] args)
	{
		StandInHost.run(() -> {
			PatientAppExample.start(new String[0]);
			PatientAppExample.logOn(PatientAccountsJob.USER, PatientAccountsJob.NEW_PASSWORD);
			verify(addressOf(PatientAccountsJob.USER));
			PatientAppExample.home();
			// The medication request goes last: saving the request closes the patient's own record.
			PxAction[] services = { MenuItems.messagesItem, MenuItems.familyItem, MenuItems.vaccinationsItem,
				MenuItems.newsItem, MenuItems.healthLinksItem, MenuItems.feedbackItem,
				MenuItems.membershipsItem, MenuItems.smokingItem, MenuItems.onlineConsultationsItem, MenuItems.templateLinkItem };
			if (args.length > 0 && args[0].equals("record"))
			{
				flagIncorrect();
				return;
			}
			appointments();
			booking();
			flagIncorrect();
			for (PxAction item : services)
			{
				if (TestScreensExample.open(item) != null)
				{
					TestScreensExample.pressAll(screen());
					if (item == MenuItems.feedbackItem)
						pharmacy();
					else if (item == MenuItems.vaccinationsItem)
						say("Summary Care Record: " + texts(screen()));
					else if (item == MenuItems.familyItem)
						familyAccess();
					else if (item == MenuItems.membershipsItem)
						deposit();
					else if (item == MenuItems.smokingItem)
						otherServices();
					else if (item == MenuItems.templateLinkItem)
						medicationRequest();
					else if (item == MenuItems.newsItem)
						appointmentDetails();
					while (ScreenNavigator.getCurrentScreen() != null && !(ScreenNavigator.getCurrentScreen() instanceof MobileHomeScreen))
						StandInHost.onUi(ScreenNavigator::pop);
				}
			}
		});
	}

	/** The texts the screen's shown widgets show, and the items of its lists. */
	static String texts(MobileScreen screen)
	{
		StringBuilder out = new StringBuilder();
		for (Widget2 widget : widgets(screen))
		{
			// A card's title and subtitle are hints; a hidden button or label is not shown.
			boolean shown = !Boolean.FALSE.equals(platform.StandInPlatform.property(widget, "Visible"));
			for (String name : new String[] { "Text", "Hint" })
			{
				Object text = platform.StandInPlatform.property(widget, name);
				if (text != null && !text.toString().isBlank() && (shown || name.equals("Hint")))
					out.append(" | ").append(text);
			}
			if (widget instanceof ListWidget)
				for (int i = 0; i < ((ListWidget) widget).getLayout().getItemCount(); i++)
					out.append(" | item ").append(((ListWidget) widget).getLayout().getItemAt(i));
		}
		return out.toString();
	}

	/** The view the platform builds for an item of the screen's first list, bound to it (its own actions act on it). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Object itemView(MobileScreen screen, int index)
	{
		for (Widget2 widget : widgets(screen))
			if (widget instanceof ListWidget)
			{
				ItemList list = ((ListWidget) widget).getLayout();
				Object item = list.getItemAt(index);
				Widget2[] view = new Widget2[1];
				StandInHost.onUi(() -> {
					view[0] = (Widget2) list.createItem(screen, list.itemTypeOf(item));
					list.bindItem(view[0], item);
				});
				return view[0];
			}
		throw new IllegalStateException("No list on " + screen.getClass().getSimpleName());
	}

	/** The first item of the screen's first list, pressed as the user taps it. */
	static void pressItem(MobileScreen screen, int index)
	{
		for (Widget2 widget : widgets(screen))
			if (widget instanceof ListWidget)
			{
				ItemList list = ((ListWidget) widget).getLayout();
				Object item = list.getItemAt(index);
				say("tap item " + item);
				StandInHost.onUi(() -> list.handlePress(item, widget));
				return;
			}
		throw new IllegalStateException("No list on " + screen.getClass().getSimpleName());
	}

	/**
	 * A deposit into the patient's wallet: the account from the memberships list, Top-up, an
	 * amount of nothing (refused), then 15.00, Pay, pay with the payment app (the billing stand-in,
	 * which answers unpaid). The store shows the deposit asked for, unpaid.
	 */
	static void deposit()
	{
		say("--- memberships: a deposit");
		say("memberships: " + texts(screen()));
		pressItem(screen(), 1);
		show();
		MobileScreen wallet = null;
		for (Widget2 widget : widgets(screen()))
			if (widget instanceof TabContainer)
				wallet = ((TabContainer) widget).getTab(0);
		say("wallet: " + texts(wallet));
		action(wallet, "Top-up");
		enter(wallet, "DepositAmount", Double.valueOf(0));
		action(wallet, "Pay");
		say("nothing to pay: " + errors(wallet));
		enter(wallet, "DepositAmount", Double.valueOf(15));
		action(wallet, "Pay");
		show();
		say("summary: " + texts(screen()));
		action(screen(), "PaymentChosen2");
		show();
		say(summary("Deposit", "AccountId", "Amount", "Paid"));
	}

	/**
	 * Other services (partner organisations the patient is not yet with): the list the server
	 * gives, a search that matches none, a search that matches one, and its details.
	 */
	static void otherServices()
	{
		say("--- other services");
		say("offered: " + texts(screen()));
		enter(screen(), "SearchText", "Dentist");
		say("search \"Dentist\": " + texts(screen()));
		enter(screen(), "SearchText", "Physio");
		say("search \"Physio\": " + texts(screen()));
		Object card = itemView(screen(), 0);
		say("tap View Details on " + card);
		StandInHost.onUi(() -> ((CompoundWidgetBase) card).handleAction("View Details"));
		show();
		say("details: " + texts(screen()));
	}

	/**
	 * The patient's own record (the drawer's full history): the first item whose menu (its long
	 * press) offers "Flag as incorrect" is flagged, after the question, with a reason; the store
	 * then shows the flag (IncorrectDataFlag, with the reason as its note) in an event of the record.
	 */
	@SuppressWarnings("rawtypes")
	static void flagIncorrect()
	{
		say("--- record: flag an item as incorrect");
		menu(MenuItems.fullHistoryItem);
		show();
		for (TabHost tabs : all(screen(), TabHost.class))
			for (int t = 0; t < tabs.getTabCount(); t++)
				if (tabs.getTabScreen(t) instanceof RecordPageScreen)
				{
					ItemList list = ((RecordPageScreen) tabs.getTabScreen(t)).getToolbar();
					for (int i = 0; i < list.getItemCount(); i++)
					{
						Object item = list.getItemAt(i);
						ActionMenu menu = list.getItemView(item);
						for (int e = 0; menu != null && e < menu.size(); e++)
							if (menu.get(e).getTitle().equals("Flag as incorrect"))
							{
								java.util.List<String> before = flags();
								say("long press on " + (item instanceof EventSummaryRow ? ((EventSummaryRow) item).getUniqueId() + " " + ((EventSummaryRow) item).getSubtitle() : item)
									+ " in " + tabs.getTabScreen(t).getTitle() + ": Flag as incorrect");
								ActionMenu.Entry entry = menu.get(e);
								StandInHost.onUi(entry::run);
								say("asked: " + lastMessage());
								enter("Entry", "I have never had this condition");
								fab();
								show();
								for (int wait = 0; wait < 100 && flags().size() == before.size(); wait++)
									ThreadUtils.sleep(100);
								java.util.List<String> stored = flags();
								stored.removeAll(before);
								say("store: " + stored);
								return;
							}
					}
				}
		say("no item offers Flag as incorrect");
	}

	/** The incorrect-data flags in the events of the patient's record in the store, each its attributes and note. */
	static java.util.List<String> flags()
	{
		java.util.List<String> out = new java.util.ArrayList<>();
		for (XmlTag record : records("Patient"))
			if (record.getAttribute("_Id").equals(PatientCache.getBackgroundPatientUnchecked().getUniqueId()))
				for (Object event : record.getChildrenByName("Event"))
					for (Object flag : ((XmlTag) event).getChildrenByName("IncorrectDataFlag"))
						out.add(((XmlTag) flag).getAttributes2() + " \"" + ((XmlTag) flag).getChildText("Note") + "\"");
		return out;
	}

	/**
	 * Appointments, opened as the host opens them when the patient taps an appointment
	 * notification: tomorrow's video consultation (its pass code, then the call, which the host
	 * opens), and today's appointment, checked in to (the store then shows it arrived, with its
	 * number in the queue).
	 */
	static void appointments()
	{
		say("--- video consultation");
		// The clock follows the server's (to the second), so the logon's end may read as just ahead of now for a moment.
		for (int i = 0; i < 30 && AppSession.isSessionActive(); i++)
			ThreadUtils.sleep(100);
		say("app shown (logon screen gone): " + !AppSession.isSessionActive() + "; signed in: " + (Session2.getSessionStore().getSessionValue() != null));
		StandInHost.onUi(() -> NotificationDispatcher.handleNotification(2, DataList.singleton("APT1001-2")));
		show();
		say("appointment: " + texts(screen()));
		action(screen(), "Enter Video Consultation");
		show();
		say(summary("VideoConsultation", "AppointmentId", "PassCode"));
		StandInHost.onUi(ScreenNavigator::pop);
		say("--- check-in");
		StandInHost.onUi(() -> NotificationDispatcher.handleNotification(2, DataList.singleton("APT1001-1")));
		show();
		say("appointment: " + texts(screen()));
		say("check-in offered: " + texts(screen()).contains("Check In"));
		action(screen(), "Check In");
		show();
		for (XmlTag record : records("Patient"))
			if ("1001".equals(record.getAttribute("_Id")))
				for (Object slot : record.getChildrenByName("Slot"))
					say("store: slot " + ((XmlTag) slot).getAttribute("UniqueId") + " Status=" + ((XmlTag) slot).getAttribute("Status")
						+ " AppointmentNumber=" + ((XmlTag) slot).getAttribute("AppointmentNumber"));
		StandInHost.onUi(ScreenNavigator::pop);
		say("--- wait details and cancelling");
		StandInHost.onUi(() -> NotificationDispatcher.handleNotification(2, DataList.singleton("APT1001-1")));
		show();
		say("checked-in appointment: " + texts(screen()));
		action(screen(), "Cancel");
		show();
		say("cancel after arriving: " + lastMessage());
		StandInHost.onUi(ScreenNavigator::pop);
		StandInHost.onUi(() -> NotificationDispatcher.handleNotification(2, DataList.singleton("APT1001-2")));
		show();
		action(screen(), "Cancel");
		show();
		say("cancelled: " + lastMessage());
		for (XmlTag record : records("Patient"))
			if ("1001".equals(record.getAttribute("_Id")))
				say("store: patient 1001 appointments " + record.getChildrenByName("Slot").size());
		while (ScreenNavigator.getCurrentScreen() != null && !(ScreenNavigator.getCurrentScreen() instanceof MobileHomeScreen))
			StandInHost.onUi(ScreenNavigator::pop);
	}

	/** Appointments (the drawer's page): the patient's pending appointments and visits, the first one's details. */
	static void appointmentDetails()
	{
		say("--- appointment details");
		for (Widget2 widget : widgets(screen()))
			if (widget instanceof ListWidget)
				for (int i = 0; i < ((ListWidget) widget).getLayout().getItemCount(); i++)
				{
					PatientEvent event = (PatientEvent) ((ListWidget) widget).getLayout().getItemAt(i);
					say("appointment " + event.getUniqueId() + ": " + event.getDisplayName() + ", " + PatientEvent.formatDtEvent(event) + ", " + event.getDetail());
				}
		pressItem(screen(), 0);
		show();
		say("details: " + texts(screen()));
	}

	/**
	 * Booking an appointment (Book Appointment in the drawer): the organisations the patient may
	 * book with, one's details and Book Appointment, its sessions on the next weekday, a session's
	 * free slots, a slot booked with a reason, then the same slot again from the list still shown
	 * (the server refuses it); the server's store shows the appointment in the record.
	 */
	static void booking()
	{
		say("--- appointment booking");
		menu(MenuItems.healthLinksItem);
		show();
		say("organisations: " + texts(screen()));
		Object organisation = itemView(screen(), 1);
		StandInHost.onUi(() -> ((OrganisationItem) organisation).handleAction("View Details"));
		show();
		fab();
		show();
		java.time.LocalDate day = java.time.LocalDate.now().plusDays(1);
		while (day.getDayOfWeek().getValue() > 5)
			day = day.plusDays(1);
		enter("SelectedDate", FuzzyDate.of(day.getYear(), day.getMonthValue(), day.getDayOfMonth()));
		show();
		say("sessions on " + day + ": " + texts(screen()));
		pressItem(screen(), 0);
		show();
		say("slots: " + texts(screen()));
		for (String reason : new String[] { "Dressing change, left leg", "Same slot again" })
		{
			pressItem(screen(), 1);
			show();
			say("booking: " + texts(screen()));
			enter(screen(), "ReasonForBooking", reason);
			action(screen(), "Book");
			show();
			say("booked: " + lastMessage());
		}
		for (XmlTag record : records("Patient"))
			if ("1001".equals(record.getAttribute("_Id")))
				for (Object slot : record.getChildrenByName("Slot"))
					say("store: appointment " + ((XmlTag) slot).getAttribute("UniqueId") + " " + ((XmlTag) slot).getAttribute("Start")
						+ " " + ((XmlTag) slot).getAttribute("RotaName") + ": " + ((XmlTag) slot).getAttribute("Details"));
		while (ScreenNavigator.getCurrentScreen() != null && !(ScreenNavigator.getCurrentScreen() instanceof MobileHomeScreen))
			StandInHost.onUi(ScreenNavigator::pop);
	}

	/**
	 * A medication request: the patient's repeat medication and requests (from the server), New
	 * Request, the repeat template chosen, the request made; the request is saved with the
	 * patient's record and shows as pending.
	 */
	static void medicationRequest()
	{
		say("--- medication request");
		say("medication: " + texts(screen()));
		fab();
		show();
		say("to choose from: " + texts(page()));
		Object row = itemView(page(), 1);
		say("tick " + row);
		StandInHost.onUi(() -> ((CompoundWidgetBase) row).handleAction("Selected"));
		fab();
		show();
		say("request: " + texts(page()));
		enter("Notes", "Running low, two weeks left");
		tap(page(), "Request");
		show();
		int requests = 0;
		for (int wait = 0; wait < 50 && requests == 0; wait++)
		{
			ThreadUtils.sleep(100);
			for (XmlTag record : records("Patient"))
				if ("1001".equals(record.getAttribute("_Id")))
					for (Object event : record.getChildrenByName("Event"))
						requests += ((XmlTag) event).getChildrenByName("MedicationChangeRequest").size();
		}
		say("store: patient 1001 holds " + requests + " medication change request(s)"
			+ (requests == 0 ? " (the save did not reach the server)" : ""));
		StandInHost.onUi(ScreenNavigator::clearStack);
	}

	/**
	 * Family access: Give Access, first to the patient's own username (refused), then to
	 * thomas.baker (born 02/08/1957) as their son; the server keeps the offer, pending.
	 */
	static void familyAccess()
	{
		say("--- family access");
		say("family: " + texts(screen()) + "; " + lastMessage());
		fab();
		show();
		enter("Username", PatientAccountsJob.USER);
		enter("DateOfBirth", FuzzyDate.ofYmd(1957, 8, 2));
		enter("RelationshipTypeUniqueId", "4");
		fab();
		say("own username: " + errors(page()));
		enter("Username", "thomas.baker");
		fab();
		show();
		say(summary("RecordShare", "FromPatientId", "ToAccount", "Relationship", "Status"));
	}

	/** The nominated pharmacy: no post code (refused), then a real one, then a pharmacy from the list. */
	static void pharmacy()
	{
		say("--- nominated pharmacy");
		enter(screen(), "PostCode", "");
		action(screen(), "Search");
		say("no post code: " + errors(screen()));
		enter(screen(), "PostCode", "EX1 1AA");
		action(screen(), "Search");
		// The list loads on the screen's own background refresh, which settling does not wait for.
		for (int i = 0; i < 100 && texts(screen()).isEmpty(); i++)
			ThreadUtils.sleep(100);
		say("found: " + texts(screen()));
		pressItem(screen(), 1);
		show();
		XmlTag patient = null;
		for (XmlTag record : records("Patient"))
			if ("1001".equals(record.getAttribute("_Id")))
				patient = record;
		say("patient 1001 nominated pharmacy in the store: " + (patient == null ? "?" : patient.getAttribute("PharmCode")));
	}
}
