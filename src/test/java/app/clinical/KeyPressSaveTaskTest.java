package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * A key pressed in the client (once the audit logger runs, as after logon) is flushed to
 * the store as an audit record (entity 39) and uploaded by
 * KeyPressSaveTask in SaveAuditKeyPresses with its key, modifiers and the staff member; records
 * the server took are removed. The task runs as the worker runs it: put at the front of the queue
 * and taken with takeNextJob, which gives it the item id its request's ApiMessageId comes from.
 */
class KeyPressSaveTaskTest
{
	/** The audit records as the store holds them (store records of entity 39). */
	private final List<XmlTag> stored = new ArrayList<>();

	/** The device's highest API message id, as the store holds it. */
	private final DeviceInstance device = new DeviceInstance();

	@AfterEach
	void restoreServices()
	{
		JobQueue.reset();
		Session2.getReferenceStore().setApiMessageIdInitialised(false);
		JobSchedulerHolder.setFactory(null);
		EntityDatabase.setInstance(new LocalDataStore());
		Session2.setStaffMember(null);
		Session2.setUniqueId(null);
	}

	@Test
	void keyPressIsStoredThenUploadedAndRemoved() throws Exception
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		// The user and staff stores, open, holding entity 39 as store records.
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public boolean isOpenDatabaseId(int dbType)
			{
				return true;
			}

			@Override
			public boolean isUninitialised()
			{
				return false;
			}

			@Override
			public boolean hasOpenDatabases()
			{
				return true;
			}

			@Override
			public boolean saveEntities(DataList entities)
			{
				for (Object e : entities)
				{
					if (e instanceof AuditKeyEventRecord)
					{
						stored.add(((UniqueEntity) e).toStoreRecord());
					}
				}
				return true;
			}

			@Override
			public Entity findEntity(int entityId, String uniqueId)
			{
				return entityId == 52 ? device : null;
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				return entity == device;
			}

			@Override
			public DataList getAllEntities(int entityId)
			{
				DataList all = new DataList();
				if (entityId != 39)
				{
					return all;
				}
				for (XmlTag record : stored)
				{
					AuditKeyEventRecord e = new AuditKeyEventRecord();
					e.fromData(record);
					all.add(e);
				}
				return all;
			}

			@Override
			public boolean updateEntity(Entity entity)
			{
				return stored.removeIf(r -> r.getAttribute("UniqueId").equals(((UniqueEntity) entity).getUniqueId()));
			}
		});
		XmlTag[] sent = new XmlTag[1];
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			@Override
			public XmlTag submitRequest(ApiRequest job)
			{
				sent[0] = job.getParams();
				return new XmlTag("SaveAuditKeyPressesReply");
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
		// The staff member as logon reads it.
		XmlTag staffRecord = new XmlTag("Role");
		staffRecord.setAttribute("UniqueId", "S7");
		staffRecord.addChild(new XmlTag("Name"));
		StaffRole staff = new StaffRole();
		staff.fromData(staffRecord);
		Session2.setStaffMember(staff);
		Session2.setUniqueId("U1");
		// API message ids start after logon.
		Session2.getReferenceStore().setApiMessageIdInitialised(true);

		// Events logged before this test are flushed and dropped first.
		new FlushEventsTask().execute();
		stored.clear();
		// After logon the audit logger runs: a key pressed in the client is recorded.
		AuditLogger.setInstance(new UserActionLogger());
		AuditLogger.getInstance().start();
		javax.swing.JTextField field = new javax.swing.JTextField();
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(field,
			new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED, 0,
				java.awt.event.InputEvent.SHIFT_DOWN_MASK, java.awt.event.KeyEvent.VK_A, 'A'));
		new FlushEventsTask().execute();
		assertEquals(1, stored.size());

		// A started queue, as after start, without the worker thread and the store.
		JobQueue queue = new JobQueue();
		Field started = JobQueue.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(queue, true);
		JobQueue.instance = queue;
		queue.enqueueFront(new KeyPressSaveTask(true));
		QueuedJob job = queue.takeNextJob();
		assertTrue(job instanceof KeyPressSaveTask);
		assertEquals(0, job.getStatus());

		assertEquals("SaveAuditKeyPresses", sent[0].getTagName());
		assertEquals(String.valueOf(device.getHighestApiMessageId()), sent[0].getAttribute("ApiMessageId"));
		XmlTag record = (XmlTag) sent[0].getChildrenByName("AuditKeyEvent").get(0);
		XmlTag key = (XmlTag) record.getChildrenByName("KeyEvent").get(0);
		assertEquals("65", key.getAttribute("KeyCode"));
		assertEquals(String.valueOf(java.awt.event.InputEvent.SHIFT_DOWN_MASK), key.getAttribute("Modifiers"));
		assertEquals("S7", key.getAttribute("StaffUniqueId"));
		assertTrue(stored.isEmpty());
	}
}
