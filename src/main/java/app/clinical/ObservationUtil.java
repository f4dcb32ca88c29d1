/*
 * Static helpers that turn a patient's scheduled actions and scoring-group performs into a sorted
 * list of due observations, start recording for scoring groups, templates or fluid balance,
 * complete escalations, reload the current patient in the background, and assemble crosstab data
 * for charts and score tables. Each AssessmentResult built here keeps its scheduled action's
 * unique id in its notes, and findScheduledAction, recordObservation, recordTemplate and
 * performAction use that id to get back to the action. Chart data goes through dateRange, then
 * observationsWithDates, which returns a pair of column and row lists, then a band, panel or
 * score-table builder. Much of the code reads the current or active patient from PatientCache and
 * settings from Session2.
 */
package app.clinical;

import java.util.Collection;
import java.util.List;

public final class ObservationUtil
{
	/**
	 * Passed to CrosstabLayout.buildBands by observationsFor.
	 */
	private static final int MAX_ROWS = 40;
	/**
	 * Shared comparator that orders admission wrappers by admission date; findWrapper sorts with
	 * it in place.
	 */
	private static final FieldComparator wrapperComparator = new WrapperComparator();
	/**
	 * Joins a location name and a title in describeLocation.
	 */
	private static final String SEPARATOR = " ► ";

	/**
	 * Returns one AssessmentResult per available scheduled action, sorted by
	 * AssessmentResult.DEFAULT_ORDER. Unavailable actions are removed from the list that
	 * getScheduledActions returns, before any observation is built.
	 */
	public static DataList buildObservations(Patient patient)
	{
		DataList observations = new DataList();
		String uniqueId = patient.getUniqueId();
		DataList actions = patient.getScheduledActions();
		
		// Drop scheduled actions whose scoring group, template or feature is not available
		for (int i = actions.size() - 1; i >= 0; i--)
		{
			// The loop runs from the end so that remove(i) never shifts an index still to be
			// visited.
			ScheduledAction sa = (ScheduledAction) actions.get(i);
			boolean unavailable = false;
			UniqueTag tag = sa.getActionToPerform();
			
			if (tag.isTagNamed("ScoringGroup"))
			{
				if (ScoringGroup.getById(sa.getScoringGroupId()) == null)
				{
					unavailable = true;
				}
			}
			else if (tag.isTagNamed("FluidBalanceEntry"))
			{
				if (!Session2.isFeatureEnabled("FluidBalanceEnabled"))
				{
					unavailable = true;
				}
			}
			else if (tag.isTagNamed("Template"))
			{
				if (Template.findLatestVersion(tag.getUniqueId()) == null)
				{
					unavailable = true;
				}
			}
			else
			{
				// Other tag kinds are only logged; unavailable stays false, so they are kept.
				Log.debug("Unhandled tag " + tag.getTagName());
			}
			
			if (unavailable)
			{
				actions.remove(i);
			}
		}
		
		DataList performs = patient.getScoringGroupPerforms();
		// With a wrapper, only performs dated inside its admission date count; without one, every
		// perform is used.
		HospitalAdmissionRecord wrapper = findWrapper(patient);
		
		if (wrapper != null)
		{
			performs = filterByWrapper(performs, patient, wrapper);
		}
		
		// No-result performs are dropped before grouping, so they never become an observation's
		// latest or previous score.
		KeyValueMap performsByGroup = ScoringGroupPerform.groupByScoringGroup(excludeEmptyScores(performs));
		
		for (int i = 0; i < actions.size(); i++)
		{
			ScheduledAction sa = (ScheduledAction) actions.get(i);
			UniqueTag tag = sa.getActionToPerform();
			String id = tag.getUniqueId();
			// Actions that are not scoring groups keep this empty list, so their observation gets
			// no score, result code or previous score.
			DataList groupPerforms = new DataList();
			
			if (tag.isTagNamed("ScoringGroup"))
			{
				groupPerforms = performsByGroup.getListFor(id);
			}
			
			observations.add(createObservation(uniqueId, groupPerforms, sa));
		}
		
		observations.sortBy(AssessmentResult.DEFAULT_ORDER);
		return observations;
	}
	
	/**
	 * Returns a new list of the performs whose score record is not a no-result; the input list is
	 * not changed.
	 */
	private static DataList excludeEmptyScores(DataList performs)
	{
		DataList filtered = new DataList();
		
		for (int i = 0; i < performs.size(); i++)
		{
			ScoringGroupPerform pf = (ScoringGroupPerform) performs.get(i);
			if (!pf.getScoreRecord().isNoResult())
			{
				filtered.add(pf);
			}
		}
		
		return filtered;
	}
	
	/**
	 * Rebuilds the whole observation list on every call and returns the first observation whose
	 * record tag equals the action, or null.
	 */
	public static AssessmentResult findObservation(Patient patient, UniqueTag action)
	{
		DataList observations = buildObservations(patient);
		
		for (int i = 0; i < DataList.sizeSafe(observations); i++)
		{
			AssessmentResult obs = (AssessmentResult) observations.get(i);
			if (action.equals(obs.getRecord()))
			{
				return obs;
			}
		}
		
		return null;
	}

	/**
	 * Keeps the performs whose performed date FuzzyDate.containsDate places inside the wrapper's
	 * admission date.
	 */
	private static DataList filterByWrapper(DataList performs, Patient patient, HospitalAdmissionRecord wrappers)
	{
		FuzzyDate admission = wrappers.getAdmissionDate();
		DataList filtered = new DataList();
		
		for (int i = 0; i < performs.size(); i++)
		{
			ScoringGroupPerform pf = (ScoringGroupPerform) performs.get(i);
			if (admission.containsDate(pf.getDtPerformed()))
			{
				filtered.add(pf);
			}
		}
		
		return filtered;
	}
	
	/**
	 * Sorts the patient's admission wrappers in place by admission date and returns the first;
	 * callers treat null as no wrapper.
	 */
	public static HospitalAdmissionRecord findWrapper(Patient patient)
	{
		DataList wrappers = patient.getAdmissionWrappers();
		wrappers.sortBy(wrapperComparator);
		return (HospitalAdmissionRecord) wrappers.getFirst();
	}
	
	/**
	 * Builds the observation for one scheduled action: the label is the value passed as
	 * actionHeading (the patient's unique id), the result value is the due date, the notes hold
	 * the action's unique id and the comments hold its description. The performs are sorted in
	 * place by performed date. The last one gives the score and result date, and the one before it
	 * gives the previous score. Example: performs at 08:00, 12:00 and 16:00 give the score from
	 * 16:00 and the previous score from 12:00. A single perform gives index -1, so there is no
	 * previous score.
	 */
	private static AssessmentResult createObservation(String actionHeading, DataList sorted, ScheduledAction sa)
	{
		AssessmentResult obs = new AssessmentResult(sa.getActionToPerform());
		obs.setLabel(actionHeading);
		
		obs.setResultValue(sa.getDueDate());
		
		sorted.sortBy(ScoringGroupPerform.byDtPerformed);
		
		ScoringGroupPerform perform = (ScoringGroupPerform) sorted.getLast();
		if (perform != null)
		{
			obs.setScore(perform.getScoreRecord());
			obs.setResultCode(perform.getDtPerformed());
		}
		
		int index = sorted.size() - 2;
		if (index > -1)
		{
			obs.setPreviousScore(((ScoringGroupPerform) sorted.get(index)).getScoreRecord());
		}
		
		obs.setNotes(sa.getUniqueId());
		obs.setComments(sa.getActionDescription());

		return obs;
	}
	
	/**
	 * Finds, among the patient's scheduled actions, the one whose unique id was stored in the
	 * observation's notes.
	 */
	public static ScheduledAction findScheduledAction(Patient patient, AssessmentResult o)
	{
		DataList list = patient.getScheduledActions();
		return (ScheduledAction) UniqueEntity.findByUniqueId(o.getNotes(), list);
	}
	
	/**
	 * With prompt set, an error is shown and nothing is recorded unless the local server is
	 * running. Template observations go to recordTemplate. Otherwise the scoring group is looked
	 * up, and after any age-restriction confirmation its entry method starts with prompt as the
	 * unscored flag and the notes id. A scoring group that cannot be found is only logged.
	 */
	public static void recordObservation(AssessmentResult o, boolean prompt)
	{
		if (prompt && !EntityDatabase.getInstance().isLocalServerRunning())
		{
			Messages.showError("You cannot record a scored observation for a patient until reference data has been downloaded");
			return;
		}

		if (o.getRecordName().equals("Template"))
		{
			recordTemplate(o);
			return;
		}

		String groupId = o.getScoringGroup();
		ScoringGroup group = ScoringGroup.getById(groupId);
		
		if (group == null)
		{
			Log.debug("Null scoring group for ID " + groupId);
			return;
		}
		
		String uid = o.getNotes();
		Patient patient = PatientCache.getCurrentPatient();

		confirmIfNeeded(group, patient, new ScoringGroupRunnable(group, prompt, uid));
	}

	/**
	 * Returns a translated label for scoring groups, templates and fluid balance, and an empty
	 * string with a debug log for any other tag.
	 */
	public static String actionLabel(UniqueTag tag)
	{
		String label = "";
		
		if (tag.isTagNamed("ScoringGroup") || tag.isTagNamed("Template"))
		{
			label = TranslationCalls.translate("Record Observations");
		}
		else if (tag.isTagNamed("FluidBalanceEntry"))
		{
			label = TranslationCalls.translate("Record Fluid Balance");
		}
		else
		{
			Log.debug("Unexpected action [" + tag + "]");
		}
		
		return label;
	}

	/**
	 * Dispatches on the observation's record tag. A hidden scoring group is recorded with prompt
	 * false, which skips the local-server check. A scoring group that cannot be found counts as
	 * not hidden. Templates always pass false. Fluid balance starts a wizard for the scheduled
	 * action named by the notes.
	 */
	public static void performAction(AssessmentResult o, Patient patient)
	{
		UniqueTag action = o.getRecord();
		
		if (action.isTagNamed("ScoringGroup"))
		{
			ScoringGroup sg = ScoringGroup.getById(action.getUniqueId());
			boolean requiresConfirmation = false;
			
			if (sg != null)
			{
				requiresConfirmation = sg.isHidden();
			}
			
			recordObservation(o, !requiresConfirmation);
		}
		else if (action.isTagNamed("Template"))
		{
			recordObservation(o, false);
		}
		else if (action.isTagNamed("FluidBalanceEntry"))
		{
			FluidBalanceForm form = new FluidBalanceForm(patient.getScheduledAction(o.getNotes()));
			WizardScreen.startWizard(patient.getUniqueId(), form, false);
		}
		else
		{
			Log.debug("Unexpected action [" + action + "]");
		}
	}
	
	/**
	 * Looks up the scheduled action by the notes id among all of the active patient's scheduled
	 * actions, then runs a wizard for the latest template of that id. TemplateResultHandler reacts
	 * when the form completes. If no template has been downloaded, an error is shown and nothing
	 * else happens.
	 */
	private static void recordTemplate(AssessmentResult o)
	{
		String uid = o.getNotes();
		Patient patient = PatientCache.getActivePatient();
		ScheduledAction action = (ScheduledAction) UniqueEntity.findByUniqueId(uid, patient.getAllScheduledActions());
		UniqueTag tag = action.getActionToPerform();
		Template ref = Template.findLatestOfType(tag.getUniqueId(), 0);
		
		if (ref == null)
		{
			Messages.showError("This template has not yet downloaded, try again later.");
			return;
		}
		
		TemplateResultHandler handler = new TemplateResultHandler(action, tag);
		TemplateLauncher form = new TemplateLauncher(ref);
		form.setOnCompletion(handler);
		WizardScreen.startWizard(patient.getUniqueId(), form, false);		
	}
	
	/**
	 * Opens the schedule form with a start date counted from now. A due time other than -1 is
	 * applied to today as a day offset. A special due date replaces the computed date entirely.
	 * Example: a due time of 2 gives today plus two days, unless the due date is special.
	 */
	public static void openAction(ScheduledAction sa, UniqueTag actionToPerform)
	{
		FuzzyDate date = FuzzyDate.now();
		long offset = sa.getDueTime();
		
		if (offset != -1)
		{
			date.setDayOffset((int) offset);
		}
		
		FuzzyDate sd = sa.getDueDate();
		
		if (sd.isSpecialDate())
		{
			date = sd;
		}

		long time = sa.getDueTime();
		String notes = sa.getActionDescription();
		
		ScreenNavigator.showScreen(new ScheduleObsForm(actionToPerform, date, time, "", notes, null, null, sa));
	}
	
	/**
	 * Scoring-group actions run the runnable through confirmIfNeeded, which may ask the user
	 * first; any other action runs it at once.
	 */
	static void runIfNotScored(UniqueTag action, Patient patient, Runnable runnable) 
	{
		if (action.isTagNamed("ScoringGroup"))
		{
			confirmIfNeeded(ScoringGroup.getById(action.getUniqueId()), patient, runnable);
		}
		else
		{
			runnable.run();
		}
	}

	/**
	 * Runs the runnable at once when EscalationRules.checkPatientAge returns no items; otherwise
	 * it hands the runnable to a confirmation that shows the restrictions warning.
	 */
	private static void confirmIfNeeded(final ScoringGroup sg, Patient patient, Runnable runnable) 
	{
		DataList items = EscalationRules.checkPatientAge(patient, sg);
		
		if (!CollectionUtils.isEmpty((Collection) items))
		{
			Messages.showConfirmation(EscalationRules.buildRestrictionsWarning(items), runnable);
		}
		else
		{
			runnable.run();
		}
	}
	
	/**
	 * Shows a Yes/No warning; UnscoredConfirmation records the observation with prompt false on
	 * Yes and does nothing on No.
	 */
	public static void confirmUnscored(AssessmentResult o)
	{
		String message = "Recording unscored observations will not score or schedule observations based on the values recorded. Are you sure you want to continue?";
		Messages.showWarningDialog(new UnscoredConfirmation(o), "Warning", message, new DataList(), "Yes", "No", -1L);
	}
	
	/**
	 * Creates an escalation for the current patient, caused by relatedItem, together with its
	 * task, and returns them as a pair of escalation then task. Staff, recorder and the no-action
	 * reason from choice are set only when actionTaken is exactly "Action not required".
	 */
	public static Pair createEscalation(String pcUid, String actionTaken, PrunitChoice choice, String escRef, String roleType,
										UniqueEntity relatedItem, ActionItem actionItem, String notes, 
										Organisation escalationOrganisation)
	{
		Escalation escalation = Escalation.create(PatientCache.getCurrentPatient().getUniqueId(), "");
		escalation.setCause(relatedItem);
		
		if (actionTaken.equals("Action not required"))
		{
			escalation.setActionTakenStaff(StaffDateValue.ofStaffMember(roleType));
			escalation.setActionTakenRecordedBy(StaffDateValue.forCurrentUser());
			escalation.setNoActionReason(choice.getUniqueId());
		}
		
		Task escalationTask = Escalation.buildEscalationTask(escalation, actionTaken, pcUid, escRef, roleType, relatedItem,
				actionItem, notes, escalationOrganisation);
		
		return new Pair(escalation, escalationTask);
	}
	
	/**
	 * True when UniqueEntity.filterNotClean keeps any of the patient's entries.
	 */
	private static boolean hasTemplates(Patient pd)
	{
		DataList filtered = UniqueEntity.filterNotClean(pd.getEntries());
		return !CollectionUtils.isEmpty((Collection) filtered);
	}
	
	/**
	 * Shows the warning only when the reference store reports that it is offline.
	 */
	private static void warnOffline()
	{
		if (!Session2.getReferenceStore().isOnline())
		{
			Messages.showWarning("You are currently offline. Your escalation will not be sent until you go back online. " +
					"Please use the Escalation Overview screen to check it has been sent once your connection has been restored.");
		}
	}
	
	/**
	 * Marks the escalation as taken, by the current user, with the chosen outcome, and sets it
	 * dirty. It then adds a Completed update to a task and attaches both the task and the
	 * escalation to the current patient. A non-null newTask replaces the escalation's own task.
	 * The update text is the translated outcome, followed by a blank line and the summary when the
	 * summary is not blank.
	 */
	public static void completeEscalation(Escalation e, PrunitChoice pc, String summary, Task newTask)
	{
		Patient patient = PatientCache.getCurrentPatient();
		e.setActionTakenChoiceUid(pc.getUniqueId());
		e.setActionTakenStaff(StaffDateValue.forCurrentUser());
		e.setDirty(true);
		Task task = e.getTask();
		
		if (newTask != null)
		{
			task = newTask;
		}
		
		String outcome = TranslationCalls.translateWithArg("Outcome: {0}", (Object) pc.getName());
		
		if (!StringUtils.isBlank(summary))
		{
			String line = summary;
			outcome += "\n\n" + line;
		}
		
		// Index 0 of the recipient parts is read as the user and index 1 as the local part; both
		// feed the organisation lookup and the update.
		String[] parts = task.getRecipientParts(false);
		String user = parts[0];
		String local = parts[1];
		Organisation org = task.getRecipientOrganisation(local, user);			
		task.addUpdate("", outcome, true, false, "Completed", false, local, user, FuzzyDate.maxValue(), false, true, 
						patient, new DataList(), org);
		patient.addTask(task);
		patient.addEscalation(e);
	}

	/**
	 * Same as completeEscalation, using the escalation's own task.
	 */
	public static void completeEscalationWithoutTask(Escalation e, PrunitChoice pc, String summary)
	{
		completeEscalation(e, pc, summary, null);
	}
	
	/**
	 * Reloads with ScheduleRefresh as the follow-up, which stops the cache queue after a
	 * successful reload.
	 */
	public static void reloadPatient(boolean albumClose)
	{
		reloadPatientThen(albumClose, new ScheduleRefresh());
	}
	
	/**
	 * Runs the reload straight away unless event details are available, albumClose is set and
	 * EventDetailsScreen.shouldShow holds for the current event. In that case the event is marked
	 * suppressed and the reload becomes the continuation of the event details screen.
	 */
	public static void reloadPatientThen(boolean albumClose, Runnable afterRefresh)
	{
		Runnable next = new ReloadPatientRunnable(albumClose, afterRefresh);
		boolean skipEventDetails = true;
		
		if (EventDetailsScreen.isAvailable()) 
		{
			if (albumClose)
			{
				Patient patient = PatientCache.getCurrentPatient();
				Event event = patient.getCurrentEvent();
				
				if (EventDetailsScreen.shouldShow(patient, event))
				{
					skipEventDetails = false;
					event.setSuppressed(true);
					EventDetailsScreen.show(next);
				}
			}
		}
		
		if (skipEventDetails)
		{
			next.run();
		}
	}
	
	/**
	 * Finishes syncing the current patient and returns its unique id so it can be retrieved again.
	 * The entries check runs before finishPatientSync, so the offline warning depends on the state
	 * before the sync. With albumClose set and role sub-code three, the active patient is also
	 * unlinked and the current patient cleared.
	 */
	public static String leavePatientContext(boolean albumClose)
	{
		Patient patient = PatientCache.getCurrentPatient();
		String id = patient.getUniqueId();
		boolean offline = hasTemplates(patient);

		PatientCache.finishPatientSync(patient, albumClose);
		
		if (albumClose && offline)
		{
			warnOffline();
		}

		if (albumClose && Session2.isRoleSubCodeThree())
		{
			PatientCache.getActivePatient().unlink();
			PatientCache.setCurrentPatient((Patient) null);
		}
		
		return id;
	}
	
	/**
	 * True when the current staff member is listed by uid, belongs to a listed team or has a
	 * listed role code in the organisation's recipient preferences, or created the escalation.
	 * Checks stop at the first match; otherwise the result is false.
	 */
	public static boolean canEscalate(Escalation e)
	{
		boolean result = false;
		StaffRole me = Session2.getStaffMember();
		String myUid = me.getUniqueIdValue();
		Organisation org = Session2.getCurrentUser();
		DataList recipients = org.getPreferenceList("EscalationRecipientsUsers");
		
		if (recipients.contains(myUid))
		{
			return true;
		}
		
		DataList myTeams = Team.getTeamsForStaff(myUid);
		recipients = org.getPreferenceList("EscalationRecipientsScreens");
		
		if (recipients.containsAny(myTeams))
		{
			return true;
		}
		
		String myRole = me.getRoleCode();
		recipients = org.getPreferenceList("EscalationRecipientsRoles");
		
		if (recipients.contains(myRole))
		{
			return true;
		}
		
		if (StringUtils.isEqual((Object) e.getCreatedContext().getStaffUniqueId(), (Object) myUid))
		{
			return true;
		}
		
		return result;
	}
	
	/**
	 * Opens the older outcomes form with about details when ScoringGroup.usesOldEscalation holds,
	 * and the newer form otherwise.
	 */
	public static void openTaskScreen()
	{
		if (ScoringGroup.usesOldEscalation())
		{
			ScreenNavigator.openScreen(new EscalationOutcomesWithAboutForm(null, PatientCache.getPatientForSwitch()));
		}
		else
		{
			ScreenNavigator.openScreen(new EscalationOutcomesForm(null, PatientCache.getPatientForSwitch()));
		}
	}
	
	/**
	 * Returns the location's name, falling back to "All Patients" for an A&E organisation and to
	 * "No Location Selected" otherwise.
	 */
	public static String locationLabel(String ld)
	{
		String fallback = TranslationCalls.translate("No Location Selected");
		
		if (isAndELocation())
		{
			fallback = allPatientsLabel();
		}
		
		return Location4.getNameOrDefault(ld, fallback);
	}
	
	public static String allPatientsLabel()
	{
		return TranslationCalls.translate("All Patients");
	}
	
	public static boolean isAndELocation()
	{
		Organisation org = Session2.getCurrentUser();
		return org.getType().equals("A&E");
	}
	
	/**
	 * Loads every entity of the field and keeps those whose location name is among the ids that
	 * Location4.collectIds gives for the filter.
	 */
	public static DataList filteredObservations(int field, String filter, boolean wardsOnly, boolean filterObservations)
	{
		DataList locations = Location4.collectIds(filter, wardsOnly, filterObservations);
		EntityDatabase db = EntityDatabase.getInstance();
		
		DataList uids = db.loadEntities(field);
		DataList filtered = new DataList();
		
		for (int i = 0; i < uids.size(); i++)
		{
			Described obs = (Described) uids.get(i);
			if (locations.contains(obs.getLocationName()))
			{
				filtered.add(obs);
			}
		}
		
		return filtered;
	}
	
	/** The same as filteredObservations: the entities of the class within the location scope. */
	public static DataList retrieveForScope(int field, String filter, boolean wardsOnly, boolean filterObservations)
	{
		return filteredObservations(field, filter, wardsOnly, filterObservations);
	}

	/** The observation of the patient scheduled for the action; null when none is. */
	public static AssessmentResult findSchedule(Patient patient, UniqueTag action)
	{
		return findObservation(patient, action);
	}

	/** The patient's scheduled observations, as buildObservations gives them. */
	public static DataList buildScheduledActions(Patient patient)
	{
		return buildObservations(patient);
	}

	/** Starts recording the observation for the patient; nothing when there is none. */
	public static void startRecording(AssessmentResult o, Patient patient)
	{
		if (o != null)
			performAction(o, patient);
	}

	public static String noPatientsMessage()
	{
		return TranslationCalls.translate("There are no patients at this location. Please ensure your filters are set correctly.");
	}
	
	/**
	 * Runs the action through runAfterLoad of the patient with this id.
	 */
	public static void withPatient(String patId, Runnable action)
	{
		Patient pd = Patient.byUniqueId(patId);
		pd.runAfterLoad(action);
	}
	
	/**
	 * Deletes every patient that is not dirty, keeps the dirty ones and reports how many were
	 * kept, then always runs next. Example: five patients with two dirty deletes three and reports
	 * 2.
	 */
	public static void deleteUnsavedPatients(Runnable next)
	{
		int saveRequired = 0;
		DataList uids = new DataList();
		DataList patients = Patient.getAllPatients();
		
		for (int i = 0; i < patients.size(); i++)
		{
			Patient item = (Patient) patients.get(i);
			
			if (!item.getDirty())
			{
				uids.add(item.getUniqueId());
			}
			else
			{
				saveRequired++;
			}
		}
		
		EntityDatabase.getInstance().deleteEntities(uids, 0);
		
		if (saveRequired > 0)
		{
			Object[] args = new Object[1];
			args[0] = Integer.valueOf(saveRequired);
			Messages.showFormattedMessage("{0} patients were not deleted as there is still data to be saved to the server.", 
										  args, "");
		}

		next.run();
	}
	
	/**
	 * Maps each blood pressure entry's systolic value to its diastolic value.
	 */
	public static KeyValueMap buildPropertyMap(Patient patient)
	{
		DataList list = patient.getBloodPressureEntries();
		KeyValueMap props = new KeyValueMap();
		
		for (BloodPressureEntry bpe : (Iterable<BloodPressureEntry>) list)
		{
			props.put(bpe.getSystolic(), bpe.getDiastolic());
		}		
		
		return props;
	}
	
	/**
	 * Builds crosstab bands for the group over the preference date range, passing MAX_ROWS.
	 */
	public static DataList observationsFor(Patient patient, ScoringGroup scoringGroup)
	{
		Pair sets = observationsWithDates(patient, scoringGroup, dateRange(patient));
		KeyValueMap name2bp = buildPropertyMap(patient);
		return CrosstabLayout.buildBands(scoringGroup, (DataList) sets.getFirstValue(), (DataList) sets.getSecondValue(), 
											  name2bp, MAX_ROWS, patient);
	}

	/**
	 * Returns a pair of column and row lists for values inside dtFrom to dtTo. The columns are the
	 * detached scored items, the placeholders for events without a perform, and the chart score
	 * items still in range. The rows are the in-range performs, the score items built from
	 * clinical events without a recorded code, and the reading contexts from attachEventValues2.
	 */
	private static Pair observationsWithDates(Patient patient, ScoringGroup scoringGroup, Pair dateRange)
	{
		FuzzyDate dtFrom = (FuzzyDate) dateRange.getFirstValue();
		FuzzyDate dtTo = (FuzzyDate) dateRange.getSecondValue();

		DataList detachedScoredItems = scoringGroup.getObservations(patient, dtFrom, dtTo);
		DataList performs = patient.filterWithinDates(dtFrom, dtTo, detachedScoredItems);
		
		DataList relationships = AbstractClinicalEntry.filterByDateRange(patient.getClinicalEvents(), dtFrom, dtTo);
		
		DataList xBST = observationsWithDatesItems(patient, scoringGroup, performs, relationships);
		// This call also sets the data of each row in xBST, so it has to run after xBST is built.
		DataList xBS = attachEventValues(xBST, detachedScoredItems);
		
		DataList xBSX = ChartUtil.collectScoreItems(patient, scoringGroup);
		// Removes, in place, the chart items whose date range falls outside the range.
		removeOutsideDates(xBSX, dtFrom, dtTo);
		
		DataList recorded = attachEventValues2(detachedScoredItems, patient.getScoringGroupPerformItems(), patient);

		// First list holds the columns, second the rows to plot against them
		DataList columns = DataList.union(new Collection[] { detachedScoredItems, xBS, xBSX });
		DataList rowsToPlot = DataList.union(new Collection[] { performs, xBST, recorded });

		return new Pair(columns, rowsToPlot);
	}

	/**
	 * Builds the same columns and rows as observationsWithDates and wraps them in a CrosstabPanel
	 * that also receives the range bounds.
	 */
	public static CrosstabPanel scoringDataFor(Patient patient, ScoringGroup scoringGroup)
	{
		Pair dateRange = dateRange(patient);
		FuzzyDate dtFrom = (FuzzyDate) dateRange.getFirstValue();
		FuzzyDate dtTo = (FuzzyDate) dateRange.getSecondValue();
		
		Pair sets = observationsWithDates(patient, scoringGroup, dateRange);
		KeyValueMap name2bp = buildPropertyMap(patient);
		return CrosstabPanel.create(scoringGroup, (DataList) sets.getFirstValue(), (DataList) sets.getSecondValue(), name2bp, patient, dtFrom, dtTo);
	}
	
	public static ScoreTable summaryFor(Patient patient, ScoringGroup scoringGroup)
	{
		Pair sets = observationsWithDates(patient, scoringGroup, dateRange(patient));
		
		KeyValueMap name2bp = buildPropertyMap(patient);
		ScoreTable table = ScoreTable.create(scoringGroup, 
											 (DataList) sets.getFirstValue(), 
											 (DataList) sets.getSecondValue(), 
											 name2bp, patient);
		
		return table;
	}
	
	/**
	 * Reads lower and upper bounds from preferences, defaulting to the minimum and maximum dates.
	 * When both are null or special, the lower bound comes from resolveAction on the event
	 * wrapper, and stays as read when the patient has no wrapper. Otherwise a real upper bound is
	 * moved one day later in place.
	 */
	public static Pair dateRange(Patient patient)
	{
		FuzzyDate dtLower = Preference.getDateValue(48L, FuzzyDate.minValue());
		FuzzyDate dtUpper = Preference.getDateValue(49L, FuzzyDate.maxValue());
		boolean noDates = FuzzyDate.isNullOrSpecial(dtLower) && FuzzyDate.isNullOrSpecial(dtUpper);
		
		if (noDates)
		{
			SortableRecord wc = getEventWrapper(patient);
			
			if (wc != null)
			{
				boolean first = Preference.getBooleanValue(50L, true);
				dtLower = resolveAction(patient, wc, first);
			}
		}
		else if (!FuzzyDate.isNullOrSpecial(dtUpper))
		{
			// Only a real upper date is adjusted: a day on, so readings of its day are in range.
			dtUpper.addDays(1);
		}
		
		return new Pair(dtLower, dtUpper);
	}
	
	/**
	 * Prefers the admission wrapper from findWrapper, then the first admission record whose tag is
	 * HospitalAdmissionEvent.TAG_NAME; returns null if neither exists.
	 */
	public static SortableRecord getEventWrapper(Patient patient)
	{
		HospitalAdmissionRecord wrapper = findWrapper(patient);
		
		if (wrapper != null)
		{
			return wrapper;
		}
		
		DataList admissions = patient.getAdmissionRecords();
		for (int i = 0; i < DataList.sizeSafe(admissions); i++)
			if (HospitalAdmissionEvent.TAG_NAME.equals(((UniqueEntity) admissions.get(i)).getTagName()))
				return (SortableRecord) admissions.get(i);
		return null;
	}
	
	/**
	 * With first set, uses the earliest due time that EscalationRules finds among the admission
	 * records; otherwise uses the wrapper's lower bound.
	 */
	public static FuzzyDate resolveAction(Patient patient, SortableRecord wc, boolean first)
	{
		FuzzyDate adate = null;
		
		if (first)
		{
			adate = EscalationRules.findEarliestDueTime(wc, patient.getAdmissionRecords());
		}
		else 
		{
			adate = wc.getLowerBound();
		}
		
		return adate; 
	}

	/**
	 * Walks backwards so that remove(i) leaves the indexes still to be checked unchanged.
	 */
	private static void removeOutsideDates(DataList xBSX, FuzzyDate dtFrom, FuzzyDate dtTo)
	{
		for (int i = xBSX.size() - 1; i >= 0; i--)
		{
			ChartItem item = (ChartItem) xBSX.get(i);
			FuzzyDate dr = item.getDateRange();
			boolean within = dr.isWithinRange(dtFrom, dtTo);
			
			if (!within)
			{
				xBSX.remove(i);
			}
		}
	}
	
	/**
	 * Builds reading contexts for recorded score-definition entries whose metric uid matches the
	 * unique id of a perform in all. Entries for which StringUtils.isBlankOr of the
	 * reason-not-recorded text with false is true are skipped. Each matching entry adds one
	 * context per definition item and one per patient match. EscalationRules then adds items for
	 * every perform in all.
	 */
	private static DataList attachEventValues2(DataList all, DataList existing, Patient tableDetails)
	{
		DataList filteredResults = new DataList();
		KeyValueMap name2obj = UniqueEntity.indexByUniqueId(all);
		DataList activeMetricIds = name2obj.keyList();
		
		for (int i = 0; i < existing.size(); i++)
		{
			ScoreDefinitionEntry metric = (ScoreDefinitionEntry) existing.get(i);
			String metricUid = metric.getMetricUid();
			
			if (StringUtils.isBlankOr(metric.getReasonNotRecordedText(), false))
			{
				continue;
			}
			
			if (activeMetricIds.contains(metricUid))
			{
				ScoreDefinition sd = metric.getDefinition();
				List sdis = sd.getItems();
				List matches = tableDetails.findMatches(sd, true);
				addEntries(filteredResults, name2obj, metric, metricUid, sdis);
				addEntries(filteredResults, name2obj, metric, metricUid, matches);
			}
		}
		
		for (int i = 0; i < all.size(); i++)
		{
			ScoringGroupPerform sgf = (ScoringGroupPerform) all.get(i);
			EscalationRules.addItemsForPatient(filteredResults, sgf, tableDetails);
		}
		
		return filteredResults;
	}
	
	/**
	 * Appends one ReadingContext per match; each wraps the entry in a NoteStub and carries, as its
	 * data, the perform indexed under uid.
	 */
	public static void addEntries(DataList sorted, KeyValueMap obsMap, ScoreDefinitionEntry sgd, String uid, 
									 List matches)
	{
		for (int i = 0; i < matches.size(); i++)
		{
			ScoredItem2 match = (ScoredItem2) matches.get(i);
			ReadingContext context = new ReadingContext(new NoteStub(sgd), match);
			context.setData((ScoringGroupPerform) obsMap.get(uid));
			sorted.add(context);
		}
	}

	/**
	 * Builds score items from the clinical events that excludeRetrieved leaves.
	 */
	private static DataList observationsWithDatesItems(Patient patient, ScoringGroup scoringGroup, DataList performs, DataList relationships)
	{
		return CrosstabLayout.buildScoreItems(excludeRetrieved(patient, performs, relationships), scoringGroup);
	}
	
	/**
	 * Gives each row the perform recorded for its event, as indexed by
	 * ScoringGroupPerform.eventExtractor. Rows whose event has no perform share one
	 * NotAvailableResult per event, dated at the event, and only these placeholders are returned.
	 * Example: rows on events A, A and B, with a perform only for B, create one placeholder for A
	 * that both A rows use.
	 */
	private static DataList attachEventValues(DataList all, DataList existing)
	{
		KeyValueMap name2obj = KeyValueMap.indexBy(existing, ScoringGroupPerform.eventExtractor);
		KeyValueMap name2shadow = new KeyValueMap();
		
		for (int i = 0; i < all.size(); i++)
		{
			ReadingContext track = (ReadingContext) all.get(i);
			ClinicalEvent dx = (ClinicalEvent) track.getTimeKey();
			
			Event pe = dx.getEvent();
			ScoringGroupPerform data = (ScoringGroupPerform) name2obj.get(pe);
			
			if (data != null)
			{
				track.setData(data);
			}
			else
			{
				NotAvailableResult obs = (NotAvailableResult) name2shadow.get(pe);
				
				if (obs == null)
				{
					FuzzyDate dt = pe.getDtEvent();
					obs = new NotAvailableResult(pe, dt);
					name2shadow.put(pe, obs);
				}

				track.setData(obs);
			}
		}
		
		return name2shadow.valueList();
	}

	/**
	 * Returns the recorded clinical events whose unique id is not a key of DiagnosisScore.codesOf
	 * over the retrieved list.
	 */
	private static DataList excludeRetrieved(Patient current, DataList retrieved, DataList recorded)
	{
		KeyValueMap name2obj = DiagnosisScore.codesOf(retrieved);
		DataList list = new DataList();

		for (int i = 0; i < recorded.size(); i++)
		{
			ClinicalEvent dx = (ClinicalEvent) recorded.get(i);
			String id = dx.getUniqueId();
			
			if (!name2obj.containsKey(id))
			{
				list.add(dx);
			}
		}
		
		return list;
	}

	/**
	 * Retrieves the patient in the background and hands the result to PatientRetrieveHandler.
	 */
	public static void retrievePatient(String patId)
	{
		BackgroundTasks.runInBackground(new PatientByIdTask(patId), new PatientRetrieveHandler(), 
				"Retrieve patient from obs wrapper util");
	}

	/**
	 * Combines the preference's list with its single string value when that value is not blank.
	 */
	public static DataList ownedScoringGroups()
	{
		Preference pref = Session2.getPreference(40L);
		DataList sgCodes = pref.getList();
		sgCodes.addIfNotBlank(pref.getString());		
		return sgCodes;
	}
	
	/**
	 * When the stored list holds exactly one entry equal to the text of -2, the session setting
	 * list is used instead. Groups that cannot be found are then removed in place.
	 */
	public static DataList wardScoringGroups()
	{
		DataList sgCodes = StoredLists.getList(898L);
		
		if (sgCodes.size() == 1 && sgCodes.contains(StringUtils.toText(-2L)))
		{
			sgCodes = Session2.getSettingList("ScoringGroupsToShowWardView");
		}
		
		removeUnknownGroups(sgCodes);
		return sgCodes;
	}

	private static void removeUnknownGroups(DataList sgCodes)
	{
		for (int i = sgCodes.size() - 1; i >= 0; i--)
		{
			ScoringGroup sg = ScoringGroup.getById((String) sgCodes.get(i));
			
			if (sg == null)
			{
				sgCodes.remove(i);
			}
		}
	}

	/**
	 * Marks the scheduled action named by the notes as deleted by the current user, saves it, adds
	 * an amendment of type 1 with the reason, and reloads with albumClose set. If the action is
	 * missing, this is only logged.
	 */
	public static void addScheduledAction(Patient patient, AssessmentResult notes, String reason)
	{
		ScheduledAction sa = findScheduledAction(patient, notes);
		
		if (sa == null)
		{
			String uid = notes.getNotes();
			Log.debug("Failed to find ScheduledAction " + uid);
			return;
		}
		
		sa.setStaffDeleted(StaffDateValue.forCurrentUser());
		sa.setDirty(true);
		patient.saveScheduledAction(sa);
		ScheduledActionAmendment saa = ScheduledActionAmendment.createFrom(sa);
		saa.setType(1L);
		saa.setReason(reason);
		DataList amendments = patient.getScheduledActionAmendments();
		amendments.add(saa);
		reloadPatient(true);
	}

	/**
	 * Creates a clinical event and an initialised perform for the observation's scoring group,
	 * stores reason as the invalid-score choice uid, adds the perform to the pending performs and
	 * reloads.
	 */
	public static void addObservationTask(Patient patient, AssessmentResult notes, String reason)
	{
		ScoringGroup sg = ScoringGroup.getById(notes.getScoringGroup());
		ClinicalEvent event = ClinicalEvent.create(sg.getCode(), "", patient);
		ScoringGroupPerform sf = ScoringGroupPerform.createFor(sg, event, patient, notes.getNotes(), new UniqueTag());
		sf.setScoreInvalidPcUid(reason);
		sf.initialise();
		DataList pending = patient.getPendingPerforms();
		pending.add(sf);
		reloadPatient(true);
	}

	/**
	 * Joins the descriptions of the uid's locations with " / " in a borrowed builder, which
	 * finishBuilder turns into the returned string.
	 */
	public static String describeLocations(String uid)
	{
		StringBuilder bs = TempBuffers.borrowBuilder();
		DataList locs = locationsFor(uid);
		
		for (int i = 0; i < DataList.sizeSafe(locs); i++)
		{
			String labelled = describeLocation((Described) locs.get(i), "");
			StringUtils.appendWithSeparator(bs, labelled, " / ");
		}
		
		return TempBuffers.finishBuilder(bs);
	}
	
	/**
	 * Puts the location name before the title, joined by SEPARATOR, only when the location differs
	 * from siteLocaleName; describeLocations passes an empty site name.
	 */
	public static String describeLocation(Described location, String siteLocaleName)
	{
		String patientLocale = "";
		String localeName = location.getLocationName();
		
		if (!localeName.equals(siteLocaleName))
		{
			patientLocale = Location4.getNameOrUnknown(localeName);
		}
		
		String title = location.getTitle();
		return StringUtils.joinWithSeparator(patientLocale, title, SEPARATOR);
	}

	/**
	 * Collects the uid's active ward stays first, then all of its ward attenders, then its patient
	 * place links.
	 */
	public static DataList locationsFor(String uid)
	{
		DataList locations = new DataList();
		DataList wardStays = WardStay.findByUniqueId(uid);
		for (int i = 0; i < DataList.sizeSafe(wardStays); i++)
			if (((WardStay) wardStays.get(i)).isActive())
				locations.add(wardStays.get(i));
		
		Collection<? extends Described> stays;
		
		stays = WardAttender.findByUniqueId(uid);
		locations.addAll(stays);
		
		stays = PatientPlaceLink.findLocation(uid);
		locations.addAll(stays);
		return locations;
	}
	
	/**
	 * Offers every scoring group, fluid balance when that feature is enabled, and each ad-hoc
	 * template id whose latest version exists, all sorted by key. A warning is shown instead when
	 * nothing is offered. ScheduleSelectionHandler receives the chosen tag.
	 */
	public static void showScheduleChooser()
	{
		DataList sgCodes = new DataList();
		DataList scoringGroups = ScoringGroup.getAll();
		
		for (int i = 0; i < scoringGroups.size(); i++)
		{
			ScoringGroup group = (ScoringGroup) scoringGroups.get(i);
			UniqueTag key = group.getUniqueIdAndTagName();
			String label = group.getLabel();
			sgCodes.add(new ChoiceEntry(key, label));
		}
		
		if (Session2.isFeatureEnabled("FluidBalanceEnabled"))
		{
			UniqueTag fluidBalanceTag = new UniqueTag("ffffffffffffffff", "FluidBalanceEntry");
			sgCodes.add(new ChoiceEntry(fluidBalanceTag, TranslationCalls.translate("Fluid balance")));
		}
		
		DataList templateIds = Session2.getSettingList("TemplatesThatCanBeScheduledAdHoc");

		if (!DataList.isNullOrEmpty(templateIds))
		{
			for (int i = 0; i < templateIds.size(); i++)
			{
				String id = (String) templateIds.get(i);
				Template template = Template.findLatestVersion(id);
				
				if (template != null)
				{
					UniqueTag key = new UniqueTag(id, "Template");
					String label = template.getName2();
					sgCodes.add(new ChoiceEntry(key, label));
				}
			}
		}
		
		if (CollectionUtils.isEmpty((Collection) sgCodes))
		{
			Messages.showWarning("There are no Scoring Groups available. Please try again later.");
			return;
		}
		
		sgCodes.sortBy(ChoiceEntry.KEY_COMPARATOR);
		CacheFacade.getStore().showSelectionList(TranslationCalls.translate("Schedule Obs"), sgCodes, 
				new ScheduleSelectionHandler());
	}

	/**
	 * Returns EscalationRules.hasObsDuringClockChange over the group's observations in the active
	 * patient's date range.
	 */
	public static boolean isScoringGroupAvailable(ScoringGroup group)
	{
		Patient patient = PatientCache.getActivePatient();
		Pair dateRange = dateRange(patient);
		DataList scoredItems = group.getObservations(patient, (FuzzyDate) dateRange.getFirstValue(), (FuzzyDate) dateRange.getSecondValue());
		return EscalationRules.hasObsDuringClockChange(scoredItems);
	}
	
	/**
	 * Opens the record page for the event behind the row, when eventOf finds one.
	 */
	public static void openEventForRow(CrosstabLayout xt, int row)
	{
		Event event = eventOf(xt.getItemAt(row));
		
		if (event != null)
		{
			MedicalRecordSection section = new MedicalRecordSection(DataList.singleton(event));
			ScreenNavigator.openScreen(new RecordPageScreen(section));
		}
	}
	
	/**
	 * A perform yields its diagnosis's event; a NotAvailableResult yields its source, which
	 * attachEventValues set to the event; anything else yields null.
	 */
	private static Event eventOf(ActionContext context)
	{
		Event event = null;
		
		if (context instanceof ScoringGroupPerform)
		{
			ScoringGroupPerform perform = (ScoringGroupPerform) context;
			ClinicalEvent dx = perform.getDiagnosis();
			
			if (dx != null)
			{
				event = dx.getEvent();
			}
		}
		
		if (context instanceof NotAvailableResult)
		{
			NotAvailableResult obs = (NotAvailableResult) context;
			event = (Event) obs.getSource();
		}
		
		return event;
	}
	
}
