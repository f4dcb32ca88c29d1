/*
 * Holds a single paged table for a score grid screen and reports bound changes back to it.
 */
package app.clinical;

class GridPager
	extends CompoundWidgetBase
{
	public GridPager(MobileScreen owner)
	{
		super(owner);
		prepareLayout();
	}

	@Override
	protected ActionableLayout createContent(MobileScreen owner)
	{
		contentPanel=owner.newFlexRow(Orientation.VERTICAL);
		contentPanel.setSpacing(1);
		return contentPanel;
	}

	private TableModel2 model=null;
	private BoxLayout2 contentPanel=null;
	private PagedScrollPanel tableView=null;

	@Override
	public void setBounds(int index, int min, int max, int focus)
	{
		// Bounds with index equal to max are ignored; otherwise max goes to the owning
		// ScoreGridView, which turns it into a column count.
		if (index==max) return;
		ScoreGridView screen=(ScoreGridView)getScreen();
		if (screen!=null)
			screen.showPage(max);
	}

	public void setModel(TableModel2 model)
	{
		// A new model replaces the table view; the same model only refreshes scrolling.
		if (model!=this.model)
		{
			this.model=model;
			tableView=new PagedScrollPanel(getScreen(),model);
			contentPanel.clear();
			contentPanel.add(tableView);
		}
		else tableView.refreshScroll();
	}
}
