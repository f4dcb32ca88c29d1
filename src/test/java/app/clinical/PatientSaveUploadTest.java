package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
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
 * A patient's upload (SaveEntityJob) waits while a save of one of its visits cannot be sent,
 * and sends the visit first once it can; a refused save and a merged patient (error 223) each
 * become a notification. A task attachment's data (an identity photo) uploads ahead of the
 * task that names it; the patient app's first logon fetches the access rights before its record.
 */
class PatientSaveUploadTest
{
	private final List<String> sent = new ArrayList<>();
	private final List<Entity> saved = new ArrayList<>();
	private final Patient patient = new Patient();
	private final Visit visit = new Visit();
	/** The device's API message id counter (entity 52), which queued saves draw their ids from. */
	private final DeviceInstance device = new DeviceInstance();
	/** The server's answer to each request; null is no answer (offline). */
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
		Messages.setHandler((MessageHandler) Proxy.newProxyInstance(MessageHandler.class.getClassLoader(),
				new Class<?>[] { MessageHandler.class }, (proxy, method, args) -> null));
		patient.setUniqueId("1002");
		patient.setDirty(true);
		visit.initialiseNew();
		visit.setPatientUniqueId("1002");
		visit.setDirty(true);
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public Entity findEntity(int entityId, String uniqueId)
			{
				if (entityId == 0 && uniqueId.equals(patient.getUniqueId()))
					return patient;
				if (entityId == 52)
					return device;
				if (entityId == 50)
					for (Entity each : saved)
						if (each instanceof CachedData && uniqueId.equals(((CachedData) each).getUniqueId()))
							return each;
				return entityId == 1 && uniqueId.equals(visit.getUniqueId()) ? visit : null;
			}

			@Override
			public DataList getAllEntities(int entityId)
			{
				DataList rights = new DataList();
				for (Entity each : saved)
					if (entityId == 34 && each instanceof AccessRights)
						rights.add(each);
				return rights;
			}

			/** No row for the patient: the record is asked of the server. */
			@Override
			public Boolean getFlag(int entityId, String uniqueId)
			{
				return Boolean.FALSE;
			}

			@Override
			public long getCount(int entityId)
			{
				return getAllEntities(entityId).size();
			}

			@Override
			public boolean saveEntities(DataList entities)
			{
				return saved.addAll(entities);
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				saved.add(entity);
				return true;
			}
		});
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				sent.add(job.getParams().getTagName());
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
		Session2.setUniqueId("100001");
		Session2.getReferenceStore().setApiMessageIdInitialised(true);
		device.setHighestApiMessageId(10);
		JobQueue.reset();
		Field started = JobQueue.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(JobQueue.getInstance(), true);
	}

	@AfterEach
	void restoreServices()
	{
		JobSchedulerHolder.setFactory(null);
		EntityDatabase.setInstance(new LocalDataStore());
		Session2.setUniqueId(null);
		Session2.getReferenceStore().setApiMessageIdInitialised(false);
		Messages.setHandler(null);
		JobQueue.reset();
	}

	/** A save job as SaveEntityJob.saveEntity queues it (the queue gives it its message id). */
	private static SaveEntityJob saveJob(int entityId, String uniqueId)
	{
		SaveEntityJob job = new SaveEntityJob();
		job.setEntityId(entityId);
		job.setEntityUniqueId(uniqueId);
		job.setPatientUniqueId("1002");
		job.setSending(true);
		JobQueue.getInstance().enqueue(job);
		return job;
	}

	/** The reply a request gets when the server saves it. */
	private XmlTag savedReply(XmlTag request)
	{
		if (request.getTagName().equals("SaveVisit"))
		{
			XmlTag reply = new XmlTag("SaveVisitReply");
			reply.setIntAttribute("Status", 101);
			XmlTag saved = new XmlTag("Visit");
			saved.setAttribute("OldUniqueId", visit.getUniqueId());
			saved.setAttribute("UniqueId", "3002");
			reply.addChild(saved);
			return reply;
		}
		return refused(request, 102, "");
	}

	private static XmlTag refused(XmlTag request, int statusCode, String message)
	{
		XmlTag reply = new XmlTag("SavePatientReply");
		reply.setAttribute("PatientUniqueId", request.getAttribute("PatientUniqueId"));
		reply.setIntAttribute("StatusCode", statusCode);
		reply.setAttribute("Message", message);
		return reply;
	}

	private List<String> notifications()
	{
		List<String> texts = new ArrayList<>();
		for (Entity entity : saved)
			if (entity instanceof Notification)
				texts.add(((Notification) entity).getMessageText());
		return texts;
	}

	@Test
	void patientSaveWaitsForItsVisitSaveAndSendsItFirst()
	{
		JobQueue queue = JobQueue.getInstance();
		saveJob(1, visit.getUniqueId());
		SaveEntityJob patientSave = saveJob(0, "1002");

		// Offline: the visit's save cannot go, so the patient's save waits (status 1, retried).
		server = request -> null;
		assertEquals(1, patientSave.getStatus());
		assertEquals(List.of("SaveVisit"), sent);
		assertEquals(2, queue.countJobsOfKind(109));

		// Online: the visit goes first and leaves the queue, then the patient is sent.
		sent.clear();
		Session2.setOfflineStatus(0);
		server = this::savedReply;
		assertEquals(0, patientSave.getStatus());
		assertEquals(List.of("SaveVisit", "SavePatient"), sent);
		assertEquals(1, queue.countJobsOfKind(109));
	}

	@Test
	void aTaskAttachmentsDataUploadsAheadOfTheTask()
	{
		TrackedItem photo = FileUtils.createAttachmentInfo(new SelectedFile(new byte[] { 7, 8, 9 }, "photo", "jpg"), "Image1.jpg");
		saveJob(5, "T1");
		List<XmlTag> requests = new ArrayList<>();
		server = request -> {
			requests.add(request);
			XmlTag reply = new XmlTag("SaveBinaryDataReply");
			reply.setIntAttribute("Status", 101);
			reply.setAttribute("UniqueId", photo.getLabel());
			return reply;
		};
		// The job queued first (takeNextJob gives the front) uploads the data under the attachment's blob id.
		assertEquals(0, JobQueue.getInstance().takeNextJob().getStatus());
		XmlTag data = requests.get(0).getSingleChildByName("Data");
		assertEquals(photo.getLabel(), data.getAttribute("DataUniqueId"));
		assertEquals(Base64Codec.encode(new byte[] { 7, 8, 9 }), data.getValueRaw());
	}

	@Test
	void aFirstPatientAppLogonFetchesTheAccessRightsBeforeTheOwnRecord()
	{
		server = request -> XmlTag.parse(request.getTagName().equals("PatientRetrieve") ? "<PatientRetrievalReply Status=\"102\" UniqueId=\"1001\"/>"
				: "<AccessRightsReply Status=\"101\"><AccessRight Right=\"RetrievePatientRecords\">true</AccessRight></AccessRightsReply>");
		Session2.getDeviceStore().setPatientApp(true);
		ApiRequests.setStatusProvider(new RetryPolicy());
		Authenticator.setSmartCardService(new platform.StandInLogon());
		StaffRole role = new StaffRole();
		role.fromData(XmlTag.parse("<Role UniqueId=\"2500002\" OrgId=\"RCH01\"><Name FirstName=\"Margaret\" Surname=\"Hill\"/>"
				+ "<PatientDetails StaffRolePatientDetailsType=\"1\" PatientUniqueId=\"1001\"/></Role>"));
		Session2.getSessionStore().setSession(role);
		try
		{
			new LoginOutcomeHandler().handleLogonPrompt(false);
			// The rights come first, so the session check may ask for the patient's own record.
			assertEquals(List.of("RetrieveUserAccessRights", "PatientRetrieve"), sent);
		}
		finally
		{
			Session2.getDeviceStore().setPatientApp(false);
			Session2.getSessionStore().setSession(null);
			ApiRequests.setStatusProvider(null);
			Authenticator.setSmartCardService(null);
			AccessRights.clearCache();
		}
	}

	@Test
	void refusedSaveAndMergedPatientBecomeNotifications()
	{
		server = request -> refused(request, 102, "The record is being edited at another organisation.");
		assertEquals(0, saveJob(0, "1002").getStatus());
		assertEquals(List.of("The record is being edited at another organisation."), notifications());

		saved.clear();
		server = request -> {
			XmlTag error = new XmlTag("Error");
			error.setIntAttribute("Code", 223);
			error.addChildTag("Message", "The patient has been merged.");
			return error;
		};
		assertEquals(0, saveJob(0, "1002").getStatus());
		List<String> merged = notifications();
		assertEquals(1, merged.size());
		assertTrue(merged.get(0).startsWith("Failed to save the following because the patient has been merged."), merged.get(0));
	}
}
