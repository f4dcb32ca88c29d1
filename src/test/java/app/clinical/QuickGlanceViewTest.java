/*
 * Tests the favourite view screen and the reminders filter with a patient built in memory;
 * `installPlatform` runs once for the whole class. `collectRows` walks the component tree depth
 * first to find the `ExpandableEntityRow` items the screen adds.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A view (template type 2) opened for a patient shows each part it has a view panel for. */
class QuickGlanceViewTest {

	@BeforeAll
	static void installServices() {
		MainWindow.installPlatform();
	}

	@Test
	void viewListsThePatientsRemindersUnderItsPanel() {
		Template view = new Template();
		// The template has a CTV3 items part and a Reminders part; the test expects one row in
		// all, from the reminder.
		view.readFields(XmlTag.parse("<Template TemplateUniqueId=\"TPL-V\" VersionNumber=\"1\" Name=\"At a glance\" Type=\"2\"><Contents>"
				+ "<CTV3Items SequenceNumber=\"1\" Position=\"1\" CTV3=\"Y1...\" CTV3FilterType=\"0\"/>"
				+ "<Reminders SequenceNumber=\"2\" Position=\"2\"/></Contents></Template>"));
		Patient patient = new Patient();
		Event event = new Event(patient);
		event.setDtEvent(FuzzyDate.now());
		Reminder reminder = new Reminder();
		// The note is tied to the event, whose date leads the summary line.
		reminder.addNoteIfNotBlank("Annual medication review due", event);
		reminder.setEvent(event);
		patient.getReminders().add(reminder);

		FavouriteViewScreen screen = new FavouriteViewScreen();
		screen.setTemplate(view);
		screen.loadPatient(patient);

		DataList rows = new DataList();
		collectRows(screen, rows);
		assertEquals(1, rows.size());
		String line = (String) ((ExpandableEntityRow) rows.get(0)).getEntity().getSummaryLines(patient).get(0);
		// The summary line is the event date in format 0, then " - ", then the note text.
		assertEquals(FuzzyDate.format(event.getDtEvent(), 0) + " - Annual medication review due", line);
	}

	@Test
	void activeRemindersFilterKeepsOneThatExpiresLater() {
		Patient patient = new Patient();
		Event event = new Event(patient);
		event.setDtEvent(FuzzyDate.now());
		Reminder reminder = new Reminder();
		reminder.setEvent(event);
		// Expiry is set a week after today, so the reminder is kept by a filter whose state is
		// Status 1.
		reminder.setDtExpiry(DateTime2.addDays(FuzzyDate.today(), 7));
		patient.getReminders().add(reminder);
		RemindersFilter activeOnly = new RemindersFilter();
		activeOnly.loadState(XmlTag.parse("<Reminders Status=\"1\"/>"));

		DataList reminders = new DataList(patient.getReminders());
		activeOnly.applyFilters(reminders, patient);

		assertEquals(1, reminders.size());
	}

	/**
	 * Recurses into nested containers; a row is collected, but the search does not go inside it.
	 */
	private static void collectRows(Container container, DataList rows) {
		for (Component child : container.getComponents()) {
			if (child instanceof ExpandableEntityRow) {
				rows.add(child);
			} else if (child instanceof Container) {
				collectRows((Container) child, rows);
			}
		}
	}
}
