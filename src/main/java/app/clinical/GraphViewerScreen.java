/*
 * Shows one graph full screen. The row given to the constructor serves only as a template:
 * createLayout asks it for a copy tied to this screen, expands that copy, stops it from collapsing
 * and enables its content.
 */
package app.clinical;

public class GraphViewerScreen extends MobileScreen
{
	private ExpandableInfoRow graphFactory = null;
	private ExpandableInfoRow graph = null;

	public GraphViewerScreen(ExpandableInfoRow graph)
	{
		setTitleTx2("Graph Viewer");
		graphFactory = graph;
	}

	@Override
	public Toggleable createLayout()
	{
		graph = createGraph();
		graph.expand();
		graph.setCollapsible(false);
		graph.getContent().setPxEnabled(true);
		return graph;
	}

	/**
	 * Generates the graph.
	 */
	protected ExpandableInfoRow createGraph()
	{
		// Protected so a subclass can supply its graph another way; this class never adds the
		// template itself to its layout.
		return graphFactory.copyFor(this);
	}

	/***********************************************************************************************
	 * Unused Screen methods
	 ***********************************************************************************************/

	@Override
	public boolean getRefreshable()
	{
		return false;
	}

	@Override
	public Object loadData()
	{
		return null;
	}

	@Override
	public void onDataLoaded(Object data)
	{

	}

	@Override
	public DataList getToolbarButtonsImpl()
	{
		return null;
	}

	@Override
	public boolean handleCustomButton(String id)
	{
		return false;
	}

	/**
	 * Getters
	 */
	protected ExpandableInfoRow getGraph()
	{
		// Null until createLayout has run.
		return graph;
	}

	/**
	 * Utilities
	 */
	public static void open(ExpandableInfoRow graph)
	{
		ScreenNavigator.show(new GraphViewerScreen(graph));
	}
}
