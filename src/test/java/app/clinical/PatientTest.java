package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PatientTest
{
	/**
	 * The services this path uses, installed as MainWindow.initServices does: Event reads
	 * ClientProperties, whose ini file is named from the storage, reading and writing a record
	 * logs, and the first read asks the app delegate whether this is a debug build.
	 */
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	private static Patient patientWithCode(String eventId, String code)
	{
		Patient patient = new Patient();
		patient.setUniqueId("P1");
		Event event = new Event(patient);
		event.setUniqueId(eventId);
		patient.getEvents().add(event);
		ClinicalEvent entry = ClinicalEvent.create();
		entry.setUniqueId("C1");
		// As read from the server: saved and unchanged (a changed one names its update event).
		entry.setDirty(false);
		entry.setReadCode(code);
		entry.setEvent(event);
		patient.getReadCodes().add(entry);
		return patient;
	}

	@Test
	void savedRecordReadsBackWithItsEventsAndEntries()
	{
		XmlNode saved = patientWithCode("E1", "XaBEN").toSaveXml();

		Patient copy = new Patient();
		copy.readXml(saved);

		assertEquals(1, copy.getEvents().size());
		Event event = (Event) copy.getEvents().get(0);
		assertEquals("E1", event.getUniqueId());
		assertEquals(1, copy.getReadCodes().size());
		ClinicalEvent entry = (ClinicalEvent) copy.getReadCodes().get(0);
		assertEquals("XaBEN", entry.getReadCode());
		assertSame(event, entry.getEvent());
	}

	@Test
	void entriesOfAFlaggedEventAreVisibleOnlyWhenFlaggedAreIncluded()
	{
		XmlNode saved = patientWithCode("E1", "XaBEN").toSaveXml();
		XmlNode eventNode = (XmlNode) saved.getChildrenByTag("Event").get(0);
		eventNode.setAttribute("Flg", "1");

		Patient copy = new Patient();
		copy.readXml(saved);

		assertTrue(copy.getReadCodes().isEmpty());
		assertTrue(copy.getClinicalEntities(false).isEmpty());
		assertEquals(1, copy.getClinicalEntities(true).size());
	}

	/**
	 * A patient-app task (identity photos, a message) is added to its patient's record and
	 * carries that patient: saving the record writes the task with the patient's thin record
	 * (name, no tasks), which the task reads back in thin mode, and does not write the whole
	 * record again inside it.
	 */
	@Test
	void aTaskInTheRecordCarriesItsPatientThin()
	{
		Patient patient = patientWithCode("E1", "XaBEN");
		XmlTag name = new XmlTag("Name");
		name.setAttribute("Surname", "Hill");
		Task task = Task.newOfType(345);
		task.setPatient(patient);
		task.setPatientUniqueId("P1");
		patient.addTask(task);

		XmlNode saved = patient.toSaveXml();

		XmlTag taskTag = (XmlTag) saved.getChildrenByTag("Task").get(0);
		XmlTag carried = taskTag.getSingleChildByName("Patient");
		assertEquals("P1", carried.getAttribute("UniqueId"));
		assertTrue(carried.getChildrenByName("Task").isEmpty());
		Task copy = new Task();
		copy.fromData(taskTag);
		assertEquals("P1", copy.getPatient().getUniqueId());
		assertTrue(copy.getPatient().isThinMode());
	}

	/**
	 * A wallet account in the patient's record keeps its id, which a deposit into it names
	 * (AddDepositRequest), and its organisation and description, which the wallet shows.
	 */
	@Test
	void aWalletAccountReadsBackWithItsId()
	{
		XmlNode saved = patientWithCode("E1", "XaBEN").toSaveXml();
		XmlTag account = new XmlTag("Account");
		account.setAttribute("UniqueId", "ACC1");
		account.setAttribute("Org", "RCH01");
		account.setAttribute("AccountDesc", "Physiotherapy wallet");
		((XmlTag) saved).addChild(account);

		Patient copy = new Patient();
		copy.readXml(saved);

		Account read = (Account) copy.getAccounts().get(0);
		assertEquals("ACC1", read.getUniqueId());
		assertEquals("RCH01", read.getOrg());
		assertEquals("Physiotherapy wallet", read.getAccountDesc());
	}

	/** The wallet shows an ended account's end date as a day and month. */
	@Test
	void anEndedWalletAccountShowsItsEndDate()
	{
		XmlNode saved = patientWithCode("E1", "XaBEN").toSaveXml();
		XmlTag account = new XmlTag("Account");
		account.setAttribute("UniqueId", "ACC1");
		account.setDateTimeAttribute("Ended", FuzzyDate.ofYmd(2026, 3, 4));
		((XmlTag) saved).addChild(account);

		Patient copy = new Patient();
		copy.readXml(saved);

		Account read = (Account) copy.getAccounts().get(0);
		assertEquals(FuzzyDate.ofYmd(2026, 3, 4).toDayMonthShort(), read.getEndedDateText());
	}

	/**
	 * The medication a patient may request is the repeat templates their care episode's
	 * organisation owns (MedicationRequestSelectScreen): the request bundle finds each event's
	 * care episode among the record's entities, and an episode that was not transferred is owned
	 * by its own organisation; a transferred one by the organisation it went to.
	 */
	@Test
	void repeatTemplatesAreOwnedByTheirEpisodesOrganisation()
	{
		XmlTag record = new XmlTag("Patient");
		record.setAttribute("UniqueId", "P3");
		for (String id : new String[] { "RCH01", "MHT01" })
		{
			XmlTag org = new XmlTag("Organisation");
			org.setAttribute("UniqueId", id);
			org.setAttribute("Name", id);
			record.addChild(org);
		}
		XmlTag own = new XmlTag("CareEpisode");
		own.setAttribute("UniqueId", "CE1");
		own.setAttribute("OrganisationId", "RCH01");
		own.setAttribute("Current", "y");
		record.addChild(own);
		XmlTag moved = new XmlTag("CareEpisode");
		moved.setAttribute("UniqueId", "CE2");
		moved.setAttribute("OrganisationId", "RCH01");
		moved.setAttribute("TransferredToOrgId", "MHT01");
		record.addChild(moved);
		Patient patient = new Patient();
		patient.readXml(record);

		XmlTag bundle = new XmlTag("RetrieveMedicationRequestDataReply");
		for (String episode : new String[] { "CE1", "CE2" })
		{
			XmlTag event = new XmlTag("Event");
			event.setAttribute("UniqueId", "E" + episode);
			event.setAttribute("Car", episode);
			event.setAttribute("DtE", "1795167000000");
			event.setAttribute("DtC", "1795167000000");
			XmlTag template = new XmlTag("DrugTemplate");
			template.setAttribute("UniqueId", "T" + episode);
			event.addChild(template);
			bundle.addChild(event);
		}
		MedicationBundle medication = MedicationBundle.fromBundle(bundle, patient);

		assertEquals(2, medication.getDrugTemplates().size());
		for (Object each : medication.getDrugTemplates())
		{
			AbstractClinicalEntry template = (AbstractClinicalEntry) each;
			String expected = template.getUniqueId().equals("TCE1") ? "RCH01" : "MHT01";
			assertEquals(expected, template.getOwningOrganisation().getUniqueId());
		}
	}

	/**
	 * Marking an event's visibility reaches its child events among the patient's events, even
	 * when the record also holds care plans.
	 */
	@Test
	void visibilityReachesChildEventsPastCarePlans()
	{
		Patient patient = patientWithCode("E1", "XaBEN");
		Event parent = (Event) patient.getEvents().get(0);
		Event child = new Event(patient);
		child.setUniqueId("E2");
		child.setParentEventId("E1");
		patient.getEvents().add(child);
		CarePlan plan = new CarePlan();
		plan.setUniqueId("CP1");
		patient.getCarePlans().add(plan);

		Event.propagateVisibility(parent, PrivacySetting.SAFEGUARDING);

		assertEquals(PrivacySetting.SAFEGUARDING, child.getVisibility());
	}

	/**
	 * The retrieval (PatientCache.loadPatient) and end-of-care screens treat an inactive date of
	 * maxValue as care still going on: a record read with no care end date must give maxValue,
	 * and one with a care end date gives that date and is inactive.
	 */
	@Test
	void aRecordWithNoCareEndDateIsStillInCare()
	{
		XmlTag tag = new XmlTag("Patient");
		tag.setAttribute("UniqueId", "P2");
		Patient active = new Patient();
		active.readFrom(tag);
		assertEquals(FuzzyDate.maxValue(), active.getInactiveDate());
		assertFalse(active.isInactive());

		FuzzyDate ended = FuzzyDate.ofYmd(2024, 5, 1);
		tag.setDate("CareEndDate", ended);
		Patient left = new Patient();
		left.readFrom(tag);
		assertTrue(ended.isSameDay(left.getInactiveDate()));
		assertTrue(left.isInactive());
	}

	/**
	 * The clinician app's record and queue: the record's scheduled actions keep what they are for (saveTo/loadFrom),
	 * its slots from today on are runnable (SelectionFilter reads them), and only one checked in is pending
	 * in the recipient queue.
	 */
	@Test
	void scheduledActionsAndSlotsReadBackForTheQueue()
	{
		Patient patient = new Patient();
		patient.setUniqueId("P1");
		XmlTag scheduled = new XmlTag("ScheduledAction");
		scheduled.setAttribute("UniqueId", "SA1");
		scheduled.setDateTimeAttribute("DtDue", FuzzyDate.now());
		XmlTag what = new XmlTag("ActionToPerform");
		what.setAttribute("EntityId", "ScoringGroup");
		what.setAttribute("UniqueId", "SG-NEWS");
		scheduled.addChild(what);
		ScheduledAction action = new ScheduledAction();
		action.fromData(scheduled);
		patient.getScheduledActions().add(action);
		Appointment5 booked = new Appointment5();
		booked.setUniqueId("S1");
		booked.setStart(FuzzyDate.now());
		Appointment5 arrived = new Appointment5();
		arrived.setUniqueId("S2");
		arrived.setStart(FuzzyDate.now());
		arrived.markArrived();
		patient.getSlots().add(booked);
		patient.getSlots().add(arrived);

		Patient copy = new Patient();
		copy.readXml(patient.toSaveXml());

		assertEquals("SG-NEWS", ((ScheduledAction) copy.getScheduledActions().get(0)).getScoringGroupId());
		assertEquals(2, copy.getRunnableSlots().size());
		assertFalse(booked.isPending());
		assertTrue(arrived.isPending());
	}

	/**
	 * A NEWS perform (ScoringGroup.runEntryMethod) finds its diagnosis (which takes its total) among the
	 * record's coded entries, kept as stored records.
	 */
	@Test
	void aScoredObservationFindsItsDiagnosis()
	{
		Patient patient = patientWithCode("E1", "Y03..");
		Object pulse = patient.getReadCodes().get(0);
		assertTrue(pulse instanceof BaseRecord2);
		ScoringGroupPerform perform = new ScoringGroupPerform();
		perform.setPatientId("P1");
		perform.setDiagnosisId("C1");
		PatientCache.setCurrentPatient(patient);
		try
		{
			assertSame(pulse, perform.getDiagnosis());
		}
		finally
		{
			PatientCache.setCurrentPatient(null);
		}
	}

	/** A scoring group keeps its entry template through the device store (written, then read back), so Record Observations starts it. */
	@Test
	void aStoredScoringGroupKeepsItsEntryTemplate()
	{
		XmlTag served = new XmlTag("ScoringGroup");
		served.setAttribute("name", "NEWS");
		served.setAttribute("EntryMethodEntityId", "Template");
		served.setAttribute("EntryMethodEntityUniqueId", "TPL-NEWS");
		ScoringGroup group = new ScoringGroup();
		group.readFields(served);
		XmlTag stored = new XmlTag("ScoringGroup");
		group.writeFields(stored, true);
		ScoringGroup copy = new ScoringGroup();
		copy.readFields(stored);
		assertEquals("TPL-NEWS", copy.getTemplateUniqueId());
	}

	/** The fluid balance summary's entries of a day are the active fluids started that day (a recorded fluid entry is not one). */
	@Test
	void aDaysFluidSummaryListsTheActiveFluidsStartedThatDay()
	{
		Patient patient = new Patient();
		patient.setUniqueId("P1");
		FuzzyDate day = FuzzyDate.now();
		FluidBalanceEntryActive active = new FluidBalanceEntryActive();
		active.setDtStart(day);
		patient.getActiveFluidBalanceEntries().add(active);
		patient.getFluidBalanceEntries().add(new FluidBalanceEntry2());
		PatientCache.setCurrentPatient(patient);
		try
		{
			DataList entries = FluidBalanceView.getEntriesOn(day);
			assertEquals(1, entries.size());
			assertSame(active, entries.get(0));
		}
		finally
		{
			PatientCache.setCurrentPatient(null);
		}
	}

	@Test
	void aSavedVisitCarriesItsPatientsHeaderNotTheWholeRecord()
	{
		// A visit of the record holds the patient; each store of the record must not nest it again.
		Patient patient = patientWithCode("E1", "2469.");
		Visit visit = new Visit();
		visit.setUniqueId("V1");
		patient.getVisits().add(visit);
		visit.setPatient(patient);

		XmlTag visitPatient = patient.toXml().getSingleChildByName("Visit").getSingleChildByName("Patient");
		assertEquals("P1", visitPatient.getAttribute("UniqueId"));
		assertEquals(0, visitPatient.getChildrenByName("Visit").size());
	}

	/** The summary page lists the record's allergies as rows, one per event (SummarySection). */
	@Test
	void theSummaryRowsOfAllergiesAreEventRows()
	{
		Patient patient = new Patient();
		Event event = new Event(patient);
		event.setUniqueId("E1");
		patient.getEvents().add(event);
		DrugSensitivity sensitivity = new DrugSensitivity();
		sensitivity.setUniqueId("S1");
		sensitivity.setEvent(event);
		patient.getSensitivities().add(sensitivity);

		DataList rows = patient.getSummaryRowsOfType((short) 2);

		assertEquals(1, rows.size());
		assertSame(event, ((EventSummaryRow) rows.get(0)).getEvent());
	}

	/** A living patient's record read back from its save is not deceased (isDeceased). */
	@Test
	void aLivingPatientReadBackIsNotDeceased()
	{
		Patient patient = new Patient();
		patient.setUniqueId("P1");

		Patient copy = new Patient();
		copy.readXml(patient.toSaveXml());

		assertFalse(copy.isDeceased());
	}

	/** An action plan whose performances were listed shows a performance recorded from the goal's actions (GoalActionsScreen). */
	@Test
	void aRecordedPerformanceOfAListedPlanIsAmongItsPerformances()
	{
		Patient patient = new Patient();
		patient.setUniqueId("P1");
		Event event = new Event(patient);
		event.setUniqueId("E1");
		patient.getEvents().add(event);
		CareEpisode episode = new CareEpisode();
		episode.setUniqueId("CE1");
		patient.setCurrentCareEpisode(episode);
		GoalMethod plan = new GoalMethod();
		plan.setUniqueId("M1");
		plan.setEvent(event);
		patient.getGoalMethods().add(plan);
		PatientCache.setCurrentPatient(patient);
		StaffRole staff = new StaffRole();
		staff.setUniqueId("S1");
		Session2.setStaffMember(staff);
		// The log lines (about this bare role and record, and the background save) go to the
		// console: the app's sink reports each debug line as an error, which logs one again.
		Log.setSink(new ConsoleLogger());
		try
		{
			assertEquals(0, plan.getPerformances().size());

			new GoalActionsScreen(null).recordPerformance(plan, FuzzyDate.now());

			assertEquals(1, plan.getPerformances().size());
		}
		finally
		{
			Session2.setStaffMember(null);
			PatientCache.setCurrentPatient(null);
			DiagnosticLog.setSink(new AppErrorHandler());
		}
	}

	/** The patient app's no-input subaction of New Conversation (NewConversationItem) sends the task template's message. */
	@Test
	void aConversationFromATemplateWithoutInputSendsTheTemplatesMessage()
	{
		Template template = new Template();
		template.readFields(XmlTag.parse("<Template TemplateUniqueId=\"TT1\" VersionNumber=\"1\" Type=\"5\"><Contents>"
				+ "<TaskTemplate Subject=\"Repeats\" Message=\"Please issue my repeat prescription.\" RecipientOrgId=\"RCH01\"/></Contents></Template>"));
		DataList saved = new DataList();
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public long getCount(int entityId)
			{
				return 1;
			}

			@Override
			public DataList queryEntities(int entityId, NodeFilter filter)
			{
				DataList templates = new DataList();
				if (entityId == 4)
					templates.add(template);
				return templates;
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				if (entity instanceof Task)
					saved.add(entity);
				return true;
			}
		});
		Session2.setCachedCharset("UTF-8");
		Template.clearAllCaches();
		Patient patient = new Patient();
		patient.readXml(XmlTag.parse("<Patient UniqueId=\"P1\"><Organisation UniqueId=\"RCH01\" OdsId=\"RCH01\" Name=\"Riverside\"/></Patient>"));
		PatientCache.setBackgroundPatient(patient);
		Organisation unit = new Organisation();
		unit.setOdsId("RCH01");
		Session2.setCurrentUser(unit);
		JsonObject args = new JsonObject();
		args.putString("SubactionType", NewConversationItem.actionApplyTemplateNoUserInput);
		args.putString("TaskTemplate", "TT1");
		try
		{
			MenuItems.findItem(60, args).perform();

			Task task = (Task) saved.get(0);
			assertEquals("Please issue my repeat prescription.", task.getLatestUpdate().getUpdateText());
		}
		finally
		{
			PatientCache.setBackgroundPatient(null);
			Session2.setCurrentUser(null);
			EntityDatabase.setInstance(new LocalDataStore());
			Template.clearAllCaches();
			JobQueue.reset();
		}
	}
}
