/*
 * Shows a warning banner and a grid of graph data for one scoring group on the active patient.
 * Graph data loads in the background: GraphDataLoader fills graphData and GraphInitCallback loads
 * it into the grid. Preference changes and data-loaded notices reload the data at once if the
 * screen is resumed. Otherwise they clear graphData, so the next onResume reloads it.
 */
package app.clinical;

public class ClockChangeWarningScreen extends MobileScreen implements EventListener
{
	ScoringGroup clinic=null;
	DataList graphData=null;
	/**
	 * Set before a background load starts and cleared by GraphInitCallback, so repeated triggers
	 * cannot start overlapping loads.
	 */
	boolean graphsLoading=false;

	public ClockChangeWarningScreen(ScoringGroup clinic)
	{
		this.clinic=clinic;
		setTitle(clinic.getLabel());
		
		EntityDatabase db=EntityDatabase.getInstance();
		// Three preference keys are watched; any change to them reaches onEvent.
		db.addWeakPreferenceListener(this,48L);
		db.addWeakPreferenceListener(this,49L);
		db.addWeakPreferenceListener(this,50L);
	}

	@Override
	protected Toggleable createLayout()
	{
		BoxLayout2 root=newFlexRow(Orientation.VERTICAL);
		root.setSpacing(2);
		
		warningBanner=ScheduleObsForm.setChildBadge(this);
		root.add(warningBanner);
		warningBanner.setActionCommand("ClockChangeWarning");
		
		graphsPanel=newGrid();		
		// On first layout graphData is usually still null, and onResume then starts the load that
		// fills the grid.
		graphsPanel.load(graphData);
		root.add(graphsPanel);

		return(root);
	}	
	ItemsLoader graphsPanel=null;
	private DelegatingLayout warningBanner=null;
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(graphData==null) initGraphs();
		
		boolean show
			=ObservationUtil.isScoringGroupAvailable(clinic);
		warningBanner.setVisible(show);
	}

	private void initGraphs()
	{
		// A load is already running, so this request is dropped; GraphInitCallback loads whatever
		// that run produced.
		if(graphsLoading) return;
		graphsLoading=true;
		BackgroundTasks.runWithCallbacks(new GraphDataLoader(this),
			new GraphInitCallback(this),"Init graphs");
	}

	@Override
	public boolean handleCustomButton(String key)
	{
		if(key.equals("ClockChangeWarning"))
		{
			Messages.showMessage(EscalationRules.currentClockChangeMessage());
			return(true);
		}
		return(false);
	}
	
	@Override
	public void onDataLoaded(Object data)
	{
		// When the screen is not showing, dropping the data defers the reload to onResume, which
		// reloads whenever graphData is null.
		if(isResumed()) initGraphs();
		else graphData=null;
	}
	
	@Override
	public Colours getListState(Toggleable item) {return(Colours.WHITE);}	
	@Override
	public boolean isSavable(Toggleable item) {return(false);}

	@Override
	public void onEvent(Preference pref)
	{
		if(isResumed()) initGraphs();
		else graphData=null;
	}

	@Override
	public boolean isReady() {return(true);}
}
