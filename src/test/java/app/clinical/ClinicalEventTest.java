package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Record sections filter the patient's codes by code group; a group with no mapping matches none. */
class ClinicalEventTest
{
	@AfterEach
	void restoreServices()
	{
		CodeMapping.clearCache();
		EntityDatabase.setInstance(new LocalDataStore());
		DiagnosticLog.setSink(new AppErrorHandler());
	}

	@Test
	void aCodeGroupWithoutMappingMatchesNoEntry()
	{
		Log.setSink(new LogSink()
		{
			public void info(String message) {}
			public void error(Throwable error) {}
			public void warn(String message) {}
			public void debug(String message) {}
		});
		// No code mappings downloaded yet, and the code is not in the reference data.
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return new DataList();
			}

			@Override
			public DataList queryEntitiesIn(int entityId, java.util.Collection fieldValues, String columnName)
			{
				return new DataList();
			}
		});
		CodeMapping.clearCache();
		ClinicalEvent entry = new ClinicalEvent();
		entry.setReadCode("Y12..");

		assertEquals(0, Ctv3Code.filterByCodeGroup(DataList.of(entry), "DISORDER_SYMPTOM_PARENT_CODE").size());
	}
}
