/*
 * Shows the active patient's fluid balance as a table with one row per day across a date range.
 * Each resume regroups fluid entries and weight observations by date and walks the days in order,
 * carrying a rounded running balance from row to row. Each row ends with three cells beyond the
 * visible columns, which onRowSelected reads back when a row is tapped.
 */
package app.clinical;

import java.util.Collection;

public class FluidBalanceView
	extends MobileScreen
	implements RowClickListener
{
	private static final String dateHeader="Date";
	private static final String totalInputHeader="Total\nInput";
	private static final String totalOutputHeader="Total\nOutput";
	private static final String dailyBalanceHeader="Daily\nBalance";
	private static final String cumulBalanceHeader="Cumul.\nBalance";
	private static final String totalOfferedHeader="Total\nOffered";
	private static final String weightHeader="Weight";

	/**
	 * Field initializers, including offeredEnabled, run before this body, so createColumns already
	 * knows whether to add the offered column.
	 */
	public FluidBalanceView(boolean editable)
	{
		this.editable=editable;
		setTitleTx2("Fluid Balance");
		createColumns();
	}

	private void createColumns()
	{
		TableColumns cols=new TableColumns();
		cols.addColumn(dateHeader,1,false,Alignment.START,1);
		cols.addColumn(totalInputHeader,1,false,Alignment.END,2);
		cols.addColumn(totalOutputHeader,1,false,Alignment.END,2);
		cols.addColumn(dailyBalanceHeader,1,false,Alignment.END,2);
		cols.addColumn(cumulBalanceHeader,1,false,Alignment.END,2);
		if (offeredEnabled) cols.addColumn(totalOfferedHeader,1,false,Alignment.END,2);
		cols.addColumn(weightHeader,1,false,Alignment.END,1);
		table=new TableModel2(cols);
	}

	private void loadBalances()
	{
		Patient pt=PatientCache.getActivePatient();
		Pair p=ObservationUtil.dateRange(pt);
		FuzzyDate fromDate=FuzzyDate.fromObject((FuzzyDate)p.getFirstValue());
		if (fromDate.isMinDate())
			fromDate=FuzzyDate.ofOffset(-1,2);
		FuzzyDate toDate=FuzzyDate.fromObject((FuzzyDate)p.getSecondValue());
		if (toDate.isPast())
			toDate=FuzzyDate.ofOffset(1,5);

		KeyValueMap data=buildBalanceSeries(pt);
		weightSeries=buildWeightSeries(pt);
		table.clearRows();
		long cumulBalance=0;
		FuzzyDate rowDate=fromDate;
		while (rowDate.isNotAfter(toDate))
		{
			cumulBalance=addBalanceRow(table,data,weightSeries,cumulBalance,rowDate);
			// Advances one unit per row with the same unit code used for the end bound; the loop
			// includes toDate itself.
			rowDate=FuzzyDate.addUnits(rowDate,1,5);
		}
	}

	// Builds a series keyed by date
	public static KeyValueMap buildBalanceSeries(Patient pt)
	{
		DataList recs=pt.getFluidBalanceEntries();
		return KeyValueMap.groupBy(recs,Transformer.forKeys(ConsultationRecord.udkKey,FuzzyDate.DATE_FORMAT));
	}

	// Builds a series keyed by date
	public static KeyValueMap buildWeightSeries(Patient pt)
	{
		DataList recs=pt.getObservationsByCode("WEIGHT_ON_EXAM_SNOMED");
		return KeyValueMap.groupBy(recs,Transformer.forKeys(ConsultationRecord.udkKey,FuzzyDate.DATE_FORMAT));
	}

	private long addBalanceRow(TableModel2 table, KeyValueMap data, KeyValueMap weightSeries, long cumulBalance, FuzzyDate rowDate)
	{
		DataList entries=data.getList(rowDate);
		double totalInput=0;
		double totalOutput=0;
		double totalOffered=0;
		// Type 0 counts as input, 1 as output and 2 as offered; any other type is left out of all
		// totals.
		for (int i=0; i<entries.size(); i++)
		{
			FluidBalanceEntry2 entry=(FluidBalanceEntry2)entries.get(i);
			double val=entry.getQuantityMillilitres();
			int type=entry.getType();
			if (type==0) totalInput+=val;
			else if (type==1) totalOutput+=val;
			else if (type==2) totalOffered+=val;
		}
		DataList detailEntries=getEntriesOn(rowDate);

		// Output is added here but negated for display: with input 1000 and output -300 the row
		// shows 1000, 300 and a daily balance of 700.
		double dailyBalance=totalInput+totalOutput;
		double runningBalance=cumulBalance+dailyBalance;

		DataList row = new DataList();
		row.add(rowDate.toDayMonthSlash()); // Date
		String totalInputStr=Long.toString(Math.round(totalInput));
		String totalOutputStr=Long.toString(Math.round(-totalOutput));
		row.add(totalInputStr);
		row.add(totalOutputStr);
		row.add(FluidTargetFormatter.formatSigned(Math.round(dailyBalance)));
		row.addLong(Math.round(runningBalance));
		if (offeredEnabled)
		{
			row.add(Long.toString(Math.round(totalOffered)));
		}
		// The weight column shows the note-labelled weight observation for the day, or an empty
		// string when there is none.
		row.add(getNote(weightSeries,rowDate));

		// These three cells sit past the visible columns; onRowSelected finds them by counting
		// back from the row's end, so they must stay last and in this order.
		row.add(rowDate); // ID
		row.add(entries);
		row.add(detailEntries);
		table.addRow(row);

		// Rounding here drops fractions between days: 100.4 then another 100.4 gives 100 then 200,
		// not 200.8.
		return Math.round(runningBalance);
	}

	public static DataList getEntriesOn(FuzzyDate date)
	{
		DataList entries=new DataList();
		DataList allEntries=PatientCache.getActivePatient().getFluidEntryRecords();
		for (int i=0; i<allEntries.size(); i++)
		{
			FluidBalanceEntryActive act=(FluidBalanceEntryActive)allEntries.get(i);
			if (act.getEntry().getDate().equals(date))
				entries.add(act);
		}
		return entries;
	}

	/**
	 * Returns an empty string when no single note-labelled entry exists for the date.
	 */
	public static String getNote(KeyValueMap series, FuzzyDate rowDate)
	{
		DataList entries=series.getList(rowDate);
		ClinicalEvent note=(ClinicalEvent)entries.getSingleLabeled(SummaryProvider.NOTE_KEY);
		if (note==null) return "";
		return note.getValueText();
	}

	private TableModel2 table=null;
	private boolean offeredEnabled=FluidBalanceEntry2.hasOutputPresets();
	private KeyValueMap weightSeries=null;
	private boolean editable=false;

	@Override
	public Toggleable createLayout()
	{
		tableView=new PagedScrollPanel(this,table);
		tableView.setSelectorEnabled(true);
		return tableView;
	}

	private PagedScrollPanel tableView=null;

	@Override
	public void onResume()
	{
		super.onResume();
		tableView.setColumnFormat(this);
		// The table is rebuilt from the patient's data on every resume, picking up entries
		// recorded on other screens.
		loadBalances();
		tableView.refreshScroll();
		finishLater();
	}

	public boolean shouldShowChild(Toggleable field)
	{
		return true;
	}

	@Override
	public void onRowSelected(TableRow row)
	{
		int len=row.getCellCount();
		int idCol=len-3;
		int outputEntriesCol=len-2;
		int fluidBalanceEntriesCol=len-1;
		FuzzyDate date=(FuzzyDate)row.getCell(idCol);
		DataList outputEntries=(DataList)row.getCell(outputEntriesCol);
		DataList fluidBalanceEntries=(DataList)row.getCell(fluidBalanceEntriesCol);
		// A day counts as empty only when both its grouped entries and its active records are
		// empty; otherwise the summary opens with this screen's editable flag.
		if(CollectionUtils.isEmpty((Collection)outputEntries)&&CollectionUtils.isEmpty((Collection)fluidBalanceEntries))
			Messages.showInfo(TranslationCalls.translateWithArg("There are no fluid balance entries on {0}.",date));
		else
			FluidBalanceSummaryScreen.open(date,editable);
	}
}
