/*
 * Shows a chart of scores for one scoring group, with a clock-change warning badge above it. Data
 * loads through GraphLoadTask and is applied by GraphRefreshTask; initScheduled keeps a second
 * load from starting while one is pending. Preference events for 48, 49 and 50 and data-load
 * events reload at once when resumed, or drop the data so the next onResume reloads.
 */
package app.clinical;

public class ScoreGraphView
	extends MobileScreen
	implements EventListener, PointListener, ValueListener
{
	/**
	 * Package-private so the load and refresh tasks can read and write them.
	 */
	ScoringGroup group=null;
	CrosstabPanel graphData=null;
	boolean initScheduled=false;

	public ScoreGraphView(ScoringGroup group)
	{
		this.group=group;
		setTitle(group.getLabel());
		EntityDatabase db=EntityDatabase.getInstance();
		db.addWeakPreferenceListener(this,48L);
		db.addWeakPreferenceListener(this,49L);
		db.addWeakPreferenceListener(this,50L);
	}

	@Override
	protected Toggleable createLayout()
	{
		BoxLayout2 layout=newFlexRow(Orientation.VERTICAL);
		layout.setSpacing(2);
		clockWarning=ScheduleObsForm.setChildBadge(this);
		layout.add(clockWarning);
		clockWarning.setActionCommand("ClockChangeWarning");
		graphView=newChartView();
		graphView.addPointListener(this);
		graphView.addValueListener(this);
		layout.add(graphView);
		return layout;
	}

	Chart graphView=null;
	private DelegatingLayout clockWarning=null;

	@Override
	public void onResume()
	{
		super.onResume();
		if (graphData==null)
			startLoading();
		else graphView.setData(graphData);
		boolean warning=ObservationUtil.isScoringGroupAvailable(group);
		clockWarning.setVisible(warning);
	}

	private void startLoading()
	{
		if (initScheduled) return;
		initScheduled=true;
		BackgroundTasks.runWithCallbacks(new GraphLoadTask(this),
			new GraphRefreshTask(this),"Init graphs");
	}

	@Override
	public boolean handleCustomButton(String button)
	{
		if (button.equals("ClockChangeWarning"))
		{
			Messages.show(EscalationRules.currentClockChangeMessage());
			return true;
		}
		return false;
	}

	@Override
	public void onDataLoaded(Object context)
	{
		if (isResumed()) startLoading();
		else graphData=null;
	}

	@Override
	public Colours getBackgroundColour(Toggleable field)
	{
		return Colours.WHITE;
	}

	public boolean shouldShowChild(Toggleable field)
	{
		return false;
	}

	@Override
	public void onEvent(Preference p)
	{
		if (isResumed()) startLoading();
		else graphData=null;
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public void onPoint(float x, float y)
	{
		if (graphData==null) return;
		graphData.hitTest(x,y);
		graphView.refresh();
	}

	/**
	 * Starts at -1, meaning no zoom gesture yet, so a reload keeps the default zoom.
	 */
	float lastScale=-1;

	@Override
	public void onValues(float width, float xOrg, float scale)
	{
		if (graphData==null) return;
		// Gestures multiply the current zoom: zoom 2 and a scale of 1.5 give 3, which lastScale
		// keeps for the next reload.
		scale*=graphData.getZoom();
		lastScale=scale;
		graphData.setZoom(scale);
		graphView.refresh();
	}
}
