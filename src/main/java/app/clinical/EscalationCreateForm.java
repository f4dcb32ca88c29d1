package app.clinical;

/**
 * Form for entering information for an escalation.
 */
public class EscalationCreateForm
	extends CompoundWidgetBase
{
	/**
	 * Outcome that raised the escalation; may be null, in which case no messages are shown.
	 */
	private ScoringGroupOutcome source = null;
	private ActionItem teamSelector = null;
	private String teamKey = "";
	private ScoringGroupPerform team = null;

	public EscalationCreateForm(MobileScreen screen, ScoringGroupOutcome source, ActionItem teamSelector)
	{
		super(screen);
		
		this.source = source;
		this.teamSelector = teamSelector;

		// Without a selector, team stays null and teamKey stays empty; both are still passed on
		// when the escalation is built.
		if (teamSelector != null)
		{
			team = (ScoringGroupPerform) teamSelector.getOwner();
			teamKey = EscalationRules.buildRuleSummary(source, teamSelector, team).getServer();
		}
		
		prepareLayout();
	}

	@Override
	protected ActionableLayout createContent(MobileScreen screen)
	{
		teamsPanel = new DelegatingLayout(screen, Orientation.VERTICAL);
		teamsPanel.setSpacing(Spacing.LARGE);

		if (source != null)
		{
			addMessages(screen, teamsPanel);
		}

		infoLabel = screen.newLabelTranslatedStyled("An escalation will be created with the following teams:", 0);
		teamsPanel.add(infoLabel);
		// The info label and the details form stay hidden until the first team is added.
		infoLabel.setVisible(false);
		
		detailsForm = new EscalationActionForm(screen, source);
		teamsPanel.add(detailsForm);
		detailsForm.setVisible(false);
		
		return teamsPanel;
	}

	private DelegatingLayout teamsPanel = null;
	private EscalationActionForm detailsForm = null;
	private TextView infoLabel = null;

	/**
	 * Adds the outcome's message and any extra information to the panel.
	 */
	private void addMessages(MobileScreen screen, DelegatingLayout p)
	{
		String primaryMessage = source.getMessage();
		
		if (!StringUtils.isNullOrEmpty(primaryMessage)) 
		{
			TextView lbl = screen.newLabel(primaryMessage, 0);
			
			// Severity 1 is shown as a warning
			if (source.getSeverity() == 1)
			{
				lbl.setStyle(TextStyle.WARNING_MEDIUM);
			}
			else
			{
				lbl.setStyle(TextStyle.BODY_MEDIUM);
			}
			
			p.add(lbl);
		}

		String extraMessage = source.getMsgExtra();
		
		if (!StringUtils.isNullOrEmpty(extraMessage))
		{
			TextView lbl = screen.newLabel(extraMessage, 0);
			p.add(screen.newValidatedItem("", TranslationCalls.translate("Extra information"), lbl, false));
		}
	}
	
	public boolean hasTeams()
	{
		return (teamsPanel.getChildCount() > 2);
	}
	
	/**
	 * Add a team to this escalation.
	 * 
	 * @param assignedTo Display name of this team
	 * @param users Users on shift for this team
	 * @param step Reference to escalation step controller, may be null
	 * @param countersignRequired True if countersingature of closing step is required.
	 */
	public EscalationOutcomeItemForm addTeam(String assignedTo, DataList users, EscalationStep step, boolean countersignRequired)
	{
		EscalationOutcomeItemForm item = new EscalationOutcomeItemForm(this.getScreen(), source, step, assignedTo, users, countersignRequired);
		
		infoLabel.setVisible(true);
		detailsForm.setVisible(true);
		
		// Inserting at childCount - 1 puts each team before the details form, so the form is
		// always the last child.
		return (EscalationOutcomeItemForm) teamsPanel.insert(teamsPanel.getChildCount() - 1, item);
	}
	
	/**
	 * Create an escalation using information provided in this form.
	 * 
	 * @param patient
	 */
	public void createEscalation(Patient patient)
	{
		// Create one escalation and one task, assigned to the users of every team. 
		
		DataList items = teamsPanel.getChildren().filterType(EscalationOutcomeItemForm.class); 
		
		// With no team rows, nothing is created: no escalation, task or notification.
		if(items.size() == 0) return;
		
		String comment = detailsForm.getNotes();
		String actionStatus = detailsForm.getActionStatus();
		
		// Both of these statuses count as complete, so no team is assigned or notified.
		boolean isComplete = actionStatus.equals ("Action not required") || actionStatus.equals ("Action already completed");
		
		Escalation escalation = Escalation.create(patient.getUniqueId(), "");
		escalation.setCause(team);
		detailsForm.applyToRecord (escalation);
		
		Organisation org = Session2.getCurrentUser ();
		
		Task task = Escalation.buildEscalationTask(escalation, actionStatus, comment, "Unassigned", "", team, teamSelector, teamKey, org);
	
		// Assignments and step statuses are added to the patient before the task itself.
		if (!isComplete)
		{
			this.notifyTeams(patient, task, escalation, items);
		}
				
		patient.add(task);

		// Escalation is added after the task
		patient.add(escalation);
		
	}

	/**
	 * Assigns the task to the users of each team, records escalation step statuses
	 * and notifies the assigned users.
	 */
	private void notifyTeams(Patient patient, Task task, Escalation escalation, DataList items)
	{
		StringBuilder uid = TempBuffers.borrowBuilder();
		// Builds the team summary: two line breaks, then a name line per team. For example, "Ward
		// A" with users on shift adds "Ward A\r\n\r\n".
		uid.append("\r\n\r\n");

		DataList userList = new DataList();
		
		for (int i = 0; i < items.size(); i++)
		{
			EscalationOutcomeItemForm item = (EscalationOutcomeItemForm) items.get(i);
			String assignedToDisplayName = item.getText ();
			DataList users = item.getUsers ();
			uid.append (assignedToDisplayName);
			uid.append("\r\n");

			// A team with nobody on shift gets a bullet note and no task assignments.
			if (DataList.isNullOrEmpty (users))
			{
				uid.append("\u2022 ");
				uid.append("No users added from this team as nobody is on shift.");
			}
			else
			{
				for (int j = 0; j < users.size (); j++)
				{
					ShiftDetail shiftDetail = (ShiftDetail )users.get(j);

					String userUid = shiftDetail.getStaffMemberUid();
					patient.add(TaskAssignment.create(task, userUid));
					userList.add(userUid);
				}
			}
			
			uid.append("\r\n");
			
			// Create escalation step status
			String nextAction = item.getOutcomeKey();
			
			// A step status is recorded only for teams whose row has an outcome key.
			if (!StringUtils.isNullOrEmpty(nextAction))
			{
				EscalationStepStatus step = EscalationStepStatus.create(task.getUniqueId(), escalation.getUniqueId(), nextAction, item.isCountersignRequired ());
				patient.add (step);
			}
		}

		TaskUpdate u = task.getLatestUpdate();
		// The team summary is appended to the value already on the latest update.
		u.setUpdateText (u.getUpdateText () + TempBuffers.finishBuilder(uid));
		u.setNotification(userList, "You have received a new escalation.");
	}
	
}
