package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/** The upload a SaveEntityJob sends for a stored entity carries it as it was saved. */
class SaveEntityJobTest
{
	@BeforeAll
	static void installServices()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
	}

	@Test
	void travelTimeUploadCarriesTheStoredTimes()
	{
		TravelTime travel = new TravelTime();
		travel.assignNewUniqueId();
		travel.setStartTime(FuzzyDate.fromMillis(1_700_000_000_000L));
		travel.setEndTime(FuzzyDate.fromMillis(1_700_001_800_000L));

		// SaveEntityJob.execute re-reads the entity from the local store (readFromStream loads the
		// stored record, then sets the row's id) and sends its adapter's request.
		TravelTime stored = new TravelTime();
		stored.fromData(travel.toStoreRecord());
		stored.setUniqueId(travel.getUniqueId());
		XmlTag sent = stored.createAdapter().buildRequest();

		XmlTag record = (XmlTag) sent.getChildrenByName("TravelTime").get(0);
		assertEquals(travel.getUniqueId(), record.getAttribute("UniqueId"));
		assertEquals("New", record.getAttribute("SaveType"));
		TravelTime uploaded = new TravelTime();
		uploaded.fromData(record);
		assertEquals(1_700_000_000_000L, uploaded.getStartTime().toMillis());
		assertEquals(1_700_001_800_000L, uploaded.getEndTime().toMillis());
	}
}
