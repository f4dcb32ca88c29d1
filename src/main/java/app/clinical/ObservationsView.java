/*
 * Hosts one child screen for an action tag inside a tab container with tabs hidden: a fluid
 * balance table, or for a scoring group a graph, grid or chart screen chosen by viewMode. The mode
 * is read from and saved to miscellaneous entry 16 in Session2, so it carries over to later
 * instances. The toolbar offers buttons based on the action, the mode and the recordable and
 * swappable flags, and handleCustomButton maps their commands back to a mode change, a recording,
 * an action swap or the filter screen.
 */
package app.clinical;

/**
 * This screen can be in various modes, depending on the action passed in and the current settings 
 */
public class ObservationsView
	extends MobileScreen
{
	private static final int VIEW_CHART=0;
	private static final int VIEW_GRAPH=1;
	private static final int VIEW_GRID=2;

	private UniqueTag action=null;
	/**
	 * Compared against the VIEW_ constants; 0, the chart view, applies when no stored entry
	 * exists.
	 */
	private long viewMode=0;
	private MobileScreen currentView=null;
	private boolean recordable=false;
	private boolean swappable=false;
	/**
	 * Set when recording starts so that the next onResume reloads the current view once.
	 */
	private boolean recordPending=false;

	public ObservationsView(UniqueTag action, boolean recordable,
		boolean swappable)
	{
		this.action=action;
		this.recordable=recordable;
		this.swappable=swappable;
		MiscellaneousEntry m=Session2.getMiscellaneous(16L);
		if (m!=null) viewMode=m.getLongValue();
		updateTitle();
	}

	@Override
	protected Toggleable createLayout()
	{
		viewContainer=newGroup(TabStyle.NO_TABS);
		viewContainer.setShowTabs(false);
		showView();
		return viewContainer;
	}

	private TabHost viewContainer=null;

	@Override
	public void onResume()
	{
		super.onResume();
		if (recordPending)
		{
			recordPending=false;
			// Observations may have been recorded; reload the current view
			currentView.onDataLoaded(null);
			finishLater();
		}
	}

	private void setViewMode(int mode)
	{
		viewMode=mode;
		showView();
		MiscellaneousEntry entry=Session2.getOrCreateMiscellaneous(16L);
		entry.setLongValue(viewMode);
		Session2.setMiscellaneous(entry);
	}

	private void setAction(UniqueTag action)
	{
		this.action=action;
		showView();
		updateTitle();
	}

	private void showView()
	{
		String id=action.getUniqueId();
		// Fluid balance ignores viewMode; only scoring groups pick a screen by mode, with any
		// value other than graph or grid giving the chart screen.
		if (action.isTagNamed("FluidBalanceEntry"))
			currentView=new FluidBalanceView(recordable);
		else if (action.isTagNamed("ScoringGroup"))
		{
			ScoringGroup group=ScoringGroup.getById(id);
			if (viewMode==VIEW_GRAPH) currentView=new ScoreGraphView(group);
			else if (viewMode==VIEW_GRID) currentView=new ScoreGridView(group);
			else currentView=new ClockChangeWarningScreen(group);
		}
		else Log.debug("Unexpected action ["+action+"]");
		// The first view is added as a tab; later ones are inserted at index 0 so the newest view
		// comes first.
		if (viewContainer.getTabCount()==0)
			viewContainer.addTab(currentView,"");
		else viewContainer.insertTab(0,currentView,"");
		closeAllScreens();
	}

	private void updateTitle()
	{
		setTitle(ScheduledAction.describeAction(action));
	}

	@Override
	protected DataList getToolbarButtonsImpl()
	{
		DataList buttons=new DataList();
		Patient pt=PatientCache.getActivePatient();
		// Without an active patient no buttons are shown at all.
		if (pt==null) return new DataList();
		AssessmentResult sa=ObservationUtil.findObservation(pt,action);
		// Recording needs both the recordable flag and an observation found for this action.
		boolean record=recordable&&sa!=null;
		SearchToolbarButton rb=SearchToolbarButton.create("pen_and_paper_icon",
			ObservationUtil.actionLabel(action),"Record Observations",
			ToolbarVisibility.ALWAYS,false);
		buttons.addIf(rb,record);
		SearchToolbarButton sfb=SearchToolbarButton.create("filter","Filters",
			ToolbarVisibility.ALWAYS,false);
		buttons.add(sfb);
		boolean hasGraphOrGrid=action.isTagNamed("ScoringGroup");
		// Each mode button is offered only for scoring groups and only when not already in that
		// mode; its label is also the command handleCustomButton matches.
		SearchToolbarButton tcb=SearchToolbarButton.create("","View chart",
			ToolbarVisibility.OVERFLOW_ONLY,false);
		buttons.addIf(tcb,viewMode!=VIEW_CHART&&hasGraphOrGrid);
		SearchToolbarButton tgb=SearchToolbarButton.create("","View grid",
			ToolbarVisibility.OVERFLOW_ONLY,false);
		buttons.addIf(tgb,viewMode!=VIEW_GRID&&hasGraphOrGrid);
		SearchToolbarButton tgb2=SearchToolbarButton.create("","View graph",
			ToolbarVisibility.OVERFLOW_ONLY,false);
		buttons.addIf(tgb2,viewMode!=VIEW_GRAPH&&hasGraphOrGrid);
		if (swappable)
		{
			DataList actions=getSwapActions();
			for (int i=0; i<DataList.sizeSafe(actions); i++)
			{
				// This local action shadows the field; its tag is the swap target, encoded into
				// the button command.
				AssessmentResult action=(AssessmentResult)actions.get(i);
				String label=TranslationCalls.translateWithArg("Swap to {0}",action.getComments());
				UniqueTag tag=action.getRecord();
				SearchToolbarButton tb=SearchToolbarButton.create("",label,
					"SwapTo_"+tag.getTagName()+"_"+tag.getUniqueId(),
					ToolbarVisibility.OVERFLOW_ONLY,false);
				buttons.add(tb);
			}
		}
		return buttons;
	}

	/**
	 * Lists other scheduled actions for the active patient, skipping templates and the current
	 * action; empty with no patient or an unlinked one.
	 */
	private DataList getSwapActions()
	{
		Patient pt=PatientCache.getActivePatient();
		if (pt==null||pt.isUnlinked()) return new DataList();
		DataList actions=new DataList();
		DataList available=ObservationUtil.buildScheduledActions(pt);
		for (int i=0; i<DataList.sizeSafe(available); i++)
		{
			AssessmentResult action=(AssessmentResult)available.get(i);
			UniqueTag tag=action.getRecord();
			if (tag.isTagNamed("Template")) continue;
			if (tag.equals(this.action)) continue;
			actions.add(action);
		}
		return actions;
	}

	@Override
	public boolean handleCustomButton(String button)
	{
		if (button.equals("View grid"))
			setViewMode(VIEW_GRID);
		else if (button.equals("View chart"))
			setViewMode(VIEW_CHART);
		else if (button.equals("View graph")) setViewMode(VIEW_GRAPH);
		else if (button.equals("Record Observations"))
		{
			recordPending=true;
			Patient pt=PatientCache.getActivePatient();
			ObservationUtil.performAction(ObservationUtil.findObservation(pt,action),pt);
		}
		else if (button.startsWith("SwapTo_"))
		{
			// Splits e.g. SwapTo_ScoringGroup_42 into name ScoringGroup and id 42, so neither part
			// may contain an underscore; UniqueTag takes the id first.
			DataList parts=StringUtils.split(button,"_");
			String name=(String)parts.get(1);
			String id=(String)parts.get(2);
			setAction(new UniqueTag(id,name));
		}
		else if (button.equals("Filters"))
			DateFilterScreen.show(PatientCache.getActivePatient());
		else return false;
		return true;
	}

	public static void openScreen(UniqueTag action, String patientId, boolean recordable, boolean swappable)
	{
		ObservationsView screen=new ObservationsView(action,recordable,swappable);
		screen.setPatientId(patientId);
		ScreenNavigator.push(screen);
	}
}
