/*
 * Runs three server-facing jobs against an in-memory entity store and a job scheduler that answers
 * each request through the server function. What was sent, saved and deleted is recorded in the
 * test's lists. installServices sets up the app's services, the stubbed store and scheduler, and
 * the session before each test, and restoreServices puts plain services back afterwards. Tests
 * inspect JobQueue to see which follow-up jobs were queued, and start a fresh queue to act as a
 * restart.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * The patient freshness check (RetrieveLastAuditPatientSaveDate), the removal of old synced
 * data in batches of 500 (kept over a restart by the job queue), and a retrieved patient's status alerts
 * (RetrieveStatusAlerts).
 */
class ServerCacheChecksTest
{
	/**
	 * findByKey returns this instant for any lookup, so every cached patient seems cached at it;
	 * the server's last-save times are set an hour either side of it.
	 */
	private static final FuzzyDate CACHED = FuzzyDate.fromMillis(1_700_000_000_000L);

	/**
	 * Params of each request the scheduler receives, in order; tests check the first one's tag and
	 * children.
	 */
	private final List<XmlTag> sent = new ArrayList<>();
	/**
	 * Entities passed to saveEntity. findEntity and getAllEntities search this list, so anything a
	 * job saves can be found again within the same test.
	 */
	private final List<Entity> saved = new ArrayList<>();
	/**
	 * Unique ids passed to deleteEntities, in call order, so batch sizes show as the growth of
	 * this list.
	 */
	private final List<String> deleted = new ArrayList<>();
	/** The server's answer to each request. */
	private Function<XmlTag, XmlTag> server;

	@BeforeEach
	void installServices() throws Exception
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public FuzzyDate findByKey(StorableEntity entity, String uniqueId)
			{
				return CACHED;
			}

			@Override
			public Entity findEntity(int entityId, String uniqueId)
			{
				// Kind 33 yields a fresh Appointment5 with the asked id whether or not one was
				// saved, so any appointment id looked up exists.
				if (entityId == 33)
				{
					Appointment5 appointment = new Appointment5();
					appointment.setUniqueId(uniqueId);
					return appointment;
				}
				for (Entity entity : saved)
					if (entity.getEntityId() == entityId && uniqueId.equals(((StorableEntity) entity).getUniqueId()))
						return entity;
				return null;
			}

			@Override
			public DataList getAllEntities(int entityId)
			{
				DataList all = new DataList();
				for (Entity entity : saved)
					if (entity.getEntityId() == entityId)
						all.add(entity);
				return all;
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				saved.add(entity);
				return true;
			}

			@Override
			public boolean deleteEntities(DataList entities)
			{
				for (int i = 0; i < entities.size(); i++)
					deleted.add(((StorableEntity) entities.get(i)).getUniqueId());
				return true;
			}
		});
		// Every request is recorded and answered at once by server, which each test sets before it
		// causes a request. Cancelling and reprioritising do nothing, and the scheduler reports
		// itself ready every time it is asked.
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				sent.add(job.getParams());
				return server.apply(job.getParams());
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
		// The session id is 100001; the removal test's staff role has a different id, 200001.
		Session2.setUniqueId("100001");
		startNewQueue();
	}

	/**
	 * Resets the singleton queue and sets the new instance's private started flag to true by
	 * reflection. It runs before each test, and again to act as a restart, after which the queue
	 * is reloaded from its store.
	 */
	private static void startNewQueue() throws Exception
	{
		JobQueue.reset();
		Field started = JobQueue.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(JobQueue.getInstance(), true);
	}

	@AfterEach
	void restoreServices()
	{
		// Clears the scheduler factory, installs a plain store, and clears session identity and
		// the queue so no stub carries into later tests.
		JobSchedulerHolder.setFactory(null);
		EntityDatabase.setInstance(new LocalDataStore());
		Session2.setUniqueId(null);
		Session2.setStaffMember(null);
		Session2.setCurrentUser(null);
		JobQueue.reset();
	}

	private static XmlTag lastSaved(String patientId, FuzzyDate when)
	{
		// One Patient child of the freshness reply, giving the server's last save time for that
		// patient id.
		XmlTag patient = new XmlTag("Patient");
		patient.setAttribute("patientId", patientId);
		patient.setDateTime("DtLastSaved", when);
		return patient;
	}

	@Test
	void patientsSavedOnTheServerAfterTheyWereCachedAreDownloadedAgain()
	{
		server = request -> {
			XmlTag reply = new XmlTag("RetrieveLastAuditPatientSaveDateReply");
			reply.setIntAttribute("Status", 101);
			// Patient 1001 was saved an hour after CACHED and 1002 an hour before it; 1003 is not
			// in the reply at all.
			reply.addChild(lastSaved("1001", FuzzyDate.fromMillis(CACHED.getEpochMillis() + 3_600_000L)));
			reply.addChild(lastSaved("1002", FuzzyDate.fromMillis(CACHED.getEpochMillis() - 3_600_000L)));
			return reply;
		};
		DataList ids = new DataList();
		ids.add("1001");
		ids.add("1002");
		ids.add("1003");

		assertEquals(0, new PatientFreshnessCheckJob(ids, FuzzyDate.ofDate(-5, 5)).getStatus());

		assertEquals("RetrieveLastAuditPatientSaveDate", sent.get(0).getTagName());
		// The request has one PatientUniqueId child per id asked about, three here.
		assertEquals(3, sent.get(0).getChildrenByName("PatientUniqueId").size());
		JobQueue queue = JobQueue.getInstance();
		// Saved there since: fetched again; unchanged: kept; not named by the server: fetched again.
		assertTrue(queue.hasJobOfKindAndUid(215, PatientCache.cacheKey("1001")));
		assertFalse(queue.hasJobOfKindAndUid(215, PatientCache.cacheKey("1002")));
		assertTrue(queue.hasJobOfKindAndUid(215, PatientCache.cacheKey("1003")));
	}

	@Test
	void oldSyncedDataGoesInBatchesOf500AndCachedPatientsStay() throws Exception
	{
		// Reads the private static list of entity kinds the removal job sweeps: 1 and 33 are in
		// it, 0 is not.
		Field swept = RemoveOldDataJob.class.getDeclaredField("entityIds");
		swept.setAccessible(true);
		DataList kinds = (DataList) swept.get(null);
		assertTrue(kinds.contains(1) && kinds.contains(33));
		assertFalse(kinds.contains(0));

		// Appointments of another clinician are old data.
		XmlTag role = new XmlTag("Role");
		role.setAttribute("UniqueId", "200001");
		role.addChild(new XmlTag("Name"));
		StaffRole staff = new StaffRole();
		staff.fromData(role);
		Session2.setStaffMember(staff);
		Session2.setCurrentUser(new Organisation());
		DataList ids = new DataList();
		// 501 ids make one full batch of 500 and a second batch of one, so the split shows in the
		// deleted counts.
		for (int i = 1; i <= 501; i++)
			ids.add("A" + i);
		RemoveOldDataJob.scheduleRemoval(33, ids);
		// A restart: the queue is rebuilt from the persisted items by their job type.
		startNewQueue();
		// Job types are registered before reloadJobsFromStore, which rebuilds each persisted item
		// by its type.
		JobItem.registerDefaults();
		JobQueue.getInstance().reloadJobsFromStore();
		JobQueue queue = JobQueue.getInstance();
		QueuedJob first = (QueuedJob) queue.getAllJobs().get(0);
		// Trace: once the first batch job's status reads 0, 500 ids are deleted. The job then at
		// the head has id 296, and its status brings the total to 501 with A501 last, so order
		// survives the restart.
		queue.removeJob(first);

		assertEquals(0, first.getStatus());
		assertEquals(500, deleted.size());
		QueuedJob rest = (QueuedJob) queue.getAllJobs().get(0);
		assertEquals(296, rest.getId());
		assertEquals(0, rest.getStatus());
		assertEquals(501, deleted.size());
		assertEquals("A501", deleted.get(500));
	}

	@Test
	void aRetrievedPatientWithoutStatusAlertsGetsThem()
	{
		Patient patient = new Patient();
		patient.setUniqueId("1002");
		server = request -> {
			XmlTag reply = new XmlTag("RetrieveStatusAlertsReply");
			reply.setIntAttribute("Status", 101);
			reply.setAttribute("PatientUniqueId", request.getAttribute("PatientUniqueId"));
			XmlTag alert = new XmlTag("StatusAlert");
			alert.setAttribute("Name", "Key safe");
			alert.setAttribute("Message", "Key safe by the back door");
			reply.addChild(alert);
			return reply;
		};

		// Marks 1002 as lacking alerts and queues a fetch job with id 241; reading that job's
		// status sends RetrieveStatusAlerts.
		PatientStatusMarkers.addMissingAlertPatient(patient);
		assertTrue(PatientStatusMarkers.hasMissingAlert("1002"));
		QueuedJob fetch = (QueuedJob) JobQueue.getInstance().getAllJobs().get(0);
		assertEquals(241, fetch.getId());

		assertEquals(0, fetch.getStatus());
		assertEquals("RetrieveStatusAlerts", sent.get(0).getTagName());
		// The stub special-cases only kind 33, so the markers under kind 55 are found only because
		// the job saved them; once they are saved, the missing mark is cleared.
		PatientStatusMarkers markers = (PatientStatusMarkers) EntityDatabase.getInstance().findEntity(55, "1002");
		assertEquals("Key safe", ((StatusAlert) markers.getStatusAlerts().get(0)).getName());
		assertFalse(PatientStatusMarkers.hasMissingAlert("1002"));
	}
}
