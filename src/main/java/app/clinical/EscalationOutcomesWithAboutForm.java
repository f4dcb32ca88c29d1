/*
 * Screen that records escalations for a patient, either for the outcomes of a due observation
 * action item or, when there is no action item, along a manually chosen escalation path.
 * createLayout builds a header or a path selector, one EscalationCreateForm section per outcome
 * through refreshOutcomes, a countersign panel when the observation has unsaved changes, and a
 * next-due card with guidance, chart and exception buttons. Button labels are routed through
 * handleCustomButton, and Save validates, then either countersigns or saves directly.
 * saveEscalations clears the linked escalations, lets each section create its own, then records
 * the countersigner, the next-due data and the outcomes before finishing.
 */
package app.clinical;

public final class EscalationOutcomesWithAboutForm extends MobileScreen implements SelectionListener {

	public EscalationOutcomesWithAboutForm(ActionItem actionItem, Patient patient){
		this.actionItem = actionItem;
		this.patient = patient;

		if(actionItem == null) {
			setTitleTx2("Manual Escalation");
		}else{
			setTitleTx2("Outcomes");
			escalationId = actionItem.getDueTime(patient);
		}

		// The patient must be non-null, because its id is read here.
		setPatientId(patient.getUniqueId());
		setSavePatientWhenFinished(true);
	}

	@Override
	protected Widget2 createLayout(){
		BoxLayout2 root = newFlexRow(Orientation.VERTICAL);

		ScoringGroupPerform perform = getObservation();


		// A non-null observation means there is an action item, since getObservation returns null
		// without one. Manual mode shows the path selector instead.
		if(perform != null){
			DelegatingLayout headerPanel = newSectionLayout(Orientation.VERTICAL);
			headerPanel.add(new Colours(actionItem.getFrequency()));
			headerPanel.setSpacing(Spacing.DEFAULT);

			TextView title = newLabel(perform.getTitle(), 1);
			title.setStyle(TextStyle.BODY_LARGE);
			headerPanel.add(title, Alignment.CENTRED);
			headerPanel.add(newLabel(perform.getScoringGroup().getName(), 0), Alignment.CENTRED);
			headerPanel.add(newLabel(TranslationCalls.translateWithArg("Due at {0}", actionItem.getDate().toTimeString()), 1), Alignment.CENTRED);

			BoxLayout2 headerRow = newFlexRow(Orientation.HORIZONTAL);
			headerRow.add(headerPanel);

			root.add(headerRow, Alignment.CENTRED);

		}else{
			// Path selector bound to the ManualEscalationPathUid property. It is listened to only
			// between onResume and onPause.
			lifecycleHandler = newToggleTx("Escalation Path", true);
			lifecycleHandler.setOptions(EscalationPath.getPathMap());
			lifecycleHandler.setSourceProperty("ManualEscalationPathUid");
			lifecycleHandler.setEditable(true);
			root.add(lifecycleHandler);
		}

		outcomeLayout = newFlexRow(Orientation.VERTICAL);
		root.add(outcomeLayout);
		// outcomeLayout must exist before refreshOutcomes fills it.
		refreshOutcomes();

		// Countersigning is offered only when the observation has unsaved changes. The candidates
		// are the staff in the roles named by the ObsRolesCanCountersign setting, plus the
		// countersign teams.
		if(perform != null && perform.isDirty()){
			countersignPanel = new CountersignPanel(this);
			root.add(countersignPanel);
			countersignPanel.setVisible(true);

			DataList countersigners = StaffRole.getStaffByRole(Session2.getSettingValue("ObsRolesCanCountersign"));
			countersigners.addOrReplaceAll(Team.getObsCountersignTeams());
			countersignPanel.setUserList(countersigners);
		}

		if(perform != null){
			DelegatingLayout scoringRow = root.add(newSectionLayout(Orientation.VERTICAL));
			ScoringGroup group = perform.getScoringGroup();
			FuzzyDate dueDate = actionItem.getDate();
			String uniqueId = group.getUniqueId();

			LinkedEntity linkedEntity = new LinkedEntity(uniqueId, "ScoringGroup");

			scoringPanel = scoringRow.add(new NextDueCard(this, linkedEntity, dueDate, escalationId, null, null, actionItem));

			root.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "View Escalation Guidance"));
			root.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "View Chart"));
			root.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "View Exceptions"));

			if(CountryConfig.isNationalHealthRegion()){
				root.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "About"));
			}
		}

		// The floating button's label is also the key that handleCustomButton matches.
		setFloatingActionButtonTx("Save");

		return root;
	}

	@Override
	public Colours getListState(Widget2 widget){
		return Colours.OFF_WHITE;
	}

	private void refreshOutcomes(){
		// Clearing first lets a path change rebuild the sections without making duplicates.
		outcomeLayout.clear();
		if(actionItem != null){
			DataList items = actionItem.getItems();
			// A null item list produces no sections, and the debug log is the only sign of it.
			if(items == null){
				Log.debug("Got to PxSObsRecordEscalations, but the multiple outcome preference is off - turn the preference on!");
				return;
			}
			for(int i = 0; i < items.size(); i++){
				addEscalationFor((ScoringGroupOutcome) items.get(i));
			}
		}else{
			// Manual mode shows no section until a path is chosen, and then a single section with
			// no outcome.
			if(!StringUtils.isBlank(manualEscalationPathUid)){
				addEscalationFor(null);
			}
		}
	}

	/**
	 * With an action item, a child escalation found for the outcome's scoring group replaces it;
	 * manual mode passes a null action. Teams are added here only when the EnableEscalationsTasks
	 * setting is on and needsEscalation holds, and a section with no teams is left out.
	 */
	private void addEscalationFor(ScoringGroupOutcome outcome){

		ActionItem action = actionItem;
		if(actionItem != null){
			ActionItem found = EscalationRules.findChildEscalation(outcome.getScoringGroup(), actionItem);
			if(found != null){
				action = found;
			}
		}

		EscalationCreateForm section = new EscalationCreateForm(this, outcome, action);
		if(Session2.isSettingEnabled("EnableEscalationsTasks")){
			if(needsEscalation(outcome)){
				addOutcomeEscalations(outcome, section);
			}
		}
		if(section.hasTeams()){
			outcomeLayout.add(section);
		}

	}

	/**
	 * For example, an outcome with blank label text and a blank path uid returns false, so no
	 * teams are added for it.
	 */
	private boolean needsEscalation(ScoringGroupOutcome outcome){
		// Manual escalation always has an escalation.
		if(outcome == null){
			return true;
		}

		// Otherwise the outcome needs a team or an escalation path.

		String labelText = outcome.getLabelText();
		String pathUid = outcome.getEscalationPathUid();

		boolean forText = !StringUtils.isBlank(labelText);
		boolean forUid = !StringUtils.isBlank(pathUid);

		return forText || forUid;
	}

	private void addOutcomeEscalations(ScoringGroupOutcome outcome, EscalationCreateForm section){
		// An outcome's own path uid replaces the manual one.
		String pathUid = manualEscalationPathUid;
		if(outcome != null){
			pathUid = outcome.getEscalationPathUid();
		}

		if(!StringUtils.isBlank(pathUid)){

			EscalationPath path = EscalationPath.getById(pathUid);

			// A path uid that no longer resolves falls back to a single backstop entry, labelled
			// with the translated "Deleted path".
			if(path == null){
				MessageDialog.show("One or more outcomes are configured to escalate along an Escalation Path that has been deleted. The escalation(s) will be sent to the backstop team.");
				addBackstopEscalation(section, TranslationCalls.translate("Deleted path"), null, null);
				return;
			}

			DataList targets = path.getUnlinkedPaths();

			Patient currentPatient = PatientCache.getCurrentPatient();

			// Manual escalations use a default session; outcomes resolve their own.
			Session3 session = SessionManager.newSession(EscalationRules.manualEscalationText());
			if(outcome != null){
				// A non-null outcome only comes from an action item, so the item's owner supplies
				// the rule context.
				ActionContext context = actionItem.getOwner();
				session = EscalationRules.buildRuleSummary(outcome, actionItem, context);
			}

			// Each resolved ColumnMapping becomes either a team entry or, when it is nullable, a
			// backstop entry.
			DataList resolved = ScheduleBuilder.buildEntries(null, targets, currentPatient, session);

			for(int i = 0; i < resolved.size(); i++){
				addEscalationTarget(section, (ColumnMapping) resolved.get(i));
			}
		}else{
			if(outcome != null){
				// With no path, the outcome's label text is passed as the team uid, which is used
				// to look up the team name and the on-shift staff.
				addTeamEscalation(section, outcome.getLabelText());
			}
		}
	}

	/**
	 * Adds an escalation to the backstop team.
	 */
	private void addBackstopEscalation(EscalationCreateForm section, String label, String server, EscalationStep path){
		// The backstop team uid comes from the current user's EscalationBackstopTeam value. If no
		// team resolves, the warning is shown and the entry keeps the translated "Unassigned"
		// name.
		String backstopUid = Session2.getCurrentUser().getStringValue("EscalationBackstopTeam");
		// Try to resolve the backstop team.
		Team backstop = (Team) EntityDatabase.getInstance().findEntity(94, backstopUid);
		String backstopName = TranslationCalls.translate("Unassigned");
		if(backstop == null){
			MessageDialog.showWithTitle(TranslationCalls.translate("Warning"), TranslationCalls.translate("Trying to escalate to the backstop team but there isn't one. You should set a backstop team by logging in to SystmOne and going to Organisation Preferences > eObs > eObs Escalations. This escalation will be left unassigned."));
		}else{
			backstopName = backstop.getTeamName();
		}

		DataList assignedList = ShiftDetail.findByTeam(backstopUid);

		// The label joins the caller's label and the team name, for example "Deleted path >
		// Unassigned". The last argument is true only for backstop entries.
		section.addTeam(StringUtils.join(" > ", new String[]{label, backstopName}),
			assignedList, path, true);
	}

	private void addTeamEscalation(EscalationCreateForm section, String teamUid){
		DataList assignedList = ShiftDetail.findByTeam(teamUid);
		section.addTeam(Team.getTeamNameById(teamUid), assignedList, null, false);
	}

	private void addEscalationTarget(EscalationCreateForm section, ColumnMapping instruction){
		EscalationStep step = (EscalationStep) instruction.getType();
		String title = ScheduleBuilder.describePath(step);
		String server = ((RichText) instruction.getConstraint()).getServer();

		// A nullable instruction goes to the backstop team, labelled with the step's path
		// description. Otherwise the instruction's columns stand in for the on-shift list.
		if(instruction.isNullable()){
			addBackstopEscalation(section, title, server, step);

		}else{
			section.addTeam(title, instruction.getColumns(), step, false);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// The selector exists only in manual mode, so only then is the listener added here and
		// removed in onPause.
		if(lifecycleHandler != null){
			lifecycleHandler.addListener(this);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		if(lifecycleHandler != null){
			lifecycleHandler.removeListener(this);
		}
	}

	@Override
	public boolean handleCustomButton(String label){
		// Labels must match the button texts exactly. Any other label returns false and is left
		// unhandled.
		if(label.equals("View Escalation Guidance")){
			viewEscalationGuidance();
		}else if(label.equals("View Chart")){
			viewChart();
		}else if(label.equals("View Exceptions")){
			viewExceptions();
		}else if(label.equals("Save")){
			confirmSave();
		}else if(label.equals("About")){
			showAbout();
		}else{
			return false;
		}

		return true;
	}

	private void confirmSave(){
		// Nothing is saved if validation fails. With a countersign panel, saving waits for the
		// callback, which saves only when the confirmation is true.
		if(!validateScreen()){
			return;
		}

		if(countersignPanel != null){
			countersignPanel.countersign(new AboutFormSaveListener(this));
		}else{
			saveEscalations();
		}
	}

	final void saveEscalations(){
		// The existing linked escalations are cleared before the sections create theirs again.
		Escalation.clearLinkedItems(patient);

		// The escalation sections create their own escalations.
		saveChildEscalations();

		if(actionItem != null){
			ScoringGroupPerform perform = getObservation();
			// The countersign panel was created only because the observation was dirty at layout
			// time, so the countersigner id is read from it here.
			if(perform.isDirty()){
				perform.setContextIdCountersigned(countersignPanel.getCountersignerId());
				perform.setDirty(false);
			}
		}

		if(scoringPanel != null){
			scoringPanel.saveTo(patient);
		}

		if(actionItem != null){
			DataList items = actionItem.getItems();
			for(int i = 0; i < DataList.sizeSafe(items); i++){
				ScoringGroupOutcome item = (ScoringGroupOutcome) items.get(i);
				item.applyTo(patient);
			}
		}

		// finish runs last, after all records have been written.
		finish();
	}

	private void saveChildEscalations(){
		// Every child of outcomeLayout is an EscalationCreateForm, because only addEscalationFor
		// adds to it.
		DataList children = outcomeLayout.getChildren();
		for(int i = 0; i < children.size(); i++){
			EscalationCreateForm child = (EscalationCreateForm) children.get(i);
			child.createEscalation(patient);
		}
	}

	private CountersignPanel countersignPanel = null;
	private TextItemView lifecycleHandler = null;
	private BoxLayout2 outcomeLayout = null;

	private NextDueCard scoringPanel = null;

	private void viewEscalationGuidance(){
		ScoringGroupPerform perform = getObservation();
		// Guidance, chart and exceptions do nothing in manual mode, which has no observation.
		if(perform != null){
			perform.refreshScoringGroup();
		}
	}

	private void viewChart(){
		ScoringGroupPerform perform = getObservation();
		if(perform != null){
			ObservationsView.openScreen(perform.getScoringGroup().getUniqueIdAndTagName(), getPatientId(), false, false);
		}
	}

	private void viewExceptions(){
		ScoringGroupPerform perform = getObservation();
		if(perform != null){
			ExceptionReportScreen.showExceptions(perform.getScoringGroup());
		}
	}

	private void showAbout(){
		// Outside the alternate region check, only a debug line is written.
		if(CountryConfig.isNationalHealthRegionAlt()){
			AboutView.isReady();
		}else{
			Log.debug("Medical devices need conformance information in this country, but we haven't handled this case for eObs outcomes!");
		}
	}

	private ScoringGroupPerform getObservation(){
		if(actionItem != null){
			return (ScoringGroupPerform) actionItem.getOwner();
		}

		return null;
	}

	@Override
	public void onSelect(DataConnect connect){
		if(connect == lifecycleHandler){
			// The sections are rebuilt only when the chosen path differs from the last one
			// applied. Both values start empty, so making no path choice changes nothing.
			if(!manualEscalationPathUid.equals(appliedPathUid)){
				refreshOutcomes();
				appliedPathUid = manualEscalationPathUid;
			}
		}else{
			DataConnectAdapter.reportUnrecognised(connect);
		}
	}

	public String getManualEscalationPathUid(){
		return manualEscalationPathUid;
	}

	public void setManualEscalationPathUid(String value){
		manualEscalationPathUid = value;
	}

	private String manualEscalationPathUid = "";

	private String appliedPathUid = "";

	private ActionItem actionItem = null;
	private Patient patient = null;

	// Computed from the action item; stays -1 for manual escalations.
	private long escalationId = -1;

}
