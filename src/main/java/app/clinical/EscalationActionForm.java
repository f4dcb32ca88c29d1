/*
 * Card that records what was done about one escalation outcome, using a three-way status selector,
 * a reason and an action choice that each appear only for their matching status, and free-text
 * notes. Each input is bound by property name to this card's own getter and setter pairs. Changing
 * the status re-runs the visibility rule through onSelect, and applyToRecord later copies the
 * chosen values onto an Escalation model. initialise needs the layout to exist already, because it
 * registers the listener on the status selector.
 */
package app.clinical;

public class EscalationActionForm
		extends BaseCard
		implements SelectionListener, Renderable {

	public EscalationActionForm(MobileScreen parent, ScoringGroupOutcome outcome){
		super(parent);
		// Keys this card's shadow state by the outcome's unique id before the layout is built.
		setShadowMapKey(BaseRecord2.getUniqueIdOf(outcome));
		prepareLayout();
	}

	/**
	 * Starts on the first status option, so a new card shows neither the reason field nor the
	 * action field.
	 */
	private String actionStatus = "Action required";
	private PrunitChoice pcReasonActionNotRequired = null;
	private PrunitChoice pcOutcome = null;
	private String notes = "";

	/**
	 * Builds the status selector and its dependent fields.
	 * @param parentLayout
	 */
	@Override
	protected Widget buildLayout(MobileScreen parentLayout){

		DelegatingLayout vLayout = parentLayout.newSectionLayout(Orientation.VERTICAL);
		vLayout.add(Colours.OFF_WHITE);

		lifecycleHandler = parentLayout.newToggleTx("Action Status", false);
		lifecycleHandler.setOptions(buildStatusOptions());
		// The option keys from buildStatusOptions are the exact strings that updateVisibility and
		// applyToRecord compare against.
		setupField(lifecycleHandler, "ActionStatus");
		lifecycleHandler.setEditable(true);
		vLayout.add(lifecycleHandler);

		reasonField = parentLayout.newLinkSimple("Reason", "EscalationReasonNoActionRequired");
		setupField(reasonField, "PcReasonActionNotRequired");
		reasonField.setMandatory(true);
		vLayout.add(reasonField);

		outcomeField = parentLayout.newLinkSimple("Action performed", "EscalationActionTaken");
		setupField(outcomeField, "PcOutcome");
		outcomeField.setMandatory(true);
		vLayout.add(outcomeField);

		notesField = parentLayout.newTextFieldTx(true, "Notes");
		setupField(notesField, "Notes");
		notesField.setMaximumLength(500);
		vLayout.add(notesField);


		return vLayout;
	}

	private PrunitChoiceField reasonField = null;
	private PrunitChoiceField outcomeField = null;
	private TextInput notesField = null;
	private TextItemView lifecycleHandler = null;

	@Override
	public void initialise(){
		super.initialise();
		lifecycleHandler.addListener(this);
		// Applies the starting status once, because no selection event has fired yet.
		updateVisibility();
	}

	@Override
	public void uninitialise(){
		super.uninitialise();
		// Pairs with the addListener in initialise, so a torn-down card stops reacting to status
		// changes.
		lifecycleHandler.removeListener(this);
	}

	private AnswerMap buildStatusOptions(){
		AnswerMap options = new AnswerMap();
		options.addLabelledFormatted("Action required", "Action required");
		options.addLabelledFormatted("Action not required", "Action not required");
		options.addLabelledFormatted("Action already completed", "Action already completed");
		return options;
	}

	private void updateVisibility(){
		// For example, "Action not required" shows only the reason, "Action already completed"
		// shows only the action performed, and "Action required" hides both.
		boolean show = !actionStatus.equals("Action not required");
		reasonField.setVisible(!show);

		show = actionStatus.equals("Action already completed");

		outcomeField.setVisible(show);
	}

	@Override
	public void onSelect(DataConnect requester){
		if(requester == lifecycleHandler){
			updateVisibility();
		}else{
			// Only the status selector is expected to report here, and any other requester is
			// reported as unrecognised.
			DataConnectAdapter.reportUnrecognised(requester);
		}
	}

	/**
	 * Writes nothing for "Action required". For the other two statuses it stamps the current user
	 * as both the action-taker and the recorder, then stores the unique id of the matching choice,
	 * so that choice must already be set.
	 */
	public void applyToRecord(Escalation escalation){
		// Populate fields on the model, ready for saving.
		if(actionStatus.equals("Action not required")){
			String choiceUid = pcReasonActionNotRequired.getUniqueId();

			escalation.setActionTakenStaff(StaffDateValue.forCurrentUser());
			escalation.setActionTakenRecordedBy(StaffDateValue.forCurrentUser());
			escalation.setNoActionReason(choiceUid);

		}else if(actionStatus.equals("Action already completed")){

			String choiceUid = pcOutcome.getUniqueId();

			escalation.setActionTakenStaff(StaffDateValue.forCurrentUser());
			escalation.setActionTakenRecordedBy(StaffDateValue.forCurrentUser());
			escalation.setActionTakenChoiceUid(choiceUid);
		}
	}

	/**
	 * Binds the field to this card under the given property name. For card fields it also builds a
	 * child shadow key, so a parent key "K" and the property "Notes" give "K_Notes".
	 */
	private void setupField(DataConnect field, String property){
		field.setSourceProperty(property);
		field.setSourceObject(this);

		if(field instanceof BaseCard){
			BaseCard bc = (BaseCard) field;
			String parentKey = getSourcePropertyShadowMapKey();
			bc.setShadowMapKey(StringUtils.join("_", new String[]{parentKey, property}));
		}
	}

	public String getActionStatus(){
		return actionStatus;
	}

	public void setActionStatus(String val){
		actionStatus = val;
	}

	public PrunitChoice getPcReasonActionNotRequired(){
		return pcReasonActionNotRequired;
	}

	public void setPcReasonActionNotRequired(PrunitChoice val){
		pcReasonActionNotRequired = val;
	}

	public PrunitChoice getPcOutcome(){
		return pcOutcome;
	}

	public void setPcOutcome(PrunitChoice val){
		pcOutcome = val;
	}

	public String getNotes(){
		return notes;
	}

	public void setNotes(String val){
		notes = val;
	}

}
