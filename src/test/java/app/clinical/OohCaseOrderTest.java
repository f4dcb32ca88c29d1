/*
 * Checks the order of out-of-hours cases: cases and priorities are built from XML, served to
 * EntityCache by a LocalDataStore subclass, listed with listOohCases and sorted with
 * OohCase.sortKey. The AfterEach installs a plain store and clears the caches, so the stubbed
 * store and the cases listed through it are not left in place for later tests.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * The out-of-hours case list (as OutOfHoursPanel.loadCases sorts the stored cases) puts
 * the most urgent latest priority first, cases with no priority last, and equal priorities by the
 * time the case was created.
 */
class OohCaseOrderTest
{
	@AfterEach
	void restoreServices()
	{
		EntityDatabase.setInstance(new LocalDataStore());
		EntityCache.clearCaches();
	}

	private static long at(int hour, int minute)
	{
		// Epoch milliseconds for the given hour and minute on one fixed day in the system zone, so
		// creation times differ only by clock time.
		return LocalDateTime.of(2026, 12, 17, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static OohCasePriority priority(String id, long level)
	{
		XmlTag xml = new XmlTag("OohCasePriority");
		xml.setAttribute("UniqueId", id);
		xml.setLongAttribute("Priority", level);
		OohCasePriority p = new OohCasePriority();
		p.fromData(xml);
		return p;
	}

	/** A case as RetrieveMyOohCases sends it, with events setting its priority in turn. */
	private static OohCase oohCase(String id, long created, String... priorityIds)
	{
		XmlTag xml = new XmlTag("OohCase");
		xml.setAttribute("UniqueId", id);
		xml.setLongAttribute("Created", created);
		xml.addChild(new XmlTag("Name"));
		// Each priority id becomes an event one minute after the one before it, so the last id
		// given is the case's latest priority; C1 gets ROUTINE and then URGENT.
		for (int i = 0; i < priorityIds.length; i++)
		{
			XmlTag event = new XmlTag("OohCaseEvent");
			event.setAttribute("UniqueId", id + "-E" + i);
			event.setLongAttribute("Created", created + i * 60_000L);
			event.setLongAttribute("DtEvent", created + i * 60_000L);
			event.setAttribute("PriorityUniqueId", priorityIds[i]);
			xml.addChild(event);
		}
		OohCase c = new OohCase();
		c.fromData(xml);
		return c;
	}

	@Test
	void casesAreOrderedByLatestPriorityThenCreationTime()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		DataList priorities = new DataList();
		priorities.add(priority("URGENT", 1));
		priorities.add(priority("ROUTINE", 3));
		DataList cases = new DataList();
		cases.add(oohCase("C3", at(8, 0)));
		cases.add(oohCase("C4", at(9, 30), "ROUTINE"));
		cases.add(oohCase("C2", at(9, 0), "ROUTINE"));
		cases.add(oohCase("C1", at(10, 0), "ROUTINE", "URGENT"));
		// The local store holding the downloaded cases (entity 60) and priorities (62).
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return new DataList(entityId == 60 ? cases : entityId == 62 ? priorities : new DataList());
			}
		});
		// Cleared after the stub is installed, so no cache filled before the swap is consulted.
		EntityCache.clearCaches();

		DataList listed = EntityCache.listOohCases();
		Collections.sort(listed, OohCase.sortKey);

		List<String> ids = new ArrayList<>();
		for (Object c : listed)
		{
			ids.add(((OohCase) c).getUniqueId());
		}
		// URGENT has level 1 and ROUTINE 3, so C1, whose latest priority is URGENT, leads. C2 and
		// C4 share ROUTINE, and C2, created at 9:00, precedes C4, created at 9:30. C3 has no
		// priority events and comes last.
		assertEquals(List.of("C1", "C2", "C4", "C3"), ids);
	}
}
