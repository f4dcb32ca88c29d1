package app.clinical;

/**
 * Class implementing the menu actions for the survey list.
 *
 */
public class SurveyListMenuItem extends PxAction
{
	/**
	 * Construct a new menu action.
	 */
	public SurveyListMenuItem()
	{
		// The name is chosen once, at construction. A later change of offline mode does not rename
		// the item.
		if (Session2.isOfflineMode())
		{
			setName("Surveys");
		}
		else
		{
			setName("Questionnaires and Templates");
		}
	}
	
	@Override
	protected final void performAction()
	{
		DataList		selectors;
		DataList		surveys;
		Patient			patient;
		KeyValueMap		selections;
		Organisation	organisation;
		Template		template;
		String			label;
		String			message;
		String			scope;
		
		selections = new KeyValueMap();
		patient = PatientCache.getActivePatient();
		surveys = getTemplates();
		
		// Groups templates under the patient's organisation for each template owner, so each
		// organisation key is listed once.
		for (int loop = 0; loop < surveys.size(); loop++)
		{
			template     = (Template)surveys.get(loop);
			organisation = patient.getOrganisationFor(template.getOwner());
			
			selections.addToList(organisation, template);
		}
		
		// The organisations become the list rows. The full map goes to the callback, which reopens
		// the templates for the chosen row.
		selectors     = selections.keyList();
		label         = getName();
		message       = getEmptyMessage();
		scope         = TranslationCalls.translate("Airmid");
		// Offline shows "Airmid" and online shows "System Wide". showSelected makes the same
		// choice, so keep the two in step.
		if (!Session2.isOfflineMode())
		{
			scope = TranslationCalls.translate("System Wide");
		}
		ListPage.open(label, message, scope, selectors, new SurveySelectionCallback(this, selections));	
	}
	
	/**
	 * Show the selection for the given organisation.
	 * 
	 * @param organisation The organisation.
	 * @param selections   The map of list selections.
	 */
	void showSelected(Organisation organisation, KeyValueMap selections)
	{
		DataList		surveys;
		StringBuffer	title;
		
		title   = new StringBuffer();
		// Holds the templates grouped under this organisation in performAction.
		surveys = (DataList)selections.get(organisation);
		title.append(TranslationCalls.translate("Airmid"));
		if (!Session2.isOfflineMode())
		{
			// Online replaces the title text rather than appending to it.
			title = new StringBuffer(TranslationCalls.translate("System Wide"));
		}
		
		SearchScreen.open(decorateTitle(Organisation.nameOf(organisation, title.toString())), getLabel(organisation), surveys);
	}
	
	/**
	 * Retrieve the list of templates shown on the page.
	 * 
	 * @return The template list.
	 */
	protected DataList getTemplates()
	{
		return(Template.getAvailableTemplates(false));
	}

	/**
	 * Retrieve a label for the organisation.
	 * 
	 * @param organisation The organisation.
	 * @return The label.
	 */
	protected String getLabel(Organisation organisation)
	{
		// Empty by default. Subclasses may supply a label per organisation.
		return("");
	}
	
	/**
	 * Retrieve the message to show when none are available.
	 * 
	 * @return The message.
	 */
	protected String getEmptyMessage()
	{
		if (Session2.isOfflineMode())
		{
			return(TranslationCalls.translate("There are currently no surveys available."));
		}
		
		return(TranslationCalls.translate("There are currently no questionnaires or templates available."));
	}
	
	/**
	 * Decorate the title for the selection of templates.
	 * 
	 * @param title The base title.
	 * @return The decorated title.
	 */
	protected String decorateTitle(String title)
	{
		return(title);
	}

// Implementation
	
	@Override
	public String getPageName()
	{
		return(PAGE_NAME);
	}
	
	@Override
	public int getActionId()
	{
		return(32);
	}
	
	@Override
	public boolean isSingleAction()
	{
		return(true);
	}

	/** Fixed page name the module attaches to. */
	private static final String	PAGE_NAME	= "pat_template";
}
