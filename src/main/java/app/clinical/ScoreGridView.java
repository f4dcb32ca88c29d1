/*
 * Shows the scoring group's results as a paged grid: a title column followed by a window of data
 * columns, with arrow buttons that slide the window one column at a time. GridPager reports its
 * bounds to showPage, which sizes the columns and table model; refreshGrid then computes the
 * window, fills the total and score rows and hands the model back to the pager. The window runs
 * from visibleStart up to but not including firstColumn, and starts at the newest columns after
 * each data load.
 */
package app.clinical;

public class ScoreGridView
	extends MobileScreen
	implements EventListener
{
	private static final int PAGE_SIZE=100;

	private ScoringGroup group=null;
	private int firstColumn=-1;
	private int visibleStart=-1;
	private TableColumns columns=null;
	private TableModel2 tableModel=null;
	private ScoreTable dataSet=null;
	private boolean pendingRefresh=false;

	public ScoreGridView(ScoringGroup group)
	{
		setTitle(group.getLabel());
		this.group=group;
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
		clockWarningView=ScheduleObsForm.setChildBadge(this);
		layout.add(clockWarningView);
		clockWarningView.setActionCommand("ClockChangeWarning");
		pager=new GridPager(this);
		layout.add(pager);
		BoxLayout2 row=newFlexRow(Orientation.HORIZONTAL);
		row.setSpacing(2);
		String arrow=Character.toString('\u2190');
		prevButton=newButton(ButtonEmphasis.LOW_EMPHASIS,arrow,"Previous");
		row.add(prevButton);
		row.add(newLabelTx(""));
		arrow=Character.toString('\u2192');
		nextButton=newButton(ButtonEmphasis.LOW_EMPHASIS,arrow,"Next");
		row.add(nextButton);
		layout.add(row);
		return layout;
	}

	private DelegatingLayout clockWarningView=null;
	private GridPager pager=null;
		private ButtonWidget prevButton=null;
	private ButtonWidget nextButton=null;

	@Override
	public void onResume()
	{
		super.onResume();
		if (pendingRefresh)
			refreshGrid();
	}

	@Override
	public boolean handleCustomButton(String button)
	{
		if (button.equals("Previous"))
		{
			firstColumn--;
			refreshGrid();
		}
		else if (button.equals("Next"))
		{
			firstColumn++;
			refreshGrid();
		}
		else if (button.equals("ClockChangeWarning"))
		{
			Messages.show(EscalationRules.currentClockChangeMessage());
		}
		else return false;
		return true;
	}

	/**
	 * Called by the grid pager when its bounds change.
	 */
	public void showPage(int pageIndex)
	{
		// Integer division by PAGE_SIZE: a max of 450 gives 4 columns, one title and three data;
		// columns are rebuilt only when that count changes.
		int columnCount=pageIndex/PAGE_SIZE;
		if (columns==null||columns.getColumnCount()!=columnCount)
		{
			columns=createPageColumns(columnCount);
			tableModel=new TableModel2(columns);
		}
		refreshGrid();
	}

	private ScoreTable getData()
	{
		if (dataSet==null)
		{
			dataSet=ObservationUtil.summaryFor(PatientCache.getActivePatient(),group);
			// Reloading places the window end at the last column, so paging returns to the newest
			// data after any invalidation.
			firstColumn=dataSet.getColumnCount();
		}
		return dataSet;
	}

	/**
	 * Needs columns and tableModel, which only showPage creates.
	 */
	private void refreshGrid()
	{
		ScoreTable data=getData();
		int pageColumnCount=columns.getColumnCount()-1;
		visibleStart=firstColumn-pageColumnCount;
		// A start before column 0 is clamped and the end moved up by the same amount: with 5 data
		// columns, 3 per page and end 2, start is -1, so it becomes 0 and the end 3.
		if (visibleStart<0)
		{
			int inc=-visibleStart;
			visibleStart=0;
			firstColumn+=inc;
		}
		int lastColumn=data.getColumnCount();
		// The end is also capped at the data's column count, so with only 2 columns and 3 per page
		// the window is 0 to 2.
		firstColumn=Math.min(firstColumn,lastColumn);
		tableModel.clearRows();
		if (!data.getUnitRef().isHidden()) addTotalRow(data);
		for (int row=0; row<data.getRowCount(); row++)
			fillRow(row);
		int colCount=columns.getColumnCount()-1;
		for (int col=0; col<colCount; col++)
		{
			TableColumn2 col2=columns.getColumn(col+1);
			col2.setTitle(data.getColumnTitle(visibleStart+col));
		}
		pager.setModel(tableModel);
		updatePageButtons(lastColumn);
		DataList all=(DataList)data.getItems();
		// The clock warning considers only the visible columns' items.
		ExtendedList visible=(ExtendedList)all.subListCopy(visibleStart,firstColumn);
		boolean clockWarning=EscalationRules.hasObsDuringClockChange(visible);
		clockWarningView.setVisible(clockWarning);
	}

	private void addTotalRow(ScoreTable x)
	{
		if (x.getColumnCount()==0) return;
		DataList cells=new DataList();
		TableRow row=new TableRow(tableModel,cells);
		cells.addConverted("Total");
		// Each total cell is coloured from its column value; cells are then padded with blanks to
		// the column count.
		for (int i=0; i<firstColumn-visibleStart; i++)
		{
			cells.add(x.getColumnLabel(visibleStart+i));
			int score=x.getColumnValue(visibleStart+i);
			row.setStyle(i+1,new Colours(score));
		}
		while (cells.size()<columns.getColumnCount())
			cells.add("");
		tableModel.addRow(row);
	}

	private void fillRow(int rowIndex)
	{
		ScoreTable x=getData();
		DataList cells=new DataList();
		TableRow row=new TableRow(tableModel,cells);
		cells.add(x.getRowTitle(rowIndex));
		int usedCount=0;

		for (int i=visibleStart; i<firstColumn; i++)
		{
			String text=x.getCellText(rowIndex,i);
			cells.add(text);
			int score=x.getCellScore(rowIndex,i);
			row.setStyle(cells.size()-1,new Colours(score));
			if (!StringUtils.isBlank(text)) usedCount++;
		}
		// A row with no non-blank visible cell is left out of the table.
		if (usedCount==0) return;
		while (cells.size()<columns.getColumnCount())
			cells.add("");
		tableModel.addRow(row);
	}

	private void updatePageButtons(int columnMax)
	{
		// Previous is enabled while columns exist before the window, Next while the window ends
		// before the last column.
		prevButton.setPxEnabled(visibleStart>0);
		nextButton.setPxEnabled(firstColumn<columnMax);
	}

	private TableColumns createPageColumns(int columnCount)
	{
		TableColumns columns=new TableColumns();
		TableColumn2 col=columns.addColumn("",1,false,Alignment.START);
		col.setSpan(0);
		col.setRenderer(TextStyle.BODY_SMALL);
		// The title column counts toward columnCount, so only columnCount minus one data columns
		// are added.
		columnCount--;
		for (int i=0; i<columnCount; i++)
			columns.addColumn("",1,false,Alignment.CENTRED);
		return columns;
	}

	/**
	 * Drops cached data; refreshes now if resumed, otherwise marks a deferred refresh for onResume
	 * once the grid has columns.
	 */
	@Override
	public void onDataLoaded(Object context)
	{
		dataSet=null;
		if (isResumed())
			refreshGrid();
		else if (columns!=null) pendingRefresh=true;
	}

	@Override
	public boolean isSimpleScreen(Toggleable field)
	{
		return false;
	}

	public boolean shouldShowChild(Toggleable field)
	{
		return false;
	}

	@Override
	public Colours getBackgroundColour(Toggleable field)
	{
		return Colours.OFF_WHITE;
	}

	@Override
	public void onEvent(Preference p)
	{
		dataSet=null;
		if (isResumed())
			refreshGrid();
		else if (columns!=null) pendingRefresh=true;
	}

	@Override
	public boolean isReady()
	{
		return true;
	}
}
