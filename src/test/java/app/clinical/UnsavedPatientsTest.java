/*
 * Checks Patient.loadUnsaved against a store of three patients: P1 unchanged, P2 marked dirty, and
 * P3 with its patient-dirty flag set. The two overridden queries return the three ids for entity
 * id 0 and return the patients by id. loadUnsaved then fills its first list with P3 only and its
 * second with P2 only, leaving P1 out.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * Utilities, "Show unsaved patient records": the cards are the stored patients with
 * changes not yet uploaded, not every patient on the device.
 */
class UnsavedPatientsTest
{
	@BeforeAll
	static void installServices()
	{
		// Session, logging and file storage are set once for the class, and only the store is
		// replaced after each test.
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
	}

	@AfterEach
	void restoreServices()
	{
		EntityDatabase.setInstance(new LocalDataStore());
	}

	@Test
	void onlyPatientsWithUnsentChangesAreListed()
	{
		// A LinkedHashMap keeps the ids in insertion order, so the ids reach the queries in a
		// fixed order.
		Map<String, Patient> store = new LinkedHashMap<>();
		for (String id : new String[] { "P1", "P2", "P3" })
		{
			Patient patient = new Patient();
			patient.setUniqueId(id);
			store.put(id, patient);
		}
		// setDirty and setDirtyPatient are separate flags, and one patient gets each so the two
		// lists can be told apart.
		store.get("P2").setDirty(true);
		store.get("P3").setDirtyPatient(true);
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getUniqueIds(int entityId)
			{
				// Any other entity id returns no ids.
				return entityId == 0 ? new DataList(store.keySet()) : new DataList();
			}

			@Override
			public DataList queryEntitiesByIds(int entityId, DataList uniqueIds, NodeFilter options)
			{
				DataList found = new DataList();
				// Each requested id is looked up in the map, and an id not in it would add null.
				for (Object id : uniqueIds)
					found.add(store.get(id));
				return found;
			}
		});

		DataList dirty = new DataList();
		DataList unsent = new DataList();
		Patient.loadUnsaved(dirty, unsent);

		assertEquals(1, dirty.size());
		assertEquals("P3", ((Patient) dirty.get(0)).getUniqueId());
		assertEquals(1, unsent.size());
		assertEquals("P2", ((Patient) unsent.get(0)).getUniqueId());
	}
}
