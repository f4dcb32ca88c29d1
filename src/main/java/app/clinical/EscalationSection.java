package app.clinical;

/**
 * Section dealing with the display of any escalation we are adding for a given score outcome.
 */
class EscalationSection
	extends CompoundWidgetBase
{
	/**
	 * Outcome that raised the escalations; may be null, in which case no messages are shown.
	 */
	private ScoringGroupOutcome source = null;
	private ActionItem teamSelector = null;
	
	public EscalationSection(MobileScreen screen, ScoringGroupOutcome source, ActionItem teamSelector)
	{
		super(screen);
		
		this.source = source;
		this.teamSelector = teamSelector;
		
		prepareLayout();
	}

	@Override
	protected ActionableLayout createContent(MobileScreen screen)
	{
		contentPanel = new DelegatingLayout(screen, Orientation.VERTICAL);
		contentPanel.setSpacing(Spacing.LARGE);

		if (source != null)
		{
			addMessages(screen, contentPanel);
		}

		return contentPanel;
	}

	private DelegatingLayout contentPanel = null;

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
	
	public boolean hasEscalations()
	{
		return (contentPanel.getChildCount() > 0);
	}
	
	/**
	 * Add an escalation to this section, with the category code taken from the rules.
	 * 
	 * @param title Title of this escalation
	 * @param teamId Team to assign the escalation to
	 * @param users Users on shift for this team
	 * @param step Reference to escalation step controller, may be null
	 */
	public EscalationDetailsForm addEscalation(String title, String teamId, DataList users, EscalationStep step)
	{
		// This overload needs a non-null teamSelector, because its owner is read without a check.
		// The category comes from resolving the rules for that owner.
		String category =((RichText) EscalationRules.buildRuleSummary(source, teamSelector, teamSelector.getOwner())).getServer();
		return addEscalation(title, teamId, users, step, category);
	}
	
	/**
	 * Add an escalation to this section.
	 * 
	 * @param title Title of this escalation
	 * @param teamId Team to assign the escalation to
	 * @param users Users on shift for this team
	 * @param step Reference to escalation step controller, may be null
	 * @param categoryCode Category code of the escalation
	 */
	public EscalationDetailsForm addEscalation(String title, String teamId, DataList users, EscalationStep step, String categoryCode)
	{
		UniqueEntity team = null;
		
		// Without a selector the form gets a null team.
		if (teamSelector != null)
		{
			team = (UniqueEntity) teamSelector.getOwner();
		}
		
		EscalationDetailsForm item = new EscalationDetailsForm(this.getScreen(), source, title, teamId, users, categoryCode, team, step, teamSelector);
		// Escalations are appended after any message labels.
		return contentPanel.add(item);
	}
}
