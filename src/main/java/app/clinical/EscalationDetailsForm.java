package app.clinical;

/**
 * One collapsible escalation section for a single team. Its fields read and write the Get/Set
 * properties below by name.
 */
class EscalationDetailsForm
	extends CompoundWidgetBase
	implements SelectionListener, SourceObject 
{
	private String title = null;
	private DataList users = null;
	private String teamId = "";
	private String categoryCode = null;
	private EscalationStep linkedRecord = null;
	private UniqueEntity team = null;
	private ActionItem teamSelector = null;
	
	private String actionStatus = "Action required";
	private PrunitChoice pcReasonActionNotRequired = null;
	private PrunitChoice pcOutcome = null;
	private String notes = "";
	
	
	/**
	 * Basic constructor.
	 * 
	 * @param screen Screen hosting this widget.
	 * @param source The rules object creating the escalation.
	 * @param teamId team ID to assign escalation to.
	 * @param users List of users to assign to this escalation.
	 */
	public EscalationDetailsForm(MobileScreen screen, ScoringGroupOutcome source, String title, String teamId, DataList users, String categoryCode, UniqueEntity team, EscalationStep linkedRecord, ActionItem teamSelector)
	{
		super(screen);
		
		this.title = title;
		this.users = users;
		this.categoryCode = categoryCode;
		this.team = team;
		this.linkedRecord = linkedRecord;
		this.teamSelector = teamSelector;
		this.teamId = teamId;
		
		// The key is set before prepareLayout, so it is in place before any field is bound.
		setShadowMapKey(buildShadowKey(source, teamId, linkedRecord));
		
		prepareLayout();
	}
	
	/**
	 * Build a shadow map key which uniquely specifies this descriptor. 
	 * 
	 * @param source The source rules object.
	 * @param teamId The team ID this escalation is assigned to.
	 * @param linkedRecord The escalation step associated with this escalation.
	 * @return String form.
	 */
	private String buildShadowKey(ScoringGroupOutcome source, String teamId, EscalationStep linkedRecord)
	{
		// Joins the parts with ";" and skips null parts. For example, source "S1", step "E7" and
		// team "T3" give "S1;E7;T3"; with no source and no step the key is just "T3".
		StringBuilder buffer = TempBuffers.borrowBuilder();
		
		if (source != null)
		{
			buffer.append(source.getUniqueId());
			buffer.append(";");
		}
		
		if (linkedRecord != null)
		{
			buffer.append(linkedRecord.getUniqueId());
			buffer.append(";");
		}
		
		buffer.append(teamId);
		
		return TempBuffers.finishBuilder(buffer);
	}
	
	
	@Override
	protected ActionableLayout createContent(MobileScreen screen)
	{
		DelegatingLayout layout = screen.newSectionLayout(Orientation.VERTICAL);
		layout.setBackground(Colours.OFF_WHITE);
		
		usersLabel = screen.newStyledBodyLabel(0);
		layout.add(usersLabel);
		
		actionStatusField = screen.newToggleTx("Action Status", false);

		// Loaded values, in order
		AnswerMap actionStatusValues = buildActionStatusOptions();
		actionStatusField.setOptions(actionStatusValues);
		// Binds to getActionStatus/setActionStatus through the property name.
		bindSource((DataConnect) actionStatusField, "ActionStatus");
		actionStatusField.setInline(true);
		
		layout.add(actionStatusField);
		
		reasonField = screen.newLinkSimple("Reason", "EscalationReasonNoActionRequired");
		bindSource((DataConnect) reasonField, "PcReasonActionNotRequired");
		reasonField.setMandatory(true);
		
		layout.add(reasonField);
		
		outcomeField = screen.newLinkSimple("Action performed", "EscalationActionTaken");
		bindSource((DataConnect) outcomeField, "PcOutcome");
		outcomeField.setMandatory(true);
		
		layout.add(outcomeField);
		
		notesField = screen.newTextFieldTx(true, "Notes");
		bindSource((DataConnect) notesField, "Notes");
		// Notes are capped at 500 characters.
		notesField.setMaximumLength(500);
		
		layout.add(notesField);
		
		section = screen.newValidatedItem("", TranslationCalls.translate("Escalation"), layout, false);
		
		return section;
	}

	private CheckField reasonField = null;
	private CheckField outcomeField = null;
	private TextInput notesField = null;
	private TextItemView actionStatusField = null;
	private TextView usersLabel = null;
	private ExpandableView section = null;

	@Override
	public void initialise()
	{
		super.initialise();
		
		// Registered here and removed in uninitialise, so the listener is attached once per
		// initialise.
		actionStatusField.addListener(this);
		// The title, users label and visibility are only set here, after createContent has built
		// section and the fields.
		updateTitle();
		updateUsersLabel();
		updateVisibility();
	}
	
	@Override
	public void uninitialise()
	{
		super.uninitialise ();
		
		actionStatusField.removeListener(this);
	}
	
	/**
	 * Show the names of the users this escalation goes to.
	 */
	private void updateUsersLabel()
	{
		StringBuilder buffer = TempBuffers.borrowBuilder();
		
		// sizeSafe lets a null users list give an empty hint.
		for (int i = 0; i < DataList.sizeSafe(users); i++)
		{
			ShiftDetail u = (ShiftDetail) users.get(i);
			String name = u.getDescription();
			
			StringUtils.appendSeparated(buffer, name, "\r\n");
		}
		
		String names = TempBuffers.finishBuilder(buffer);
		usersLabel.setHint(names);
	}

	/**
	 * Update title of section from the escalation title and the action status.
	 */
	private void updateTitle()
	{
		StringBuilder buffer = TempBuffers.borrowBuilder();
		buffer.append(TranslationCalls.translateWithArg("Escalation: {0}", (Object) title));
		
		// "Action required" shows the bare title. Any other status adds its label from the same
		// option list on a second line.
		if (!actionStatus.equals("Action required"))
		{
			AnswerMap values = buildActionStatusOptions();
			String label = values.labelOf(actionStatus);
			buffer.append("\n");
			buffer.append(TranslationCalls.translateWithArg("({0})", label));
		}
		
		String t = TempBuffers.finishBuilder(buffer);
		
		section.setTitle(t);
	}
	
	private AnswerMap buildActionStatusOptions()
	{
		AnswerMap actionStatusValues = new AnswerMap();
		// These keys must match the literals compared in updateTitle, updateVisibility,
		// buildEscalation and EscalationCreateForm.
		actionStatusValues.addLabelledFormatted("Action required", "Action required");
		actionStatusValues.addLabelledFormatted("Action not required", "Action not required");
		actionStatusValues.addLabelledFormatted("Action already completed", "Action already completed");
		return actionStatusValues;
	}
	
	/**
	 * Update visibility based on change to action status field.
	 */
	private void updateVisibility()
	{
		// "Action not required" shows only the reason and "Action already completed" shows only
		// the outcome. "Action required" shows neither.
		boolean escalating = !actionStatus.equals("Action not required");
		
		reasonField.setVisible(!escalating);
		
		boolean complete = actionStatus.equals("Action already completed");
		outcomeField.setVisible(complete);
	}

	@Override
	public void onSelect(DataConnect changed)
	{
		if (changed == actionStatusField)
		{
			updateVisibility();
			updateTitle();
		}
		else
		{
			DataConnectAdapter.reportUnrecognised(changed);
		}
	}

	public void createEscalation(Patient patient)
	{
		patient.add(buildEscalation());
	}
	
	/**
	 * Using fields within this object construct the escalation and its associated task,
	 * returned here as a pair.
	 */
	private Pair buildEscalation()
	{
		String assignedToType = "Team";
		String assignedTo = teamId;
		Organisation org = null;
		
		// An unset team id makes the escalation Unassigned under the current user's organisation.
		// A set id whose team is not found leaves org null.
		if (UniqueEntity.isUniqueIdUnset(assignedTo))
		{
			assignedToType = "Unassigned";
			assignedTo = "";
			org = Session2.getCurrentUser();
		}
		else 
		{
			Team eTeam = Team.getTeamById(teamId);
			
			if (eTeam != null)
			{
				org = eTeam.getOrg();
			}
		}
		
		Pair pair = ObservationUtil.createEscalation(
				notes, 
				actionStatus, 
				pcReasonActionNotRequired, 
				assignedToType, 
				assignedTo,
				team,
				teamSelector,
				categoryCode,
				org);

		Escalation e = (Escalation) pair.getFirstValue();
		Task t = (Task) pair.getSecondValue();
		
		if (linkedRecord != null)
		{
			// Ties the escalation to its escalation step when one was given.
			e.setEscalationStepUid(linkedRecord.getUniqueId());
		}
		
		// A further sequence of updates depending on the final status of the task
		if (actionStatus.equals("Action already completed"))
		{
			// Only the "already completed" status closes the escalation straight away, with the
			// chosen outcome.
			ObservationUtil.completeEscalation(e, pcOutcome, "", t);
		}
		
		// Notification is attached even when the status is not "Action required".
		this.notifyUsers(t);
		
		return pair;
	}
	
	/**
	 * Notify the users of this escalation through the latest update of the task.
	 */
	private void notifyUsers(Task t)
	{
		// With no users there is nobody to notify, so the update is left unchanged.
		if (DataList.isNullOrEmpty(users)) return;
		
		TaskUpdate u = t.getLatestUpdate();
		DataList userList = DataList.map(users, ShiftDetail.STAFF_UID_KEY);
		u.setNotification(userList, "You have received a new escalation.");
	}
	
	/**
	 * Bind a field to a property of this object.
	 */
	private void bindSource(DataConnect field, String sourceProperty)
	{
		field.setSourceProperty(sourceProperty);
		field.setSourceObject(this);
		
		if (field instanceof CompoundWidgetBase)
		{
			CompoundWidgetBase cwb = (CompoundWidgetBase) field;
			String parentShadowMapKey = this.getSourcePropertyShadowMapKey();
			// Each child key is the parent key joined to the property with "_". For example, "K"
			// and "Notes" give "K_Notes".
			cwb.setShadowMapKey(StringUtils.join("_", new String[] {parentShadowMapKey, sourceProperty}));
		}
	}
	
	/**
	 * @return the actionStatus
	 */
	public String getActionStatus()
	{
		return actionStatus;
	}

	/**
	 * @param actionStatus the actionStatus to set
	 */
	public void setActionStatus(String actionStatus)
	{
		this.actionStatus = actionStatus;
	}

	/**
	 * @return the pcReasonActionNotRequired
	 */
	public PrunitChoice getPcReasonActionNotRequired()
	{
		return pcReasonActionNotRequired;
	}

	/**
	 * @param pcReasonActionNotRequired the pcReasonActionNotRequired to set
	 */
	public void setPcReasonActionNotRequired(PrunitChoice pcReasonActionNotRequired)
	{
		this.pcReasonActionNotRequired = pcReasonActionNotRequired;
	}

	/**
	 * @return the pcOutcome
	 */
	public PrunitChoice getPcOutcome()
	{
		return pcOutcome;
	}

	/**
	 * @param pcOutcome the pcOutcome to set
	 */
	public void setPcOutcome(PrunitChoice pcOutcome)
	{
		this.pcOutcome = pcOutcome;
	}

	/**
	 * @return the notes
	 */
	public String getNotes()
	{
		return notes;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes)
	{
		this.notes = notes;
	}

}
