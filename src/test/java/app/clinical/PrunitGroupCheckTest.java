/*
 * Exercises `PrunitGroupCheck` against an in-memory preference list and a scheduler stub that
 * records every request and gives the same reply to each. The first test runs the check twice to
 * see both the first-run and the later-run behaviour. The other two tests cover clearing a stored
 * refresh time and choosing which records are cleared after a group change. After each test the
 * factory, the store and the session id are reset, so the static state set here does not reach
 * later tests.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * The organisation-group check only records the time on its first run; each later run asks
 * the server what changed since the recorded time (CheckOrganisationGroups DtLastChecked) and moves
 * the time on.
 */
class PrunitGroupCheckTest
{
	/**
	 * Holds the stored preferences (entity 11); `getAllEntities` and `saveEntity` below both work
	 * on it.
	 */
	private final DataList preferences = new DataList();
	/**
	 * Parameters of each request submitted, in the order they were sent.
	 */
	private final List<XmlTag> sent = new ArrayList<>();

	@AfterEach
	void restoreServices()
	{
		JobSchedulerHolder.setFactory(null);
		EntityDatabase.setInstance(new LocalDataStore());
		Session2.setUniqueId(null);
	}

	@Test
	void firstRunRecordsTheTimeAndLaterRunsAskSinceThen()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		// The stored preferences (entity 11).
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return entityId == 11 ? new DataList(preferences) : new DataList();
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				// Removing before adding makes a save replace an entity the list already holds
				// rather than add a second copy; this relies on the entity's `equals`.
				preferences.remove(entity);
				preferences.add(entity);
				return true;
			}
		});
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				sent.add(job.getParams());
				// Every request gets this same reply, with `PrunitGroupChanged` set to "n".
				XmlTag reply = new XmlTag("CheckOrganisationGroupsReply");
				reply.setIntAttribute("Status", 101);
				reply.setAttribute("PrunitGroupChanged", "n");
				return reply;
			}

			@Override
			public void cancelJobsOfKind(int jobId)
			{
			}

			@Override
			public void setPriorityOfKind(int jobId)
			{
			}

			@Override
			public boolean isReady()
			{
				return true;
			}
		});
		Session2.setOfflineStatus(0);
		Session2.setUniqueId("100001");

		// First run: status 0 and no request sent, yet preference 14 now holds a date.
		assertEquals(0, new PrunitGroupCheck().getStatus());
		assertTrue(sent.isEmpty());
		Preference recorded = Session2.findPreference(14L);
		assertNotNull(recorded);
		FuzzyDate first = recorded.getDate();
		assertNotNull(first);

		// The second run sends exactly one request, a `CheckOrganisationGroups`.
		assertEquals(0, new PrunitGroupCheck().getStatus());
		assertEquals(1, sent.size());
		assertEquals("CheckOrganisationGroups", sent.get(0).getTagName());
		// The request carries the recorded time, to the second.
		assertEquals(first.getEpochMillis() / 1000, sent.get(0).getDateTimeRaw("DtLastChecked").getEpochMillis() / 1000);
		// The stored time is not earlier than the first, so a run moves it forward or leaves it
		// equal.
		assertTrue(!Session2.findPreference(14L).getDate().isBefore(first));
	}

	@Test
	void aChangedGroupFetchesTheClearedVisitsWholeAgain()
	{
		// The stored refresh times (entities 38 and 117).
		DataList records = new DataList();
		// Records of all kinds share one list and are split by `getEntityId` on read; a save only
		// appends.
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				DataList kind = new DataList();
				for (Object record : records)
					if (((Entity) record).getEntityId() == entityId)
						kind.add(record);
				return kind;
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				records.add(entity);
				return true;
			}

			@Override
			public boolean updateEntity(Entity entity)
			{
				// Reports success but changes nothing, so only `saveEntity` adds records.
				return true;
			}
		});
		// The cache is cleared here and again at the end, which keeps this test's cached dates
		// apart from other tests.
		RefreshableRecord.clearCache();
		RefreshableRecord.store(1, FuzzyDate.now());
		assertTrue(RefreshableRecord.getLastRetrieveDate(1).isValid());

		RefreshableRecord.invalidate(1);

		// No DtLastRetrieve goes out, so the next download brings every visit back.
		assertFalse(RefreshableRecord.getLastRetrieveDate(1).isValid());
		RefreshableRecord.clearCache();
	}

	@Test
	void aChangedGroupKeepsOnlyTheUnsentVisitsAndAppointments()
	{
		// The stored messages, visits and appointments are all cleared but those with local changes.
		Visit visit = new Visit();
		visit.setUniqueId("V1");
		Appointment5 sent = new Appointment5();
		sent.setUniqueId("A1");
		Appointment5 unsent = new Appointment5();
		unsent.setUniqueId("A2");
		// The dirty flag is the only difference between the two appointments.
		unsent.setDirty(true);

		// The result keeps input order and leaves out A2, the one dirty record, so V1 and A1 are
		// the ids returned.
		DataList clean = new PrunitGroupCheck().getCleanUniqueIds(new DataList(new Object[] { visit, sent, unsent }));
		assertEquals(java.util.Arrays.asList("V1", "A1"), new ArrayList<>(clean));
	}
}
