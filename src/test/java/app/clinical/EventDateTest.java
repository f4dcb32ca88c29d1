package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * The event a form records its entry in (Event.createWithDate, as the vaccination, reading and
 * document forms call it): the date the user gave, or the default when the form holds none.
 */
class EventDateTest
{
	/** As MainWindow.initServices: region rules, logging, storage and the codec. */
	@BeforeAll
	static void installServices()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
	}

	private Patient patient;

	/** A nurse is logged on; the patient has a current care episode. */
	@BeforeEach
	void openPatient()
	{
		patient = new Patient();
		patient.setUniqueId("1001");
		CareEpisode episode = new CareEpisode();
		episode.setUniqueId("CE1");
		patient.setCurrentCareEpisode(episode);
		XmlTag role = new XmlTag("Role");
		role.setAttribute("UniqueId", "200001");
		role.setAttribute("UserUniqueId", "100001");
		role.addChild(new XmlTag("Name"));
		StaffRole nurse = new StaffRole();
		nurse.fromData(role);
		Session2.setStaffMember(nurse);
	}

	@AfterEach
	void closePatient()
	{
		Session2.setStaffMember(null);
	}

	@Test
	void theEventTakesTheDateTheFormGives()
	{
		FuzzyDate given = FuzzyDate.ofYmd(2026, 12, 1);
		assertEquals(given, Event.createWithDate(patient, null, given).getDtEvent());
	}

	@Test
	void aFormWithNoDateGivesTheDefault()
	{
		assertEquals(FuzzyDate.createDefault(), Event.createWithDate(patient, null, FuzzyDate.unset()).getDtEvent());
	}
}
