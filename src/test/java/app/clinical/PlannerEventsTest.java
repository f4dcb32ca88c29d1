/*
 * Checks the planner's event list. A stubbed local store supplies visits and appointments.
 * `planner()` filters them by status from a chosen day, sorts them by date and then name, and
 * returns their unique ids in order for comparison. After each test a plain `LocalDataStore` is
 * put back and `EntityCache` is cleared, so the stubbed entities do not reach later tests.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The planner lists the stored visits and appointments from the chosen day on, kept by
 * the status filter, in time order (as PlannerPanel.loadEvents does).
 */
class PlannerEventsTest
{
	@AfterEach
	void restoreServices()
	{
		EntityDatabase.setInstance(new LocalDataStore());
		// Cleared after the store is swapped, in the same order the test itself uses, so cached
		// entities from the stub are not read again.
		EntityCache.clearCaches();
	}

	private static FuzzyDate at(int day, int hour, int minute)
	{
		// Converts a local date and time in the system zone to epoch millis, so `at(17, 0, 0)` is
		// local midnight of day 17 of the fixed month wherever the tests run.
		return FuzzyDate.fromMillis(LocalDateTime.of(2026, 12, day, hour, minute)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	private static Visit visit(String id, String name, FuzzyDate when, int status)
	{
		// The XML carries only the id and patient name; the request time and status are set
		// through setters afterwards.
		XmlTag xml = new XmlTag(new Visit().getTagName());
		xml.setAttribute("UniqueId", id);
		xml.setAttribute("PatientName", name);
		Visit v = new Visit();
		v.fromData(xml);
		v.setDtRequested(when);
		v.setStatus(status);
		return v;
	}

	private static Appointment5 appointment(String id, String name, FuzzyDate when, int status)
	{
		XmlTag xml = new XmlTag(new Appointment5().getTagName());
		xml.setAttribute("UniqueId", id);
		xml.setAttribute("PatientName", name);
		Appointment5 a = new Appointment5();
		a.fromData(xml);
		a.setStart(when);
		a.setStatus((short) status);
		return a;
	}

	private static List<String> planner(String filter, FuzzyDate day)
	{
		// Filtering comes first, then sorting by date and name, which gives the order the
		// assertions expect.
		DataList events = PatientEvent.filterByStatus(filter, day);
		events.sortBy(PatientEvent.SORT_BY_DATE_AND_NAME);
		List<String> ids = new ArrayList<>();
		for (Object e : events)
		{
			ids.add(((PatientEvent) e).getUniqueId());
		}
		return ids;
	}

	@Test
	void chosenDaysEventsAreListedByStatusInTimeOrder()
	{
		DataList visits = new DataList();
		visits.add(visit("V1", "Ann Lee", at(17, 14, 0), Visit.STATUS_REQUESTED));
		visits.add(visit("V2", "Di Fox", at(16, 10, 0), Visit.STATUS_REQUESTED)); // the day before
		visits.add(visit("V3", "Ed Gee", at(17, 12, 0), Visit.STATUS_FINISHED));
		DataList appointments = new DataList();
		appointments.add(appointment("A1", "Bob Ray", at(17, 9, 30), 1));
		appointments.add(appointment("A2", "Cy Dee", at(17, 11, 0), 4)); // cancelled
		// The local store holding the downloaded visits (entity 1) and appointments (33).
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				// Entity 1 gives the visits, entity 33 the appointments, and any other id an empty
				// list.
				return new DataList(entityId == 1 ? visits : entityId == 33 ? appointments : new DataList());
			}
		});
		EntityCache.clearCaches();

		FuzzyDate day = at(17, 0, 0); // as startOfToday
		// Pending keeps A1 (status 1, 09:30) and requested visit V1 (14:00). V2 is also requested
		// but falls on the 16th, before the chosen day, so it drops out.
		assertEquals(List.of("A1", "V1"), planner("Pending", day));
		// Finished covers appointment status 4 and finished visits: A2 at 11:00 comes before V3 at
		// 12:00.
		assertEquals(List.of("A2", "V3"), planner("Finished", day));
		// All keeps every event from day 17 on, ordered 09:30, 11:00, 12:00, 14:00; V2 stays out
		// by date alone.
		assertEquals(List.of("A1", "A2", "V3", "V1"), planner("All", day));
	}
}
