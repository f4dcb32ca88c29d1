/*
 * Edits the current patient's active event on working copies: the constructor copies the event's
 * date, privacy, contact, staff, referral, visibility and activities into fields, widgets bind to
 * those fields by property name, and saveEvent writes them back to the event and the patient's
 * event list. Save runs validateScreen then saveEvent, or, with both relaxed-validation settings
 * on, validateThenSave, where activity problems become a Continue anyway question answered through
 * EventDetailsSaveCallback. The static checks decide from settings, session and user preferences
 * whether the screen is offered, and show pushes it either within the patient save flow or with a
 * completion callback.
 */
package app.clinical;

import java.util.Collection;

public class EventDetailsScreen extends MobileScreen implements SelectionListener {
	
	/**
	 * Patient whose active event is edited, taken from PatientCache when the screen is built.
	 */
	private Patient consultation = null;
	Event event = null;
	/**
	 * True when opened from the patient save flow; saveEvent then finishes the patient through
	 * PatientCache instead of just closing.
	 */
	private boolean saveFlow = false;
	/**
	 * When set, saveEvent clears the event's needs-sending flag, closes the screen and runs this;
	 * it takes precedence over saveFlow.
	 */
	private Runnable onComplete = null;
	/**
	 * Set once the privacy question has been asked, so later privacy changes on this screen are
	 * not asked about again.
	 */
	boolean privacyPromptShown = false;
	/**
	 * The patient's recorded referrals, filled and sorted in createLayout; they back the referral
	 * choices and the automatic link in onShown.
	 */
	DataList linkedReferrals = new DataList();
	private FuzzyDate dtEvent = null;
	PrivacySetting privacySetting = null;
	/**
	 * Privacy at open time; promptPrivacy compares the current setting against it with != to tell
	 * whether it changed.
	 */
	PrivacySetting originalPrivacy = null;
	private Referral linkedReferralIn = null;
	PrunitChoice contactMethod = null;
	PrunitChoice contactLocation = null;
	boolean visibleOnline = true;
	String visibleOnlineNotes = "";
	StaffRoleDefinition staffRole = null;
	/**
	 * Event type code, held boxed for the EventType chip binding and read unboxed through
	 * getEventTypeVal.
	 */
	private Long eventType = 0l;
	StaffRole authorisedBy = null;
	String locationComments = "";
	/**
	 * Working copies of the event's activities; edits stay here until saveEvent writes them into
	 * the patient's events.
	 */
	DataList activities = new DataList();
	/**
	 * Activities removed with RemoveActivity_ commands, kept so saveEvent can take them out of the
	 * patient's events.
	 */
	DataList removedActivities = new DataList();
	
	private EventDetailsScreen(boolean saveFlow, Runnable onComplete) {
		setTitleTx2("Event details");
		this.saveFlow = saveFlow;
		this.onComplete = onComplete;

		// Needs a current patient with an active event; both are dereferenced without a null
		// check.
		consultation = PatientCache.getCurrentPatient();
		event = consultation.getActiveEvent();
		
		dtEvent = event.getDtEvent();
		privacySetting = event.getVisibility();
		originalPrivacy = event.getVisibility();
		contactMethod = PrunitChoice.getById(event.getContactMethodUid());
		contactLocation = PrunitChoice.getById(event.getContactLocationUid());
		staffRole = StaffRoleDefinition.findByUniqueId(event.getStaffRoleUid());
		setEventTypeVal(event.getTypeCode());
		authorisedBy = StaffRole.findStaffRole(event.getAuthorisedByUid());
		locationComments = event.getLocationComments();
		// Determine whether this visibility was recorded during the active event save
		visibleOnline = event.isOnlineVisible();
		// A non-deleted visibility status created in this save means the event is hidden online,
		// with that status's text as the reason; without one the event counts as visible with no
		// reason.
		OnlineRecordVisibilityStatus insertModeNote = findInsertModeNote();
		if (insertModeNote != null) {
			visibleOnline = false;
			visibleOnlineNotes = insertModeNote.getNoteText();
		}
		else {
			visibleOnline = true;
			visibleOnlineNotes = "";
		}
		
		// Find recorded referrals
		DataList referrals = Referral.getRecordedReferrals(consultation);
		// The uid read from the event's location note is matched against the recorded referrals; a
		// blank value leaves no referral linked.
		String linkedReferralUid = event.getLocationNote();
		if (!StringUtils.isBlank(linkedReferralUid))
			linkedReferralIn = (Referral) BaseRecord2.findByUniqueId(linkedReferralUid, referrals);
		
		// Copy the activities
		this.activities = new DataList();
		
		DataList sourceActivities = event.getActivities();
		for (var i = 0; i < sourceActivities.size(); i++) {
			EventActivity activity = (EventActivity) sourceActivities.get(i);
			
			// Each activity is copied and pointed at the event, so amending or removing it here
			// leaves the event's own list alone until saved.
			activity = (EventActivity) activity.copy();
			activity.setEvent(event);
			
			activities.add(activity);
			}		
		}
	
	private OnlineRecordVisibilityStatus findInsertModeNote() {
		DataList statuses = consultation.getVisibilityStatuses(event.getUniqueId());
		if (statuses != null) {
			var cnt = statuses.size();
			for (var i = 0; i < cnt; i++) {
				OnlineRecordVisibilityStatus status = (OnlineRecordVisibilityStatus) statuses.get(i);
				if (!status.isDeleted() && status.getInsertModeCreatedThisSave())
					return status;
			}
		}
		return null;
	}

	@Override
	protected Widget2 createLayout() {	
		// ======================= General =======================
		layout4 = newFlexRow(Orientation.VERTICAL);
		
		// Widgets bind to this screen through setSourceProperty, so a name like DtEvent pairs with
		// getDtEvent and setDtEvent; renaming either side breaks the binding.
		dateTimeField = (DateFieldView) layout4.addWidget(newChoiceTx(DateInputType.DATE_TIME, "Event date & time"));
		dateTimeField.setSourceProperty("DtEvent"); 
		dateTimeField.setRequired(true);
				
		// ======================= Staff details =======================
		DelegatingLayout staffLayout = (DelegatingLayout) layout4.addWidget(newSectionHeader(Orientation.VERTICAL, "Staff"));
		
		TextItemView staffRoleField = (TextItemView) staffLayout.addWidget(newToggleTx("Staff role", true));
		staffRoleField.setSourceProperty("StaffRole");
		// When the event's current role is not among the enabled definitions it is inserted first,
		// so the existing value can still be shown and kept.
		AnswerMap roles = AnswerMap.fromValuesWithBlank(StaffRoleDefinition.getEnabledDefinitions());
		if (staffRole != null && !roles.containsValue(staffRole))
			roles.insertLabelled(0, staffRole, staffRole.getTitle());
		staffRoleField.setOptions(roles);
		
		TextItemView authorisedField = (TextItemView) staffLayout.addWidget(newToggleTx("Authorised by", true));
		authorisedField.setSourceProperty("AuthorisedBy");
		// Only roles holding the RetrievePatientRecords right can be chosen as authoriser.
		authorisedField.setOptions(StaffRole.buildLabelList(StaffRole.getRolesWithRight("RetrievePatientRecords"), true));
				
		// ======================= Location =======================
		DelegatingLayout locationLayout = (DelegatingLayout) layout4.addWidget(newSectionHeader(Orientation.VERTICAL, "Location"));
		
		PrunitChoiceField locationField = (PrunitChoiceField) locationLayout.addWidget(newLinkSimple("Location", "ContactLocation"));
		locationField.setSourceProperty("ContactLocation");

		TextInput locationCommentInput = (TextInput) locationLayout.addWidget(newTextFieldTx(true, "Comments"));
		locationCommentInput.setMaximumLength(60);
		locationCommentInput.setSourceProperty("LocationComments");

		// ======================= Contact & Linked referral =======================
		DelegatingLayout contactLayout = (DelegatingLayout) layout4.addWidget(newSectionHeader(Orientation.VERTICAL, "Contact"));
		
		PrunitChoiceField contactMethodField = (PrunitChoiceField) contactLayout.addWidget(newLinkSimple("Contact method", "ContactMethod"));
		contactMethodField.setSourceProperty("ContactMethod");
		
		ChipGroup eventTypeField = (ChipGroup) contactLayout.addWidget(new ChipGroup(this, false));
		eventTypeField.setRequired(true);
		eventTypeField.setSingleSelect(true);
		eventTypeField.setSourceProperty("EventType");
		eventTypeField.setOptions(Event.getEventTypes());
		
		TextItemView linkedReferralField = (TextItemView) contactLayout.addWidget(newToggleTx("Linked referral", true));
		linkedReferralField.setSourceProperty("LinkedReferralIn");		
		// The referral list is reloaded here and sorted with the referral order comparator before
		// the choices are built.
		linkedReferrals = Referral.getRecordedReferrals(consultation);
		linkedReferrals.sortBy(Referral.dRefOrderComparator, true);
		linkedReferralField.setOptions(buildReferralOptions());
			
		// ======================= Visibility =======================
		DelegatingLayout visibilityLayout = (DelegatingLayout) layout4.addWidget(newSectionHeader(Orientation.VERTICAL, "Visibility"));
		
		privacyField = (ChipGroup) visibilityLayout.addWidget(new ChipGroup(this, false));
		privacyField.setRequired(true);
		privacyField.setSingleSelect(true);
		privacyField.setSourceProperty("PrivacySetting");
		AnswerMap privacyOptions = AnswerMap.fromValues(PrivacySetting.getAll());
		privacyField.setOptions(privacyOptions);

		// The online-visibility toggle and reason exist only for final events; otherwise
		// visibleOnlineField stays null, which onResume, onPause and saveEvent check for.
		if (event.isEventFinal()) {
			visibleOnlineField = (EditableText) visibilityLayout.addWidget(newToggleWithLabel("Visible in the online record", false));
			visibleOnlineField.setSourceProperty("VisibleOnline");
			
			visibleOnlineNotesField = (TextInput) visibilityLayout.addWidget(newTextFieldTx(true, "Reason for hiding this consultation from the online record"));
			visibleOnlineNotesField.setMaximumLength(500);
			visibleOnlineNotesField.setSourceProperty("VisibleOnlineNotes"); 		
		}
		
		// ======================= Activities =======================
		DelegatingLayout activityLayout = (DelegatingLayout) layout4.addWidget(newSectionHeader(Orientation.VERTICAL, "Activities"));
		// Container for the activity chips, rebuilt by refreshActivities; the plus button below
		// sends the AddActivity command.
		activitiesLayout = (VerticalPanel) activityLayout.addWidget(newFlexRow(Orientation.VERTICAL)); 
		
		VerticalPanel p = (VerticalPanel) activityLayout.addWidget(newFlexRow(Orientation.HORIZONTAL), Alignment.END);		
		ImagePanel ip = (ImagePanel) p.addWidget(newStyledIconButton("plus_no_outline", IconSize.MEDIUM, IconTint.PRIMARY));
		ip.setActionCommand("AddActivity");
						
		refreshActivities();
		// ======================= End =======================

		setFloatingActionButtonLabel("Save", "fab_save");
		return layout4;
	}
	
	/**
	 * Builds the referral choices: a first blank entry with a null value allows no referral, then
	 * each referral in list order, with the translated [Ended] marker put before the name of any
	 * referral that has an end date.
	 */
	private AnswerMap buildReferralOptions() {
		var ended = Messages.translate("[Ended]");
		AnswerMap pp = new AnswerMap();
		pp.add(new ChoiceEntry(null, ""));
		for (var ri = 0; ri < linkedReferrals.size(); ri++) {
			Referral r = (Referral) linkedReferrals.get(ri);
			String prefix = "";
			if (!r.hasNoEndDate()) {
				prefix = ended;
			}
			// Mark referrals as ended if they are ended
			String service = StringUtils.concat(prefix, r.getDisplayName() );
			pp.add(new ChoiceEntry(r, service));
		}
		return pp;
	}
	private DateFieldView dateTimeField = null;
	ChipGroup privacyField = null;
	EditableText visibleOnlineField = null;
	private TextInput visibleOnlineNotesField = null;
	private VerticalPanel layout4 = null;
	private VerticalPanel activitiesLayout = null;
	
	/**
	 * Listeners are added here and removed in onPause, so they are registered only while the
	 * screen is active; the notes field and activity chips are refreshed so changes made while
	 * away show on return.
	 */
	@Override
	public void onResume() {
		super.onResume();	
		
		updateNotesVisibility();
		refreshActivities();

		privacyField.addListener(this);
		if (visibleOnlineField != null) {
			visibleOnlineField.addListener(this);
		}
	}
	
	@Override
	public void onPause() {
		privacyField.removeListener(this);
		if (visibleOnlineField != null) {
			visibleOnlineField.removeListener(this);
		}

		super.onPause();
	}
	
	/**
	 * Auto-links a referral only when none is linked, the prompt preference allows it and the
	 * ConsultationAutoLinkReferral setting is not never; with any setting other than true the link
	 * is made only for event type 0. It reads linkedReferrals, which createLayout fills.
	 */
	@Override
	public void onShown() {
		if (linkedReferralIn != null) {
			return;
		}
		
		if (!isAutoPromptEnabled()) {
			return;
		}

		String conAutoAssign = Session2.getCurrentUser().getString("ConsultationAutoLinkReferral");
		
		if (conAutoAssign.equals("never")) {
			return;
		}
		
		var shouldAutoAssign = (conAutoAssign.equals("true") || getEventTypeVal() == 0); 

		if (!shouldAutoAssign) {
			return;
		}
		
		linkedReferralIn = findSingleReferral();
	}

	/**
	 * Collects referrals without an end date; with none or one the list's getSingle result is
	 * returned, and with two or more no referral is chosen. For example, three referrals of which
	 * one is open give that one.
	 */
	private Referral findSingleReferral() {
		DataList referrals = new DataList();

		for (var i = 0; i < linkedReferrals.size(); i++) {
			Referral referral = (Referral) linkedReferrals.get(i);
			if (referral.hasNoEndDate()) {
				referrals.add(referral);
			}
		}

		// We know that there isn't more than one active referral, so just
		// return whatever we find.
		if (referrals.size() < 2) {
			return (Referral) referrals.getSingle();
		}

		return null;
	}

	@Override
	public boolean allowsBack() {
		// An event still unsaved is being shown within the patient save, so leaving by back is
		// refused with a message.
		if (event.isUnsaved()) {
			MessageDialog.showInfo("You cannot go back when event details are shown as part of patient save.");
			return false;
		}
		
		return super.allowsBack();
	}

	/**
	 * After the base field checks, EventActivity.validateEvent checks the event and its activities
	 * together; any non-blank message is shown as an error and blocks the save.
	 */
	@Override
	protected boolean validateScreen() {
		if (!super.validateScreen())
			return false;
		
		var validated = EventActivity.validateEvent(consultation, dtEvent, privacySetting, activities, contactMethod, linkedReferralIn, getEventTypeVal());
		if (!StringUtils.isBlank(validated)) {
			MessageDialog.showError(validated);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Splits validation in two: event rule failures block the save, while an activity problem only
	 * raises a question whose Continue anyway answer reaches saveEvent through
	 * EventDetailsSaveCallback; with no problem the callback is accepted at once.
	 */
	private void validateThenSave() {
		if (!super.validateScreen())
			return;
		
		var validated = EventActivity.validateEventRules(consultation, dtEvent, privacySetting, contactMethod, linkedReferralIn, getEventTypeVal());
		if (!StringUtils.isBlank(validated)) {
			MessageDialog.showError(validated);
			return;
		}

		var validation = EventActivity.validateActivities(activities, contactMethod);
		
		ShareDecision callback = new EventDetailsSaveCallback(this);
		if (!StringUtils.isBlank(validation)) {
			MessageDialog.showConfirm(callback, Messages.translate("Error"), validation, Messages.translate("Continue anyway"), Messages.translate("Cancel"), -1);
		} else {
			callback.accept();
		}
	}

	/**
	 * Writes each screen value back to the event; a missing contact method, location, referral,
	 * staff role or authoriser is stored as an empty uid.
	 */
	final void saveEvent() {
		event.setDtEvent(dtEvent);
		event.setPrivacySetting(privacySetting);
		event.setTypeCode(getEventTypeVal());
		event.setLocationComments(locationComments);
		if (contactMethod != null) { event.setContactMethodUid(contactMethod.getUniqueId()); }
		else { event.setContactMethodUid("");}
		if (contactLocation != null) { event.setContactLocationUid(contactLocation.getUniqueId()); }
		else { event.setContactLocationUid(""); }
		if (linkedReferralIn != null) { event.setLinkedReferralUid(linkedReferralIn.getUniqueId()); }
		else { event.setLinkedReferralUid(""); }
		if (staffRole != null) { event.setStaffRoleUid(staffRole.getUniqueId()); }
		else { event.setStaffRoleUid(""); }
		if (authorisedBy != null) { event.setAuthorisedByUid(authorisedBy.getUniqueId()); }
		else { event.setAuthorisedByUid(""); }
		// Online visibility is written only when its toggle was built, which happens for final
		// events.
		if (visibleOnlineField != null) { Event.updateNoteVisibility(event, consultation, visibleOnline, visibleOnlineNotes, true); }

		// Removed activities are taken out of the patient's events, then each remaining one is
		// added or replaced, getting a new uid first if it has none.
		DataList between = consultation.getEvents();
		between.removeAll(removedActivities);

		for (var ti = 0; ti < activities.size(); ti++) {
			EventActivity activity = (EventActivity) activities.get(ti);
			if (activity.getUniqueId() == null) {
				activity.assignNewUniqueId();			
			}
			
			between.addOrReplace(activity);
		}

		
		event.setDirty(true);

		// Completion depends on how the screen was opened: a completion callback wins, then the
		// save flow, and otherwise the screen closes here only when relaxed validation is on.
		if (onComplete != null) {
			event.setNeedsSending(false);
			finish();
			onComplete.run();
		} else if (saveFlow) {
			PatientCache.finishPatientWithCallback(consultation, true, new DateFiltersRefreshRunnable(this));
		} else if (ClientProperties.getBoolean(ConfigKey.BRIGID_RELAXED_EVENT_DETAILS_VALIDATION)){
			finish();
		}
	}

	@Override
	public void onSelect(DataConnect s) {
		// Fields are told apart by identity, since this same listener is registered on the privacy
		// chips and the visibility toggle.
		if (s == privacyField) {
			promptPrivacy();
		} else if (s == visibleOnlineField) {
			updateNotesVisibility();
		} else
			Log.debug("Unhandled dataconnect " + s);
	}

	/**
	 * The hiding reason is shown only while the event is not visible online; with no reason field
	 * nothing happens.
	 */
	private void updateNotesVisibility() {
		if (visibleOnlineNotesField != null)
			visibleOnlineNotesField.setVisible(!visibleOnline);
	}

	private void promptPrivacy() {
		// Asks only on the first change away from the opening setting. Each known setting picks
		// its confirmation text; null rejects through the callback without asking, and any other
		// value is logged and asked with an empty message.
		if (privacySetting != originalPrivacy && !privacyPromptShown) {
			ShareDecision callback = new DateFiltersConfirmListener(this);
			var message = "";

			if (privacySetting == PrivacySetting.NORMAL)
				message = ConsentMessages.getShareConfirmMessage(true);
			else if (privacySetting == PrivacySetting.PRIVATE)
				message = ConsentMessages.getPrivateConfirmMessage(true);
			else if (privacySetting == PrivacySetting.SAFEGUARDING)
				message = ConsentMessages.getSafeguardingConfirmMessage(true);
			else if (privacySetting == null) {
				callback.reject();
				return;
			} else
				Log.debug("Unknown privacy setting " + privacySetting);

			// Carriage return plus newline pairs are replaced before lone newlines, so "A\r\nB"
			// becomes "A<BR>B" rather than leaving a stray carriage return.
			var html = message.replaceAll("\\r\\n", "<BR>").replaceAll("\\n", "<BR>");

			MessageDialog.showQuestion(callback, "Question", RichText.fromHtml(html), "Yes", "No", -1);
			privacyPromptShown = true;
		}
	}

	@Override
	protected DataList getToolbarButtonsImpl() {
		// One overflow-only toolbar button, whose label Apply template arrives in
		// handleCustomButton as the command.
		return DataList.singleton(SearchToolbarButton.create(null, "Apply template", ToolbarVisibility.OVERFLOW_ONLY, true));
	}
	
	@Override
	public boolean handleCustomButton(String command) {
		if (command.equals("Save")) {
			// With both relaxed-validation settings on, saving goes through validateThenSave;
			// otherwise full validation must pass and the screen closes after saveEvent.
			if ((ClientProperties.getBoolean(ConfigKey.BRIGID_RELAXED_EVENT_DETAILS_VALIDATION)) && (ClientProperties.getBoolean(ConfigKey.BRIGID_RELAXED_EVENT_DETAILS_VALIDATION_MK2))){ 
				validateThenSave();
			} else if (validateScreen()) {
				saveEvent();

				finish();
			}
		} else if (command.equals("AddActivity")) {
			// A new activity starts with the event's contact method and is opened for editing
			// together with the activity list.
			EventActivity ea = EventActivity.createForEvent(event);
			if (contactMethod != null)
				ea.setMethod(contactMethod.getUniqueId());
			
			MobileActivityEditScreen.show(ea, activities);
			
		} else if (command.startsWith("RemoveActivity_")) {
			// The suffix is the chip index set in refreshActivities, so RemoveActivity_2 removes
			// the third activity; the removed one is remembered for saveEvent and the chips are
			// rebuilt so later indices shift down.
			String substring = command.substring("RemoveActivity_".length());
			EventActivity activity = (EventActivity) activities.remove(Integer.parseInt(substring));
			removedActivities.add(activity);
			refreshActivities();
			} 
		else if (command.startsWith("AmendActivity_")) {
			String substring = command.substring("AmendActivity_".length());
			EventActivity activity = (EventActivity) activities.get(Integer.parseInt(substring));

			MobileActivityEditScreen.show(activity);
		} 
		else if (command.equals("Apply template"))
			applyTemplate();
		else
			return super.handleCustomButton(command); 

		return true;
	}
	
	private void applyTemplate() {		
		// Offers the available event templates; the choice comes back through a
		// ContextLoadCallback holding this screen.
		DataList templates = ChoiceEntry.fromList(EventTemplate.getAvailableTemplates());
		CacheFacade.getStore().showSelector(Messages.translate("Select a template to apply"), templates, new ContextLoadCallback(this));
	}
	
	/**
	 * Rebuilds every activity chip from scratch, because each chip's amend and remove commands
	 * carry its current list index. The summary joins the present lines with newlines and always
	 * ends with the minutes, so an activity with a summary, no contact, a method and 30 minutes
	 * shows three lines.
	 */
	final void refreshActivities() {
		// Remove all
		activitiesLayout.clear();
		
		for (var i = 0; i < activities.size(); i++) {
			EventActivity cc = (EventActivity) activities.get(i);
			
			// Compose the summary for this activity
			var summ = new DataList();
				
			summ.addIfPresent(cc.getActivitySummary());
			summ.addIfPresent(cc.getWithChoiceText());
			summ.addIfPresent(cc.getMethodText());
			summ.add(Messages.translateWithArg("{0} minutes", cc.getMinutes()));
			
			var t = DataList.join((Collection) summ, "\n");
		
			ChipView label = new ChipView(this);
			label.setText((CharSequence) t);
			label.setActionCommand("AmendActivity_" + i);
			label.setRemoveCommand("RemoveActivity_" + i);

			activitiesLayout.addWidget(label);
			}
		}

	public FuzzyDate getDtEvent() {
		return dtEvent;
	}

	public void setDtEvent(FuzzyDate dtEvent) {
		this.dtEvent = dtEvent;
	}

	public PrivacySetting getPrivacySetting() {
		return privacySetting;
	}

	public void setPrivacySetting(PrivacySetting privacySetting) {
		this.privacySetting = privacySetting;
	}

	public PrunitChoice getContactMethod() {
		return contactMethod;
	}

	public void setContactMethod(PrunitChoice contactMethod) {
		this.contactMethod = contactMethod;
	}

	public PrunitChoice getContactLocation() {
		return contactLocation;
	}

	public void setContactLocation(PrunitChoice contactLocation) {
		this.contactLocation = contactLocation;
	}

	public Referral getLinkedReferralIn() {
		return linkedReferralIn;
	}

	public void setLinkedReferralIn(Referral linkedReferralIn) {
		this.linkedReferralIn = linkedReferralIn;
	}

	public boolean getVisibleOnline() {
		return visibleOnline;
	}

	public void setVisibleOnline(boolean visibleOnline) {
		this.visibleOnline = visibleOnline;
	}

	public String getVisibleOnlineNotes() {
		return visibleOnlineNotes;
	}

	public void setVisibleOnlineNotes(String visibleOnlineNotes) {
		this.visibleOnlineNotes = visibleOnlineNotes;
	}

	public StaffRoleDefinition getStaffRole() {
		return staffRole;
	}

	public void setStaffRole(StaffRoleDefinition staffRole) {
		this.staffRole = staffRole;
	}

	public Long getEventType() {
		return eventType;
	}

	public void setEventType(Long eventType) {
		this.eventType = eventType;
	}

	public StaffRole getAuthorisedBy() {
		return authorisedBy;
	}

	public void setAuthorisedBy(StaffRole authorisedBy) {
		this.authorisedBy = authorisedBy;
	}	

	public String getLocationComments() {
		return locationComments;
	}

	public void setLocationComments(String locationComments) {
		this.locationComments = locationComments;
	}

	/**
	 * Primitive views of eventType used by the screen's own code, while the EventType binding uses
	 * the boxed getter and setter.
	 */
	public long getEventTypeVal() {
		return eventType;
	}

	public void setEventTypeVal(long eventType) {
		this.eventType = eventType;
	}

	/**
	 * Opens the screen for the current patient's active event, inside the patient save flow when
	 * saveFlow is true.
	 */
	public static void show(boolean saveFlow) {
		ScreenNavigator.push(new EventDetailsScreen(saveFlow, null));
	}

	/**
	 * Opens the screen outside the save flow; saveEvent closes it and then runs onComplete.
	 */
	public static void show(Runnable onComplete) {
		ScreenNavigator.push(new EventDetailsScreen(false, onComplete));
	}

	/**
	 * Offers the screen only when a prompt setting is on, the session is ready, the user's
	 * preference allows it, the patient and event exist, the event is saved and this screen is not
	 * already current.
	 */
	public static boolean shouldShow(Patient consultation, Event event) {
		if (!isPromptEnabled()) {
			return false;
		}
		
		if (!Session2.isReady()) {
			return false;
		}

		if (!isAutoPromptEnabled()) {
			return false;
		}

		if (consultation == null) {
			return false;
		}

		if (event == null) {
			return false;
		}

		if (event.isUnsaved()) {
			return false;
		}

		if (ScreenNavigator.getCurrent() instanceof EventDetailsScreen) {
			return false;
		}

		return true;
	}

	/**
	 * A preference of No turns prompting off, and SaveTeam keeps it on only for members of a key
	 * team; any other value leaves it on.
	 */
	private static boolean isAutoPromptEnabled() {
		String listPref = Session2.getCurrentUser().getString("BrigidPromptForEventDetails");

		if (listPref.equals("No")) {
			return false;
		} else if (listPref.equals("SaveTeam") && !hasKeyTeam()) {
			return false;
		}

		return true;
	}

	/**
	 * Looks through the team codes in the session list KeyTeamsToDisplayEventDetailsOnSave for one
	 * the current user belongs to.
	 */
	private static boolean hasKeyTeam() {
		DataList teams = Session2.getList("KeyTeamsToDisplayEventDetailsOnSave");
		for (int i = 0; i < teams.size(); i++) {
			String code = (String) teams.get(i);
			if (TeamMember.isCurrentUserInTeam(code)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * On when either of the two automatic event details settings is on.
	 */
	public static boolean isPromptEnabled() {
		return ClientProperties.getBoolean(ConfigKey.ALLOW_SHOW_EVENT_DETAILS_AUTOMATICALLY) || ClientProperties.getBoolean(ConfigKey.ALLOW_SHOW_EVENT_DETAILS_AUTOMATICALLY_MK2);
	}

	/** Whether the event details screen is offered at all (same as isPromptEnabled). */
	public static boolean isAvailable() {
		return isPromptEnabled();
	}

	/**
	 * Gives the same result as isPromptEnabled.
	 */
	public static boolean isReady() {
		return isPromptEnabled();
	}

	/** Shows the page's current values in its fields. */
	public void updateFields() {
		refreshLayout();
	}
}
