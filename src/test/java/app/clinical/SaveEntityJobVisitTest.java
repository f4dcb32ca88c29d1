package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/** The upload a SaveEntityJob sends for a stored visit carries the visit as it was saved. */
class SaveEntityJobVisitTest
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
	void visitUploadCarriesTheSavedVisit()
	{
		Visit visit = new Visit();
		visit.initialiseNew();
		visit.setPatientUniqueId("P1");
		visit.setNotes("Dressing change");
		visit.setDtRequested(FuzzyDate.fromMillis(1_700_000_000_000L));
		visit.setAssignedStaffUniqueId("S9");
		visit.markAsStarted();

		// SaveEntityJob.execute re-reads the entity from the local store (readFromStream loads the
		// stored record with fromData) and sends its adapter's request.
		Visit stored = new Visit();
		stored.fromData(visit.toStoreRecord());
		XmlTag sent = stored.createAdapter().buildRequest();

		assertEquals("SaveVisit", sent.getTagName());
		Visit uploaded = new Visit();
		uploaded.fromData((XmlTag) sent.getChildrenByName("Visit").get(0));
		assertEquals(visit.getUniqueId(), uploaded.getUniqueId());
		assertEquals("P1", uploaded.getPatientUniqueId());
		assertEquals("Dressing change", uploaded.getNotes());
		assertEquals(visit.getDtRequested().toMillis(), uploaded.getDtRequested().toMillis());
		assertEquals("S9", uploaded.getAssignedStaffUniqueId());
		assertEquals(visit.getStatus(), uploaded.getStatus());
	}
}
