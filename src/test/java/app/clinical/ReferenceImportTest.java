package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.ReferenceDatabase;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * Reference files are imported into the reference store: a full file (rows without the
 * add/delete flag) fills the table, a later changes file (flag 1 adds, 0 deletes) is applied to a
 * copy of it and swapped in again, and the version of each table is stored (entity 32); the drug
 * search and the interaction check find the imported rows. Every importable is a record source
 * whose changes file the server can tell from its full file.
 */
class ReferenceImportTest
{
	/** An AES-128 key in the hex form HSQLDB's CRYPT_KEY takes. */
	private static final String KEY = "000102030405060708090a0b0c0d0e0f";

	@AfterEach
	void restoreServices()
	{
		EntityDatabase.getInstance().closeDatabase(1);
		EntityDatabase.setInstance(new LocalDataStore());
	}

	private static byte[] gzip(String csv) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(out))
		{
			zip.write(csv.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static TreeSet<String> codes()
	{
		TreeSet<String> codes = new TreeSet<>();
		DataList rows = EntityDatabase.getInstance().getAllEntities(7);
		for (int i = 0; i < rows.size(); i++)
			codes.add(((ReadCode) rows.get(i)).getCode() + " " + ((ReadCode) rows.get(i)).getDescription());
		return codes;
	}

	static void openReferenceStore(Path folder)
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		FileUtils2.setFileStore(new LocalFileAccess());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		ReferenceDbManager.setReferenceHost(new ReferenceDatabase());
		Session2.setPlatform("Windows");
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public String getBaseDirectory()
			{
				return folder.toString();
			}

			/** The device's key (Authenticator.initReferenceDb) opens this reference store again. */
			@Override
			public Database openDatabase(String name, char[] password, int dbType)
			{
				return openDatabase("reference", KEY, dbType);
			}
		});
		assertNotNull(EntityDatabase.getInstance().openDatabase("reference", KEY, 1));

	}

	@Test
	void fullThenChangesFileAreImportedAndTheVersionKept(@TempDir Path folder) throws Exception
	{
		openReferenceStore(folder);

		String asthma = "Y10..,\"Asthma\",1,1,,0,0,0,0,1,0,0,0,0";
		String allergic = "Y1000,\"Allergic asthma\",0,1,,0,0,0,0,1,0,0,0,0";
		assertTrue(ReferenceDbManager.importTable(gzip(asthma + "\r\n" + allergic + "\r\n"), new ReadCode(), true, null));
		assertEquals(new TreeSet<>(List.of("Y10.. Asthma", "Y1000 Allergic asthma")), codes());

		String exercise = "Y1001,\"Exercise induced asthma\",0,1,,0,0,0,0,1,0,0,0,0";
		assertTrue(ReferenceDbManager.importTable(gzip("0," + allergic + "\r\n1," + exercise + "\r\n"), new ReadCode(), false, null));
		assertEquals(new TreeSet<>(List.of("Y10.. Asthma", "Y1001 Exercise induced asthma")), codes());
		// As the downloader logs the reference database: each table's row count.
		DataStore store = EntityDatabase.getInstance().openConnectionFor(Database.findByType(1));
		try
		{
			assertEquals(2, Database.findEntityStorage(7).countRows(store, EntityDatabase.getInstance().getEntityTag(7)));
		}
		finally
		{
			DatabaseQueries.closeQuietly(store);
		}

		ReferenceDataVersionCheckTask.setVersion(1, 7);
		ReferenceDataVersionCheckTask.setVersion(1, 8);
		ReferenceDataVersionCheckTask.setVersion(2, 7);
		TreeSet<String> stored = new TreeSet<>();
		DataList mappings = EntityDatabase.getInstance().getAllEntities(32);
		for (int i = 0; i < mappings.size(); i++)
		{
			EntityValueMapping mapping = (EntityValueMapping) mappings.get(i);
			stored.add(mapping.getMappedEntityId() + "=" + mapping.getValue());
		}
		assertEquals(new TreeSet<>(List.of("7=2", "8=1")), stored);
	}

	/** The server's files are UTF-8: an accented description is stored as sent. */
	@Test
	void accentedTextIsImportedIntact(@TempDir Path folder) throws Exception
	{
		openReferenceStore(folder);
		assertTrue(ReferenceDbManager.importTable(gzip("Y2000,\"M\u00e9ni\u00e8re's disease\",1,1,,0,0,0,0,1,0,0,0,0\r\n"), new ReadCode(), true, null));
		assertEquals(new TreeSet<>(List.of("Y2000 M\u00e9ni\u00e8re's disease")), codes());
	}

	/** The eObs app records scored observations once a reference database is installed: the swapped-in one's version counts. */
	@Test
	void aSwappedInReferenceDatabaseGivesItsInstalledVersion(@TempDir Path folder)
	{
		openReferenceStore(folder);
		assertEquals(-1, EntityValueMapping.get(9000));
		// The downloaded database holds its version (ReferenceDbBuilder.applyVersionSchema).
		CodeRepository.getInstance().saveEntity(new EntityValueMapping(9000, 5));
		Session2.setDeviceId("DEVICE1");
		// The device key's list (AppStorage.resolveDeviceId) is written in the working folder.
		java.io.File list = new java.io.File("devlist.txt");
		boolean listed = list.exists();

		ReferenceDataDownloader.swapInNewDatabase();
		if (!listed)
			list.delete();

		assertEquals(5, EntityValueMapping.get(9000));
		assertTrue(EntityDatabase.getInstance().isLocalServerRunning());
	}

	/** Prescribing rests on this: the drug search and the interaction check read the imported rows. */
	@Test
	void importedDrugAndInteractionRowsAreFound(@TempDir Path folder) throws Exception
	{
		openReferenceStore(folder);
		String drugs = "";
		for (String[] drug : new String[][] {{"1004", "Warfarin 1mg tablets"}, {"1005", "Aspirin 75mg tablets"}})
			drugs += drug[0] + ",1,0,Name,\"" + drug[1] + "\",28,,tablet,1mg,,POM,1,1,daily,tablet,28,28,0,0,0,28,1,1,1,,0,1,0,0,0,0,0,1,1,,tablet,1.0,0,tablet,0,1,1,0,0,100"
				+ drug[0] + ",1,\r\n";
		assertTrue(ReferenceDbManager.importTable(gzip(drugs), new MultilexDrug(), true, null));
		assertTrue(ReferenceDbManager.importTable(gzip("1001004,1\r\n1001005,2\r\n"), new ProductInteractionGroup(), true, null));
		assertTrue(ReferenceDbManager.importTable(gzip("1,2,7,3,3\r\n"), new InteractionGroupMessage(), true, null));
		assertTrue(ReferenceDbManager.importTable(gzip("7,\"Check the INR\"\r\n"), new InteractionMessage(), true, null));

		DataList found = DrugSearch.searchDrugs("warf");
		assertEquals(1, found.size());
		MultilexDrug warfarin = (MultilexDrug) found.get(0);
		MultilexDrug aspirin = (MultilexDrug) DrugSearch.searchDrugs("aspirin").get(0);
		DataList interactions = new app.windows.util.ProductQueryService().findInteractions(warfarin.getIdHash(),
			DataList.singleton("" + aspirin.getIdHash()));
		assertEquals(1, interactions.size());
		assertEquals("Check the INR", ((SyncRecord) interactions.get(0)).getName());
	}

	/** A stored object (its content a bound blob, keyed by type and version) saved as a batch is read back. */
	@Test
	void aStoredObjectSavedInABatchIsReadBack(@TempDir Path folder)
	{
		openReferenceStore(folder);
		StoredObject object = new StoredObject();
		object.setObjectType(StoredObject.OBJECT_TYPE_ZERO);
		object.setObjectVersion(1);
		object.setContent(new LookupEntryList());
		assertTrue(CodeRepository.getInstance().saveEntities(DataList.of(object)));
		assertEquals(1, ((StoredObject) StoredObject.listObjects().first()).getObjectVersion());
	}

	@Test
	void everyImportableNamesItsFullAndChangesFiles()
	{
		DataList importables = ReferenceDbManager.getAllImportables();
		for (int i = 0; i < importables.size(); i++)
		{
			RecordSource source = (RecordSource) importables.get(i);
			assertNotEquals(source.getTableName(), source.getAlias(), source.getClass().getSimpleName());
			assertEquals(source.getCount(), ((Entity) source).getEntityId(), source.getClass().getSimpleName());
		}
	}
}
