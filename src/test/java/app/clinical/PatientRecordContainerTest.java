/*
 * Exercises Patient and the records under it through their XML read and write paths: one fixed
 * retrieved record is parsed with fromData, round-tripped through toStoreRecord, and queried for
 * care episode, events, coded entries, reminders, inactive date and history rows. Further tests
 * cover the record screen's debug text, event date validation, the save reply handler's patient
 * check, date sorting of attachments and the consultation panel's reset between patients.
 * BeforeAll installs the codec, region, session, log and storage services once, before any test
 * reads a record.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * The patient record as the record screens read it, kept on the device and sent with
 * the patient save.
 */
class PatientRecordContainerTest
{
	/** As MainWindow.initServices: the XML codec and region rules, Event reads ClientProperties, reading and writing log. */
	@BeforeAll
	static void installServices()
	{
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
	}

	/** A record as PatientRetrieve delivers it: a current care episode, one event, a coded entry with a note, a reminder. */
	private static XmlTag retrievedRecord()
	{
		return XmlTag.parse("<Patient UniqueId=\"1001\" DateOfBirth=\"-688003200000\" NhsNumber=\"9434765919\""
				+ " Gender=\"F\" RegisteredGpRoleId=\"200001\" HospitalNumber=\"RCH1001\" Email=\"\" PreferredTelecom=\"\""
				+ " HomeTelephone=\"\" MobileTelephone=\"\">"
				+ "<Name Title=\"Mrs\" FirstName=\"Margaret\" MiddleNames=\"\" Surname=\"Hill\"/>"
				+ "<CareEpisode UniqueId=\"CE1\" Current=\"y\" Start=\"1554112800000\" OrganisationId=\"RCH01\"/>"
				+ "<Event UniqueId=\"E1\" Car=\"CE1\" DtE=\"1795167000000\">"
				+ "<CTV3 UniqueId=\"C1\" Code=\"XE0Uh\"><Note UniqueId=\"N1\" CreationEventUniqueId=\"E1\">Blood pressure reviewed</Note></CTV3>"
				+ "<Reminder UniqueId=\"R1\" Severity=\"2\"><Note UniqueId=\"N2\" CreationEventUniqueId=\"E1\">Annual review due</Note></Reminder>"
				+ "</Event></Patient>");
	}

	/**
	 * Each call builds a new Patient, so tests that read the same XML twice get separate objects.
	 */
	private static Patient read(XmlTag tag)
	{
		Patient patient = new Patient();
		patient.fromData(tag);
		return patient;
	}

	@Test
	void recordKeptOnTheDeviceReadsBackWithEpisodeEventsEntriesAndNotes()
	{
		Patient retrieved = read(retrievedRecord());

		// The device store keeps toStoreRecord; SaveEntityJob later uploads the copy read from it.
		Patient stored = read(retrieved.toStoreRecord());

		// Every check runs on the copy read back from toStoreRecord, so a field the store record
		// leaves out fails here even though the retrieved object had it.
		assertNotNull(stored.getCurrentCareEpisode());
		assertEquals(1, stored.getEvents().size());
		// The first read code is the CTV3 element C1, and its note text comes from the Note
		// element nested inside it.
		ClinicalEvent code = (ClinicalEvent) stored.getReadCodes().get(0);
		assertEquals("XE0Uh", code.getReadCode());
		assertEquals("Blood pressure reviewed", code.getNoteText());
		assertEquals("Annual review due", ((Reminder) stored.getReminders().get(0)).getNoteText());
	}

	@Test
	void theSavedRecordLeftOnScreenIsDescribedWithoutItsPatient()
	{
		EntityDatabase.setInstance(new LocalDataStore());
		// The record's home screen (read from the device database) is left out here.
		PatientRecordScreen screen = new PatientRecordScreen()
		{
			@Override
			public void openHome()
			{
			}
		};
		screen.setPatient(read(retrievedRecord()));
		// Unlinking after setPatient leaves the screen with a record detached from its patient,
		// yet the first line of getDebugDescription must still be the screen heading.
		screen.getPatient().unlink();

		// The upload that follows the save logs while the record screen is still shown; the error
		// report describes that screen (MainWindow.appendDebugInfo).
		assertEquals("Patient Record", screen.getDebugDescription().split("\n")[0]);
	}

	@Test
	void careIsActiveUntilAnEndDateIsRecorded()
	{
		// PatientCache.loadPatient refuses a record whose inactive date is not maxValue.
		Patient patient = read(retrievedRecord());
		assertEquals(FuzzyDate.maxValue(), patient.getInactiveDate());

		XmlTag ended = retrievedRecord();
		// Adding a CareEndDate attribute to the same XML moves the inactive date off maxValue, the
		// value that marks care with no end.
		ended.setDateTimeAttribute("CareEndDate", FuzzyDate.ofDate(-3, 5));
		assertFalse(read(ended).getInactiveDate().equals(FuzzyDate.maxValue()));
	}

	@Test
	void homeSummaryRowsAndSectionCountsComeFromTheEntries()
	{
		Patient patient = read(retrievedRecord());

		// Action 1 (coded entries) feeds the Patient Record grid; the journal rows group by event.
		assertEquals(1, patient.getEventsByAction((short) 1).size());
		// The record's single event E1 yields a single history row, of type EventSummaryRow.
		DataList rows = patient.getHistoryEntries((short) 0);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0) instanceof EventSummaryRow);
	}

	@Test
	void repeatTemplateKeepsItsDrugAndIssueFields()
	{
		XmlTag tag = XmlTag.parse("<DrugTemplate UniqueId=\"T1\" RefRemain=\"5\" MaxIssues=\"6\" DrDescId=\"1002;1;1;\""
				+ " Dose=\"One tablet each morning\" Quan=\"28\" Type=\"1\" ScrNotes=\"\" EndedDesc=\"\" SupUnits=\"tablet\""
				+ " DoseUnits=\"tablet\" Strength=\"5mg\" InstallQuan=\"\" DStart=\"1780272000000\""
				+ " DEnd=\"1811808000000\" DOEnd=\"1811808000000\" DReview=\"1811808000000\" ReasonCannotRequest=\"Review due\"/>");
		DrugTemplate template = new DrugTemplate();
		template.fromData(tag);

		DrugTemplate copy = new DrugTemplate();
		// The copy is read from the template's store record, so the checks below cover the write
		// and the read of DrDescId and ReasonCannotRequest together.
		copy.fromData(template.toStoreRecord());

		assertEquals("1002;1;1;", copy.getRawDetails());
		// The raw DrDescId text survives unchanged, and getParsedFirstField returns the number
		// before its first semicolon, 1002 here.
		assertEquals(1002L, copy.getParsedFirstField());
		assertEquals("Review due", copy.getReasonCannotRequest());
	}

	@Test
	void eventDatesInTheFutureAreRefusedAndPastOnesAccepted()
	{
		Patient patient = read(retrievedRecord());
		Session2.setCurrentUser(new Organisation());
		// A returned string is the refusal message; the null from the past date means every rule
		// passed.
		String future = EventActivity.validateEventRules(patient, FuzzyDate.ofDate(2, 5), PrivacySetting.fromCode("Public"), null, null, 0);
		assertEquals("Future event dates are not allowed.", future);
		assertNull(EventActivity.validateEventRules(patient, FuzzyDate.ofDate(-2, 5), PrivacySetting.fromCode("Public"), null, null, 0));
	}

	@Test
	void savedPatientReplyIsAcceptedWhenItAssignsTheNewEventAnId()
	{
		Patient patient = read(retrievedRecord());
		Event event = new Event(patient);
		event.setUniqueId("UNSAVED_7");
		event.setDirty(true);
		patient.getEvents().add(event);
		ReplyHandler handler = new SavePatientRequest(patient).getReplyHandler();

		XmlTag remapped = XmlTag.parse("<SavePatientReply PatientUniqueId=\"1001\" StatusCode=\"101\"><AssignedIds>"
				+ "<Map Type=\"Event\" LocalUid=\"UNSAVED_7\" ServerUid=\"500002\"/></AssignedIds></SavePatientReply>");
		// Both replies map UNSAVED_7 to the same server id and differ only in PatientUniqueId, so
		// accepts turns on the reply naming patient 1001, the one the request was built for.
		XmlTag otherPatient = XmlTag.parse("<SavePatientReply PatientUniqueId=\"1002\" StatusCode=\"101\"><AssignedIds>"
				+ "<Map Type=\"Event\" LocalUid=\"UNSAVED_7\" ServerUid=\"500002\"/></AssignedIds></SavePatientReply>");

		assertTrue(handler.accepts(remapped));
		assertFalse(handler.accepts(otherPatient));
	}

	@Test
	void listScreensSortEntriesNewestFirst()
	{
		Patient patient = read(retrievedRecord());
		Event older = new Event(patient);
		older.setUniqueId("E0");
		older.setDtEvent(FuzzyDate.ofDate(-30, 5));
		AttachmentRecord first = new AttachmentRecord();
		first.setEvent(older);
		AttachmentRecord second = new AttachmentRecord();
		second.setEvent((Event) patient.getEvents().get(0));
		DataList attachments = DataList.of(first, second);

		// With DT_EVENT_KEY and true, the attachment on E1 is moved ahead of the one on the older
		// event E0, and neither entry is dropped.
		attachments.addIf(AbstractClinicalEntry.DT_EVENT_KEY, true);

		assertEquals(2, attachments.size());
		assertTrue(attachments.get(0) == second);
	}

	/** A patient whose event has no consultation notes shows none of the patient shown before. */
	@Test
	void currentConsultationOfAPatientWithoutNotesIsEmpty()
	{
		StaffRole staff = new StaffRole();
		staff.fromData(XmlTag.parse("<Role UniqueId=\"S7\"><Name/></Role>"));
		Session2.setStaffMember(staff);
		Patient first = read(retrievedRecord());
		Event event = first.getEvent();
		PxNote note = new PxNote();
		note.setPatient(first);
		note.setCreationEventUniqueId(event.getUniqueId());
		// ConsultationNote is given four texts; getHistory returning the first shows which of them
		// the panel's history reads.
		note.setStructuredConsultationTag(new ConsultationNote("Cough for a week", "Chest clear", "Viral cough", "Fluids").save());
		event.addNote(note);
		CurrentConsultationPanel panel = new CurrentConsultationPanel();
		panel.loadPatient(first);
		assertEquals("Cough for a week", panel.getHistory());

		// The second patient is read fresh from the same XML and has no notes, so history and
		// plans must be empty rather than keep the first patient's text.
		panel.loadPatient(read(retrievedRecord()));
		// The staff member is cleared only after the second load, so that load still runs with S7
		// in the session.
		Session2.setStaffMember(null);
		assertEquals("", panel.getHistory());
		assertEquals("", panel.getPlans());
	}
}
