/*
 * Drives CheckPatientsMessage from request to reply against an in-memory patient map. Four stored
 * patients cover four cases: one kept, one newly deducted, one reinstated, and one not deducted
 * but with local edits. The request is checked for carrying all four ids, then a hand-built reply
 * listing P2 and P4 goes to its reply handler. The replaced data store serves findEntity from the
 * map and counts saveEntity calls per id, so the test checks both the resulting flags and which
 * patients were written back.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * DeductionCheckJob: the stored patients' deducted flags follow the server's list in the
 * CheckPatients reply, except a patient with changes not yet uploaded.
 */
class CheckPatientsTest
{
	/** As MainWindow.initServices: patients read ClientProperties, and saving logs. */
	@BeforeAll
	static void installServices()
	{
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
	}

	@AfterEach
	void restoreServices()
	{
		// Only the entity store is replaced per test, so only it is put back to a plain
		// LocalDataStore afterwards; the services above stay for the whole class.
		EntityDatabase.setInstance(new LocalDataStore());
	}

	/**
	 * Registers the patient in the map under its id, so the replaced findEntity returns the very
	 * object the assertions later inspect.
	 */
	private static Patient stored(Map<String, Patient> store, String id, boolean deducted, boolean dirty)
	{
		Patient patient = new Patient();
		patient.setUniqueId(id);
		patient.setDeducted(deducted);
		patient.setDirty(dirty);
		store.put(id, patient);
		return patient;
	}

	@Test
	void deductedFlagsFollowTheServersList() throws Exception
	{
		Map<String, Patient> store = new HashMap<>();
		Patient stillHere = stored(store, "P1", false, false);
		Patient deducted = stored(store, "P2", false, false);
		Patient returned = stored(store, "P3", true, false);
		Patient edited = stored(store, "P4", false, true);
		Map<String, Integer> saves = new HashMap<>();
		// The user store (entity 0) the job's patient ids came from.
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public Entity findEntity(int entityId, String uniqueId, NodeFilter options)
			{
				return entityId == 0 ? store.get(uniqueId) : null;
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				// Counting saves per id, rather than recording a flag, lets the final check prove
				// each changed patient is saved exactly once.
				saves.merge(((Patient) entity).getUniqueId(), 1, Integer::sum);
				return true;
			}
		});

		DataList batch = new DataList();
		// The ids come from a HashMap key set, whose order is not fixed, so only their count is
		// asserted, not their order.
		batch.addAll(store.keySet());
		CheckPatientsMessage request = new CheckPatientsMessage(batch);
		XmlTag sent = request.buildRequest();
		assertEquals("CheckPatients", sent.getTagName());
		assertEquals(4, StringUtils.split(sent.getAttribute("UniqueIdsList"), ",").size());

		XmlTag reply = new XmlTag("CheckPatientsReply");
		XmlTag list = new XmlTag("DeductedPatients");
		list.setText("P2,P4");
		reply.addChild(list);
		request.getReplyHandler().handleReply(reply);

		assertFalse(stillHere.isDeducted());
		assertTrue(deducted.isDeducted());
		assertFalse(returned.isDeducted());
		assertFalse(edited.isDeducted());
		// P2 went from false to true and P3 from true to false, so only they are saved; P1 is
		// unchanged, and P4 is skipped because it is dirty even though the reply lists it.
		assertEquals(Map.of("P2", 1, "P3", 1), saves);
	}
}
