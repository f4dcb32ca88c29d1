/*
 * Checks record menu screens against one retrieved record: RECORD holds an event with referrals, a
 * reminder, coded results, a pathology report, risk reviews, observations, hospital medications
 * with schedules and one administration, plus safeguarding statuses and a task. retrieved() parses
 * it fresh for each test, which then reads sections through Patient accessors, round-trips them
 * through toSaveXml, or hands the record to a screen or section. Services are installed once in
 * BeforeAll, and the one test that stubs the store puts the earlier store back in a finally block.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * Record menu items 13-25: what their screens read from a retrieved record, and what
 * the patient save sends back for them.
 */
class PatientRecordMenuTwoTest
{
	/** As MainWindow.initServices: number formats read the region; records log and read settings. */
	@BeforeAll
	static void installServices()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		EntityDatabase.setInstance(new LocalDataStore());
	}

	/**
	 * Computed when the class loads, so the medication dates follow the day of the run: each first
	 * dose falls yesterday and the administration A1 falls today.
	 */
	private static final String TODAY = LocalDate.now().toString();
	private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

	/** A retrieved record as the server sends it: its sections under dated events. */
	private static final String RECORD = "<Patient NhsNumber=\"9434765919\" Gender=\"F\" Email=\"\" PreferredTelecom=\"\" HomeTelephone=\"\" MobileTelephone=\"\" RegisteredGpRoleId=\"200001\">"
			+ "<Name Title=\"Mrs\" FirstName=\"Margaret\" MiddleNames=\"\" Surname=\"Hill\"/>"
			+ "<Event UniqueId=\"E1\" DtE=\"2026-10-02T10:15:00.0Z\">"
			+ "<Referral UniqueId=\"R1\" Description=\"District Nursing\" RecAt=\"RCH01\" DRef=\"2026-10-02T00:00:00.0Z\" RefStatus=\"Accepted\"/>"
			+ "<ReferOut UniqueId=\"RO1\" DtCreation=\"2026-11-05T14:00:00.0Z\" RefTo=\"Tissue Viability\" Status=\"Sent\" Type=\"1\"/>"
			+ "<Reminder UniqueId=\"M1\" Severity=\"2\" DtExpiry=\"2027-02-01T09:00:00.0Z\"><Note UniqueId=\"N1\" CreationEventUniqueId=\"E1\">Check bandage fit</Note></Reminder>"
			+ "<CTV3 UniqueId=\"C1\" Code=\"XaPbt\" Value=\"61\" Units=\"mmol/mol\"/>"
			+ "<CTV3 UniqueId=\"C2\" Code=\"22K..\" Value=\"31.2\"/>"
			+ "<PathReport UniqueId=\"PR1\" Title=\"Diabetes bloods\" Comments=\"\" TypeValue=\"1\" DtReportIssued=\"2026-12-09T10:30:00.0Z\" ResultGivenBy=\"\" DtResultGiven=\"1800-01-01T00:00:00.0Z\" ArchivedBy=\"\" DtArchived=\"1800-01-01T00:00:00.0Z\"><PathologyDiagnosis UniqueId=\"C1\"/></PathReport>"
			+ "<RiskReview UniqueId=\"RR1\" RiskCategory=\"RC\" RiskSubcategory=\"RS\" RiskRating=\"2\" RiskReviewHistorical=\"y\"/>"
			+ "<RiskReview UniqueId=\"RR2\" RiskCategory=\"RC\" RiskSubcategory=\"RS\" RiskRating=\"3\"/>"
			+ "<PatientObservation UniqueId=\"PO1\" Notes=\"Dressing changed\" ObservationType=\"1\" FinalDate=\"2026-12-15T15:30:00.0Z\"/>"
			+ "<PatientObservation UniqueId=\"PO2\" Notes=\"Draft\" ObservationType=\"1\"/>"
			+ "<PatientObservationCarePlanLink UniqueId=\"L1\" ObservationUniqueId=\"PO1\" CarePlanUniqueId=\"CP1\"/>"
			+ "<HospitalMed UniqueId=\"HM1\" Type=\"0\" Route=\"1\" UoM=\"tablet\" EndedDesc=\"\" DFirst=\"" + YESTERDAY + "T08:00:00.0Z\" Repeat=\"1\">"
			+ "<MedComponent FreeText=\"Metformin 500mg tablets\"/>"
			+ "<MedSchedule UniqueId=\"S8\" Time=\"1970-01-01T08:00:00.0Z\" Dose=\"1\"/>"
			+ "<MedSchedule UniqueId=\"S20\" Time=\"1970-01-01T20:00:00.0Z\" Dose=\"1\"/></HospitalMed>"
			+ "<HospitalMed UniqueId=\"HM2\" Type=\"0\" Route=\"1\" UoM=\"tablet\" EndedDesc=\"\" DFirst=\"" + YESTERDAY + "T08:00:00.0Z\" Repeat=\"1\">"
			+ "<MedComponent FreeText=\"Paracetamol 500mg tablets\"/><MedSchedule UniqueId=\"SP\" Dose=\"2\"/></HospitalMed>"
			+ "<HospitalMedAdmin UniqueId=\"A1\" ScheduleUid=\"S8\" MedicationUid=\"HM1\" ScheduledDate=\"" + TODAY + "T08:00:00.0Z\" Amount=\"1.0\" AdminType=\"1\"/>"
			+ "</Event>"
			+ "<ChildAtRiskStatus Date=\"2026-03-04T10:00:00.0Z\" AtRisk=\"y\" Comments=\"Plan started\"/>"
			+ "<ChildAtRiskStatus Date=\"2026-11-28T10:00:00.0Z\" Comments=\"Plan ended\"/>"
			+ "<Task UniqueId=\"T1\" Description=\"TaskDesc_16_Wound review\" PatientUniqueId=\"1001\">"
			+ "<Update Recorded=\"2026-12-14T09:00:00.0Z\" TaskStatus=\"Not Started\" NotificationMessage=\"\">Review photos</Update></Task>"
			+ "</Patient>";

	private static Patient retrieved()
	{
		Patient patient = new Patient();
		// The Patient element in RECORD has no UniqueId attribute, so the id is set on the object
		// before reading; the task in the XML names the same id, 1001.
		patient.setUniqueId("1001");
		patient.readXml(XmlTag.parse(RECORD));
		return patient;
	}

	@Test
	void theSavedRecordKeepsReferralsNotesAndTasksForTheNextRetrieve()
	{
		Patient patient = retrieved();

		// An event with no creation date and a task carrying its patient are written once each.
		XmlNode saved = patient.toSaveXml();
		Patient again = new Patient();
		// The saved node is encoded to text with the registered codec and parsed again, so the
		// checks see only what survives serialisation.
		again.readXml(XmlTag.parse(XmlCodecRegistry.getCodec().encode((XmlTag) saved)));

		Referral in = (Referral) again.getIncomingReferrals().get(0);
		assertEquals("R1", in.getUniqueId());
		assertEquals("District Nursing", in.getDescription());
		ReferOut out = (ReferOut) again.getOutgoingReferrals().get(0);
		assertEquals("RO1", out.getUniqueId());
		assertEquals("Tissue Viability", out.getRefTo());
		assertEquals("Check bandage fit", ((Reminder) again.getReminders().get(0)).getNoteText());
		assertEquals(1, again.getTasks().size());
		assertEquals(1, again.getHospitalMedicationAdministrations().size());
	}

	@Test
	void anOutgoingReferralIsOpenUntilItHasAnEndDateAndThenShowsItsOutcome()
	{
		ReferOut open = (ReferOut) retrieved().getOutgoingReferrals().get(0);
		// RO1 has no DEnd attribute and counts as open; RO2 below has DEnd and an Outcome, and its
		// HTML description must include that outcome.
		assertTrue(open.isOpen());

		ReferOut ended = new ReferOut();
		ended.readFields(XmlTag.parse("<ReferOut UniqueId=\"RO2\" DtCreation=\"2026-02-10T11:00:00.0Z\" RefTo=\"Community Matrons\""
				+ " DEnd=\"2026-04-01T09:00:00.0Z\" Outcome=\"Seen\" Status=\"Closed\" Type=\"0\"/>"));
		assertFalse(ended.isOpen());
		assertTrue(ended.getHtmlDescription().contains("Seen"));
	}

	@Test
	void aPathologyReportShowsTheCodedResultsItNames()
	{
		PathologyReportEntry report = (PathologyReportEntry) retrieved().getPathologyReports().get(0);

		// PR1 names only C1 through its PathologyDiagnosis child, so of the coded entries C1 and
		// C2 a single result comes back, carrying C1's read code.
		DataList results = report.getFilteredDiagnoses();

		assertEquals(1, results.size());
		assertEquals("XaPbt", ((ClinicalEvent) results.get(0)).getReadCode());
	}

	@Test
	void theCurrentRiskIsFoundAmongTheRecordsOtherEntries()
	{
		Patient patient = retrieved();

		// RR1 and RR2 share category RC and subcategory RS, but RR1 is marked
		// RiskReviewHistorical, so RR2 is returned; no review has subcategory OTHER, which gives
		// null.
		RiskReview current = RiskReview.findCurrent(patient, "RC", "RS");

		assertNotNull(current);
		assertEquals("RR2", current.getUniqueId());
		assertNull(RiskReview.findCurrent(patient, "RC", "OTHER"));
	}

	@Test
	void dueMedicationLeavesOutGivenDosesAndListsAsRequiredOnesApart()
	{
		Patient patient = retrieved();

		// The map is keyed by day, with a null key for doses that have no scheduled time. S8 at
		// 08:00 has administration A1 today and is left out, so S20 is the only timed dose, while
		// HM2's schedule SP has no Time.
		HashMap due = patient.getDueAdministrationsByDay(FuzzyDate.today());

		// The 08:00 dose was given today; the 20:00 dose is due and the as-required order has no time.
		DataList whenRequired = (DataList) due.remove(null);
		assertEquals(1, whenRequired.size());
		assertEquals("SP", ((DoseEvent) whenRequired.get(0)).getEntry().getUniqueId());
		assertEquals(1, due.size());
		assertTrue(((FuzzyDate) due.keySet().iterator().next()).isSameDay(FuzzyDate.today()));
		DataList timed = (DataList) due.values().iterator().next();
		assertEquals("S20", ((DoseEvent) timed.get(0)).getEntry().getUniqueId());
		// The history lists the hospital orders, whose administrations it shows.
		assertEquals(2, patient.getAllMedications().size());
		assertTrue(patient.getAllMedications().get(0) instanceof HospitalMedication);
	}

	@Test
	void dueDosesArePickedSeveralAtATimeButHeadingsAreNot()
	{
		DueMedicationScreen screen = new DueMedicationScreen();
		HeadingRow heading = new HeadingRow();
		DrugDetailsHeader first = new DrugDetailsHeader();
		DrugDetailsHeader second = new DrugDetailsHeader();

		// The heading toggle adds nothing, while each DrugDetailsHeader toggles in; toggling first
		// again takes the selection from two back to one.
		screen.toggleSelection(heading);
		screen.toggleSelection(first);
		screen.toggleSelection(second);

		assertEquals(2, screen.getSelectedEntities().size());
		screen.toggleSelection(first);
		assertEquals(1, screen.getSelectedEntities().size());
	}

	@Test
	void careEndsOnlyOnceAndTheEndDateIsSaved()
	{
		Patient patient = retrieved();
		assertEquals(FuzzyDate.maxValue(), patient.getInactiveDate());
		assertFalse(patient.isInactive());

		// Setting today's date makes the record inactive, marks it as having data to send, and
		// adds CareEndDate to the save XML.
		patient.setInactiveDate(FuzzyDate.today());

		assertTrue(patient.isInactive());
		assertTrue(patient.hasPendingData());
		assertTrue(((XmlTag) patient.toSaveXml()).hasAttribute("CareEndDate"));
	}

	@Test
	void onlyFinalProgressNotesAreListed()
	{
		Patient patient = retrieved();

		// PO2 has no FinalDate, so only PO1 becomes a panel; its event's patient must be the same
		// object as the record.
		DataList panels = new ProgressNotesSection().buildPanels(patient);

		assertEquals(1, panels.size());
		ProgressNote note = ((EntitySummaryPanel) panels.get(0)).getRecord();
		assertEquals("Dressing changed", note.getProgressNoteText());
		assertSame(patient, note.getEvent().getPatient());
	}

	@Test
	void homeRowsOfAnAdministrationAndAProgressNoteShowWhatTheyHold()
	{
		Patient patient = retrieved();

		// The record home's consultation rows (getHistoryEntries) show each entry's summary lines
		// (the coded entries beside them read the reference database, which is not here).
		StringBuilder text = new StringBuilder();
		// Only administrations, progress notes and care plan links are collected, and the link
		// type is included so the last check can show it adds no text.
		for (Object row : patient.getHistoryEntries((short) 0))
			for (Object entry : ((EventSummaryRow) row).getSummaries())
				if (entry instanceof HospitalMedAdmin || entry instanceof ProgressNote || entry instanceof ObservationCarePlanLink)
					text.append(((SummaryProvider) entry).getSummaryLines(patient)).append('\n');

		// The line runs on past the amount with a date that follows TODAY, which is why only the
		// prefix is matched.
		assertTrue(text.indexOf("[Metformin 500mg tablets, Administered 1 on ") >= 0, text.toString());
		assertTrue(text.indexOf("[Progress Note, Dressing changed]") >= 0, text.toString());
		// The note's link to a care plan adds no row of its own (no class name).
		assertTrue(text.indexOf("ObservationCarePlanLink") < 0, text.toString());
	}

	@Test
	void safeguardingShowsTheLatestEventFirst()
	{
		Patient patient = retrieved();

		// Loading the screen is expected to reorder the safeguarding list, so the later of the two
		// statuses, commented Plan ended, comes first although RECORD lists it second.
		new ChildSafeguardingScreen().loadPatient(patient);

		// The header reads the first event as the current status.
		ChildAtRiskStatus first = (ChildAtRiskStatus) patient.getSafeguardingEvents().get(0);
		assertEquals("Plan ended", first.getComments());
		assertEquals(2, patient.getSafeguardingEvents().size());
	}

	@Test
	void aTaskToAStaffMemberGoesToTheOrganisationTheirRoleNamesByOdsId()
	{
		Organisation org = new Organisation();
		org.setUniqueId("ORG1");
		org.setOdsId("RCH01");
		StaffRole role = new StaffRole();
		role.setUniqueId("200103");
		// The role names its organisation by the ODS id RCH01, not by the organisation's unique id
		// ORG1, so getRecipientOrganisation must match on the ODS id to return org.
		role.setOrgId("RCH01");
		EntityDatabase before = EntityDatabase.getInstance();
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return entityId == 12 ? DataList.singleton(org) : new DataList();
			}

			@Override
			public DataList queryEntitiesByIds(int entityId, DataList uniqueIds, NodeFilter options)
			{
				// Entity 12 yields the organisation, entity 13 yields the role only when its id
				// 200103 is asked for, and every other query is empty.
				return entityId == 13 && uniqueIds.contains("200103") ? DataList.singleton(role) : new DataList();
			}
		});
		try {
			assertSame(org, new Task().getRecipientOrganisation(Task.STAFF_MEMBER, "200103"));
		} finally {
			EntityDatabase.setInstance(before);
		}
	}

	@Test
	void theVaccinePickListsOutliveTheOldDataSweep() throws Exception
	{
		java.lang.reflect.Field swept = RemoveOldDataJob.class.getDeclaredField("entityIds");
		swept.setAccessible(true);
		// get(null) reads the field without an instance because entityIds is static.
		DataList kinds = (DataList) swept.get(null);

		assertFalse(kinds.contains(44));
		assertFalse(kinds.contains(45));
	}
}
