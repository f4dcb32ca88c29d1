package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * Home screen, planner, tasks, caseloads, allocations and out-of-hours cases: the
 * work lists the server sends reach the home screen's cache and lists as the right entities, with
 * their ids, times and patients.
 */
class HomeWorkListsTest
{
	/** As MainWindow.initServices: patients read ClientProperties, and parsing logs. */
	@BeforeAll
	static void installServices()
	{
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
	}

	@AfterEach
	void restoreServices()
	{
		EntityDatabase.setInstance(new LocalDataStore());
		EntityCache.clearCaches();
	}

	private static XmlTag patientTag(String id, String first, String surname)
	{
		XmlTag patient = XmlTag.parse("<Patient UniqueId=\"" + id + "\" DateOfBirth=\"1950-03-02\" NhsNumber=\"9434765919\""
				+ " Gender=\"F\" Email=\"\" PreferredTelecom=\"\" HomeTelephone=\"\" MobileTelephone=\"\">"
				+ "<Name Title=\"Ms\" FirstName=\"" + first + "\" MiddleNames=\"\" Surname=\"" + surname + "\"/>"
				+ "<Address HouseNumber=\"4\" Road=\"Mill Lane\" PostTown=\"Leeds\" PostCode=\"LS6 2QT\"/></Patient>");
		return patient;
	}

	/** The home screen's tables of visits (1) and flash messages (49) hold those entities. */
	@Test
	void visitsAndFlashMessagesAreTheirEntityTypes()
	{
		assertTrue(EntityDatabase.createEntity(1) instanceof Visit);
		assertTrue(EntityDatabase.createEntity(49) instanceof FlashMessage);
		assertEquals(1, new Visit().getEntityId());
	}

	/**
	 * An entity notified after a save is kept by the caches and lists; only one notified
	 * after its deletion is dropped.
	 */
	@Test
	void onlyDeletedEntitiesCountAsLeavingTheCache()
	{
		Visit visit = new Visit();
		assertFalse(visit.isLoaded());
		visit.setDeleted(true);
		assertTrue(visit.isLoaded());
		Task task = new Task();
		task.setLoaded(true);
		assertTrue(task.isLoaded());
	}

	/** A date-time a reply carries (ServerDate, start times) keeps its time of day. */
	@Test
	void dateTimesReadByThePlainGetterKeepTheirTime()
	{
		XmlTag reply = XmlTag.parse("<VisitReply ServerDate=\"2026-12-17T09:41:05.0Z\" Day=\"2026-12-17\"/>");
		FuzzyDate serverDate = reply.getDate("ServerDate", (FuzzyDate) null);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(serverDate.getTimeValue());
		assertEquals(9, calendar.get(Calendar.HOUR_OF_DAY));
		assertEquals(41, calendar.get(Calendar.MINUTE));
		calendar.setTimeInMillis(reply.getDate("Day", (FuzzyDate) null).getTimeValue());
		assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * The appointment download reads its reply by rota, with each appointment's id and the
	 * patient the reply sends for it; a reply for another staff member is refused.
	 */
	@Test
	void appointmentListGivesAppointmentsWithTheirPatients() throws Exception
	{
		ReplyHandler handler = new StaffUniqueIdMessage("200001").createReplyHandler();
		XmlTag reply = XmlTag.parse("<AppointmentListReply Status=\"101\" StaffUniqueId=\"200001\"><AppointmentList><Rota Name=\"Clinic\">"
				+ "<Slot UniqueId=\"3102\" PatientUniqueId=\"1004\" StaffUniqueId=\"200001\" Status=\"0\" Start=\"2026-12-17T11:00:00.0Z\""
				+ " End=\"2026-12-17T11:20:00.0Z\" Details=\"Doppler assessment\"/></Rota></AppointmentList></AppointmentListReply>");
		reply.addChild(patientTag("1004", "George", "Evans"));
		assertTrue(handler.accepts(reply));
		assertFalse(handler.accepts(XmlTag.parse("<AppointmentListReply StaffUniqueId=\"200002\"/>")));
		handler.handleReply(reply);
		DataList items = ((ReplyHandlerAdapter) handler).getItems();
		assertEquals(1, items.size());
		Appointment5 appointment = (Appointment5) items.get(0);
		assertEquals("3102", appointment.getUniqueId());
		assertEquals("George", appointment.getDisplayName());
		assertEquals("Doppler assessment", appointment.getStatusLabel());
	}

	/**
	 * An appointment as the list sends it (no colour, never marked arrived) keeps the
	 * default colour, and starting it takes the start as its arrival.
	 */
	@Test
	void aListedAppointmentKeepsItsColourAndCanBeStarted()
	{
		Appointment5 appointment = new Appointment5();
		appointment.fromData(XmlTag.parse("<Slot UniqueId=\"3102\" Status=\"0\" Start=\"2026-12-17T11:00:00.0Z\"/>"));
		assertEquals(-1, appointment.getColour());
		appointment.markAsCompleted();
		assertEquals(appointment.getSeen(), appointment.getArrived());
	}

	/**
	 * A visit shows its notes; it can be cancelled and rebooked while it is requested and
	 * names a patient, finished only once started.
	 */
	@Test
	void visitActionsFollowItsState()
	{
		Visit visit = new Visit();
		visit.fromData(XmlTag.parse("<Visit UniqueId=\"3002\" PatientUniqueId=\"1002\" Status=\"0\" Notes=\"Insulin\""
				+ " RequestedDate=\"2026-12-17T09:30:00.0Z\"/>"));
		assertEquals("Insulin", visit.getStatusLabel());
		assertTrue(visit.isVisitTypeC());
		assertFalse(visit.isVisitTypeA());
		visit.markAsCompleted();
		assertTrue(visit.isVisitTypeA());
		visit.markAsCancelledByUnit();
		assertFalse(visit.isVisitTypeC());
		Visit noPatient = new Visit();
		noPatient.fromData(XmlTag.parse("<Visit UniqueId=\"3003\" Status=\"0\" RequestedDate=\"2026-12-17T09:30:00.0Z\"/>"));
		assertFalse(noPatient.isVisitTypeC());
	}

	/** The planner's window runs from yesterday to a week ahead. */
	@Test
	void recentWindowRunsFromYesterdayToAWeekAhead()
	{
		assertTrue(PatientEvent.isWithinRecentWindow(FuzzyDate.offsetFromToday(-1, Calendar.DATE)));
		assertTrue(PatientEvent.isWithinRecentWindow(FuzzyDate.offsetFromToday(6, Calendar.DATE)));
		assertFalse(PatientEvent.isWithinRecentWindow(FuzzyDate.offsetFromToday(9, Calendar.DATE)));
		assertFalse(PatientEvent.isWithinRecentWindow(FuzzyDate.offsetFromToday(-3, Calendar.DATE)));
	}

	/** The details kept for a patient in a list outlive the record being closed. */
	@Test
	void patientDetailsOutliveTheRecord()
	{
		Patient patient = new Patient();
		patient.fromData(patientTag("1005", "Lily", "Turner"));
		PatientDetailsCache.storeDetails(DataList.singleton(patient));
		patient.unlink();
		Patient details = PatientDetailsCache.getDetails("1005");
		assertNotNull(details);
		assertEquals("Lily", details.getFirstName());
	}

	/**
	 * Patients of caseload, registration-search and episode replies keep their
	 * ids, so their records can be opened; one without a date of death has it unset.
	 */
	@Test
	void listedPatientsKeepTheirIds() throws Exception
	{
		RetrieveCaseloadPatientsReply caseload = new RetrieveCaseloadPatientsReply("3401");
		XmlTag reply = XmlTag.parse("<RetrieveCaseloadPatientsReply Status=\"101\" CaseloadUniqueId=\"3401\"/>");
		reply.addChild(patientTag("1003", "Aisha", "Khan"));
		assertTrue(caseload.accepts(reply));
		caseload.handleReply(reply);
		Patient patient = (Patient) caseload.getPatients().get(0);
		assertEquals("1003", patient.getUniqueId());
		assertNotNull(patient.getDateOfDeath());
		// A patient without a hospital number (one just registered) can be searched for.
		assertTrue(patient.getSearchableText().toLowerCase().contains("khan"));

		RetrieveEpisodeListReply episodes = new RetrieveEpisodeListReply();
		XmlTag episodeReply = XmlTag.parse("<RetrieveEpisodeListReply Status=\"101\"/>");
		episodeReply.addChild(patientTag("1001", "Margaret", "Hill"));
		episodes.handleReply(episodeReply);
		assertEquals("1001", ((Patient) episodes.getPatients().get(0)).getUniqueId());
	}

	/** A case marked arrived uploads through its own save message. */
	@Test
	void outOfHoursCaseUploadsThroughItsSaveMessage()
	{
		OohCase oohCase = new OohCase();
		assertTrue(oohCase.createAdapter() instanceof SaveOohCaseEventTask);
	}
}
