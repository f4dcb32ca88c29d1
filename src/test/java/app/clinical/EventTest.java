/*
 * Checks two states of an event built directly from a patient with no care episode. The event is
 * not valid. After markAsDeleted, an entry attached to the event reports its event as deleted.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An event of the record whose care episode was not sent with it (Patient.createEvent). */
class EventTest {

	@BeforeAll
	static void installServices() {
		MainWindow.installPlatform();
	}

	@Test
	void anEventWithoutCareEpisodeIsNotProvisional() {
		Event event = new Event(new Patient());

		assertFalse(event.isValid());
	}

	@Test
	void anEntryOnADeletedEventSaysItsEventIsDeleted() {
		Event event = new Event(new Patient());
		// The event is marked deleted before the entry is attached, so the flag must be read
		// through the entry's link to its event.
		event.markAsDeleted();
		SchoolEntry entry = new SchoolEntry();
		entry.setEvent(event);

		assertTrue(entry.isEventDeleted());
	}
}
