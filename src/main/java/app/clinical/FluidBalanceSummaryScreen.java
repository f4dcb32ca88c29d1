/*
 * Shows one day's fluid balance as a table with one row per hour plus a totals row, and two footer
 * cells comparing totals with targets. Columns are built once in the constructor from category
 * lists that populateRows reuses, because cells are matched to columns by position. createLayout
 * must run before onResume, since populateRows refreshes the scroll panel and footer cells it
 * creates. Each row also carries two hidden cells past the visible columns, holding its recorded
 * entries and its active continuing entries. onRowSelected reads those cells to show a details
 * table.
 */
package app.clinical;

public class FluidBalanceSummaryScreen extends MobileScreen
	implements RowClickListener
{
	private static final String summaryTitle="Summary";
	private static final String inputsTitle="Inputs";
	private static final String outputsTitle="Outputs";
	private static final String offeredTitle="Offered";
	
	private FuzzyDate day=null;
	private TableModel2 table=null;
	/**
	 * Column indexes captured while building, used to read cells back out of a selected row.
	 */
	private int timeColumn=-1;
	private int entriesColumn=-1;
	private int detailsColumn=-1;
	/**
	 * Decides once per screen whether the Offered column group exists; buildColumns, buildRow and
	 * the column count all follow it.
	 */
	private final boolean offeredEnabled
			=FluidBalanceEntry2.hasOutputPresets();
	private boolean editable=false;
	/**
	 * The category lists the columns were built from. populateRows reuses them, so each row has a
	 * cell for each column.
	 */
	private DataList inputChoices=null;
	private DataList outputChoices=null;
	private DataList offeredChoices=null;
	public FluidBalanceSummaryScreen(FuzzyDate day, boolean editable)
	{
		this.day=day;
		this.editable=editable;
		setTitle(day.toShortString());
		buildColumns();
	}
	private void buildColumns()
	{
		TableColumns cols=new TableColumns();
		
		timeColumn=cols.getColumnCount();
		TableColumn2 timeCol=cols.addColumn("Time",1,Alignment.START);
		timeCol.addKeys(summaryTitle,inputsTitle,outputsTitle);
		// The time column carries each view key, so it stays visible whichever column group is
		// shown.
		if(offeredEnabled) timeCol.addKeys(offeredTitle);

		// The category lists are the organisation's presets plus any category used by this time's
		// records, sorted. populateRows uses these same lists, because cells are matched to columns
		// by position.
		inputChoices=getCategoriesFor(327L,day);
		inputChoices.sort();
		for(int ait=0; ait<inputChoices.size(); ait++)
		{
			PrunitChoice category
					=(PrunitChoice)inputChoices.get(ait);
			String label=category.getName();
			TableColumn2 col=cols.addColumn(label,1,false,Alignment.END);
			if(StringUtils.isLongLabel(label)) col.setMinWidth(2);
			col.addKeys(inputsTitle);
		}
		TableColumn2 totalInCol=cols.addColumn(
			"Total\nInput",1,false,Alignment.END,2);
		totalInCol.setWrap(true);
		totalInCol.addKeys(summaryTitle,inputsTitle);
		
		outputChoices=getCategoriesFor(328L,day);
		outputChoices.sort();
		for(int oit=0; oit<outputChoices.size(); oit++)
		{
			PrunitChoice category
					=(PrunitChoice)outputChoices.get(oit);
			String label=category.getName();
			TableColumn2 col=cols.addColumn(label,1,false,Alignment.END);
			if(StringUtils.isLongLabel(label)) col.setMinWidth(2);
			col.addKeys(outputsTitle);
		}
		TableColumn2 totalOutCol=cols.addColumn(
			"Total\nOutput",1,false,Alignment.END,2);
		totalOutCol.setWrap(true);
		totalOutCol.addKeys(summaryTitle,outputsTitle);
		
		// Offered columns use only the configured choices of this type, without adding categories
		// found in the day's records as the input and output groups do.
		offeredChoices=PrunitChoice.getChoicesOfType(
				Long.toString(338L));
		if(offeredEnabled)
		{
			offeredChoices.sort();
			for(int oit=0; oit<offeredChoices.size(); oit++)
			{
				PrunitChoice category
						=(PrunitChoice)offeredChoices.get(oit);
				String label=category.getName();
				TableColumn2 col=cols.addColumn(label,1,false,Alignment.END);
				if(StringUtils.isLongLabel(label)) col.setMinWidth(2);
				col.addKeys(offeredTitle);
			}
			TableColumn2 totalOt=cols.addColumn(
				"Total\nOffered",1,false,Alignment.END,2);
			totalOt.setWrap(true);
			totalOt.addKeys(summaryTitle,offeredTitle);
		}
		
		TableColumn2 weightCol=cols.addColumn("Weight",1,Alignment.END);
		weightCol.addKeys(summaryTitle);
				
		TableColumn2 notesCol=cols.addColumn("Notes",1,Alignment.END);
		notesCol.addKeys(summaryTitle);
		
		// These indexes point one and two past the last declared column. Example: 2 input, 1
		// output, no offered gives 8 columns (time, 2 inputs, total, 1 output, total, weight,
		// notes), so entries sit in cell 8 and active entries in cell 9.
		entriesColumn=cols.getColumnCount();
		detailsColumn=cols.getColumnCount()+1;
		
		table=new TableModel2(cols);
	}

	private void populateRows()
	{
		Patient patient=PatientCache.getActivePatient();
		KeyValueMap<FuzzyDate,DataList> balanceSpans
			=FluidBalanceView.buildBalanceSeries(patient);
		// Entries for the day are regrouped by hour of their timestamp, so each hour row looks up
		// its own slice.
		DataList entries=balanceSpans.getList(day);
		KeyTransformer hourSource
			=KeyTransformer.forKey(ConsultationRecord.udkKey,FuzzyDate.TIME_OF_DAY);
		KeyValueMap<FuzzyDate,DataList> series
			=KeyValueMap.groupBy(entries,hourSource);
		
		KeyValueMap<FuzzyDate,DataList> weightSeries
			=FluidBalanceView.buildWeightSeries(patient);
		KeyValueMap<FuzzyDate,DataList> weightEntries
			=KeyValueMap.groupBy(weightSeries.getList(day),hourSource);
		
		table.clearRows();
		
		for(int hour=0; hour<24; hour++)
		{
			// Each row's time point is the start of that hour, and the same point is used for the
			// grouped lookups, the weight note and the active-entry window.
			FuzzyDate hourPoint=FuzzyDate.atHour(day,hour,10);
			String timeLabel=hourPoint.toTimeString();
			DataList hourEntries=series.getList(hourPoint);
			String weightNote=FluidBalanceView.getNote(weightEntries,hourPoint);
			DataList activeEntries=getEntriesForDay(hourPoint);
			TableRow hourRow=buildRow(
					false,
					timeLabel,
					hourEntries,activeEntries,
					inputChoices,
					outputChoices,offeredChoices,weightNote,hourPoint);
			table.addRow(hourRow);
		}
		
		// The totals row uses every recorded entry for the day, and its active list comes from
		// FluidBalanceView rather than the hourly window.
		DataList dayEntries=FluidBalanceView.getEntriesOn(day);
		TableRow total=buildRow(true,
				TranslationCalls.translate("Total"),
				entries,dayEntries,
				inputChoices,outputChoices,offeredChoices,"",day);
		
		table.setSelectedRow(total);
		scrollPanel.refreshScroll();
		
		// Footer totals are computed from the day's recorded entries only, not from the uncovered
		// amounts of continuing entries.
		firstTotalCell.updateTotals(entries);
		secondTotalCell.updateTotals(entries);
	}

	/**
	 * Called once per hour row, not once per day. An active entry is kept if it starts before
	 * the end of the hour and ends on or after hourStart.
	 */
	private static DataList getEntriesForDay(FuzzyDate hourStart)
	{
		DataList relevant=new DataList();
		DataList active
				=PatientCache.getActivePatient().getActiveFluidEntries();
		for(int ef=0; ef<active.size(); ef++)
		{
			FluidBalanceEntryActive entry
					=(FluidBalanceEntryActive)active.get(ef);

			FuzzyDate entryStart=entry.getStartDate();
			FuzzyDate endDate=entry.getEndDate();
			// Example: for 13:00 an entry from 12:30 to 13:00 is kept because its end is on or
			// after 13:00, while one starting at 14:00 is not.
			if(entryStart.isBefore(FuzzyDate.stepForward(
					hourStart,1,10))
				&& endDate.isOnOrAfter(hourStart))
			{relevant.add(entry);}
		}
		return(relevant);
	}
	
	private TableRow buildRow(boolean totalsRow, String timeStr,
		DataList entries, DataList activeEntries,
		DataList inputChoices, DataList outputChoices, DataList offeredChoices,
		String weightNote, FuzzyDate time)
	{
		TableRow summaryRow=new TableRow(table);

		summaryRow.addCell((Object)timeStr);

		addCategoryCells(summaryRow,
				entries,activeEntries,inputChoices,totalsRow,time);
		addCategoryCells(summaryRow,
				entries,activeEntries,outputChoices,totalsRow,time);
		if(offeredEnabled)
		{
			addCategoryCells(summaryRow,
					entries,activeEntries,offeredChoices,totalsRow,time);
		}
		
		// Cells must be added in the same order as buildColumns declares the columns, or values
		// land under the wrong heading.
		summaryRow.addCell((Object)weightNote);
		if(!totalsRow) appendNotesFlag(summaryRow,entries);
		else summaryRow.addCell((Object)"");
		
		// These two hidden cells sit past the declared columns and are read back by onRowSelected.
		summaryRow.addCell((Object)entries);
		summaryRow.addCell((Object)activeEntries);
		
		return(summaryRow);
	}
	
	private void appendNotesFlag(TableRow summaryRow, DataList entries)
	{
		boolean notes=false;
		
		for(int s=0; s<entries.size(); s++)
		{
			FluidBalanceEntry2 entry
					=(FluidBalanceEntry2)entries.get(s);
			if(!DataList.isBlank(entry.getNotes()))
			{
				notes=true;
				break;
			}
		}
		
		if(notes)
		{summaryRow.addCell((Object)TranslationCalls.translateWithContext("Y","Y - short for Yes. Used to indicate that there are some textual notes."));}
		else
		{summaryRow.addCell((Object)"");}
	}
	
	/**
	 * Adds one cell per category followed by a group total cell. On hour rows, continuing entries
	 * of a category add their amount not covered by recorded entries in that hour, and such cells
	 * are greyed. A cell shows the rounded absolute amount. Example: -150.4 ml shows 150, and if
	 * the other category holds +100 the group total is round(abs(-50.4)) = 50. A zero output
	 * category with entries on an hour row shows a tick instead of a blank.
	 */
	private static void addCategoryCells(TableRow summaryRow,
		DataList entries, DataList activeEntries,
		DataList prunitChoices, boolean totalRow, FuzzyDate time)
	{
		double total=0;
		boolean totalHasContinuing=false;
		for(int n=0; n<prunitChoices.size(); n++)
		{
			PrunitChoice category=(PrunitChoice)prunitChoices.get(n);
			String categoryId=category.getUniqueId();
			DataList categoryEntries=DataList.filterEqual(
				entries,categoryId,FluidBalanceEntry2.CATEGORY_ID_KEY);
			
			double categoryMl=sumQuantities(categoryEntries);
			boolean categoryHasContinuing=false;
			
			if(!totalRow)
			{
				for(int s=0; s<activeEntries.size(); s++)
				{
					FluidBalanceEntryActive ae
							=(FluidBalanceEntryActive)activeEntries.get(s);
					if(ae.getCategoryId().equals(categoryId))
					{
						double activeMl
								=FluidBalanceCalculator.getUncoveredAmount(ae,time,entries);
						categoryMl+=activeMl;
						categoryHasContinuing
								=categoryHasContinuing
											|| activeMl!=0;
						totalHasContinuing
								=totalHasContinuing
											|| activeMl!=0;
					}
				}
			}
			
			if(categoryMl!=0)
			{
				int cll=summaryRow.addCell(
					(Object)Long.toString(Math.round(Math.abs(categoryMl))));
				if(categoryHasContinuing)
				{summaryRow.setAltStyle(cll,Colours.LIGHT_GREY);}
			}
			else
			{
				if(totalRow || !FluidBalanceEntry2.isOutputChoice(category)
					|| categoryEntries.size()==0)
				{summaryRow.addCell((Object)"");}
				else
				{summaryRow.addCell((Object)Character.toString('\u2713'));}
			}
			
			total+=categoryMl;
		}
		
		int tcl=summaryRow.addCell(
			(Object)Long.toString(Math.round(Math.abs(total))));
		if(totalHasContinuing)
		{summaryRow.setAltStyle(tcl,Colours.LIGHT_GREY);}
	}	

	/**
	 * Sums in a long so many entries cannot overflow an int; an empty list gives 0.
	 */
	private static long sumQuantities(DataList entries)
	{
		long tv=0;
		for(int c=0; c<entries.size(); c++)
		{
			FluidBalanceEntry2 entry=(FluidBalanceEntry2)entries.get(c);
			tv+=entry.getQuantityMillilitres();
		}
		return(tv);
	}

	@Override
	public boolean isSavable(Toggleable cell) {return(true);}

	@Override
	public void onRowSelected(TableRow row)
	{
		DataList entries=(DataList)row.getCell(entriesColumn);
		DataList activeEntries=(DataList)row.getCell(detailsColumn);
		
		DataList allEntries=new DataList(entries);
		// Active entries already in the recorded list are not added twice.
		allEntries.addAllIfAbsent(activeEntries);
		
		if(CollectionUtils.isEmpty(allEntries))
		{
			Messages.showError(TranslationCalls.translate(
				"There are no entries recorded at this time."));
			return;
		}
		String dateLabel
			=(String)row.getCell(timeColumn);
		String detailsTitle
				=TranslationCalls.translateWithContextAndArgs(
						"{0} {1}","0=date, 1=time, e.g. '{18 Jun} {13:00}'",
						(Object)getTitle(),
						(Object)dateLabel);
		
		TableColumns cols=new TableColumns();
		cols.addColumn("Time",false,Alignment.START);
		TableColumn2 merge=cols.addColumn("Details",true,Alignment.START);
		merge.setVisible(false);
		merge.setSpan(0);
		
		TableModel2 details=new TableModel2(cols);
		allEntries.sortBy(AbstractClinicalEntry.DT_EVENT_KEY);
		// Entries are listed in event-time order; types other than the two fluid entry classes get
		// an empty description and a debug log.
		for(int e=0; e<allEntries.size(); e++)
		{
			AbstractClinicalEntry ace=(AbstractClinicalEntry)allEntries.get(e);
			
			FuzzyDate dateAndTime=ace.getDtEvent();
			
			String descr="";
			
			if(ace instanceof FluidBalanceEntry2)
			{descr=((FluidBalanceEntry2)ace).getDescription();}
			else if(ace instanceof FluidBalanceEntryActive)
			{descr=((FluidBalanceEntryActive)ace).formatDescription();}
			else{Log.debug("Unhandled entity "+ace);}
			
			Event pev=ace.getEvent();
			String createdOn=TranslationCalls.translateWithArg(
				"Recorded by {0}",pev.getLocationName());
			// Records from another organisation get that organisation's name appended to the
			// location line.
			if(!pev.isOwnedByCurrentOrganisation())
			{
				String orgStr
					=TranslationCalls.translateWithContextAndArg(
						"(at {0})","0 = organisation name",
						(Object)pev.getCareEpisode().getOrganisation().getName());
				createdOn=TempBuffers.concat(createdOn," ",orgStr);
			}
			DataList newRow=new DataList();
			newRow.add(dateAndTime.toTimeString());
			newRow.add(TempBuffers.concat(descr,"\n",createdOn));
			details.addRow(newRow);
		}
		
		TitledScreen.show(detailsTitle,details);
	}
	
	@Override
	protected DataList getToolbarButtonsImpl()
	{
		DataList buttons=new DataList();
		// Before the layout exists there is no scroll mode to read, so only an empty button list
		// is offered.
		if(scrollPanel==null) return(buttons);
		
		buttons.addIf(
			SearchToolbarButton.create("pen_and_paper_icon",
				TranslationCalls.translate("Record Fluid Balance"),
				"Record Observations",ToolbarVisibility.ALWAYS,false),
			editable
		);
	
		// Modes follow setZoomLevel: 0 zoom out, 1 zoom in, 2 summary. The current mode's own
		// button is hidden, and Zoom In is also hidden when all columns already fit.
		int currentMode=scrollPanel.getDefaultShadowMapKey();
		if(currentMode!=0)
		{
			SearchToolbarButton zoomOut
					=SearchToolbarButton.create("","Zoom Out",
							ToolbarVisibility.OVERFLOW_ONLY,false);
			buttons.add(zoomOut);
		}
		if(currentMode!=1 && !fitsOnScreen())
		{
			SearchToolbarButton zoomIn
					=SearchToolbarButton.create("","Zoom In",
							ToolbarVisibility.OVERFLOW_ONLY,false);
			buttons.add(zoomIn);
		}
		
		if(currentMode!=2)
		{
			SearchToolbarButton summary
					=SearchToolbarButton.create("","Summary",
							ToolbarVisibility.OVERFLOW_ONLY,false);
			buttons.add(summary);
		}
		return(buttons);
	}
	
	@Override
	public boolean handleCustomButton(String key)
	{
		if(key.equals("Zoom Out"))
		{setZoomLevel(0);}
		else if(key.equals("Zoom In"))
		{setZoomLevel(1);}
		else if(key.equals("Summary"))
		{setZoomLevel(2);}
		else if(key.equals("Record Observations"))
		{
			Patient patient9=PatientCache.getActivePatient();
			ObservationUtil.startRecording(ObservationUtil.findSchedule(patient9,
					new UniqueTag("ffffffffffffffff","FluidBalanceEntry")),patient9);
		}
		else return(super.handleCustomButton(key));
		return(true);
	}

	private void setZoomLevel(int type)
	{
		scrollPanel.setScrollMode(type);
		scrollPanel.refreshScroll();
		closeAllScreens();
	}

	private int maxVisibleColumns()
	{
		// Allows roughly 50 width units per column. Example: a width of 400 gives 8 columns, so
		// the 8-column table above fits and needs no paging.
		int maxCol=ScreenNavigator.getScreenWidth()/50;
		return(maxCol);
	}

	private boolean fitsOnScreen()
	{return(table.getColumns().getColumnCount()<=maxVisibleColumns());}

	@Override
	public Toggleable createLayout()
	{
		rootLayout=newFlexRow(Orientation.VERTICAL);
		rootLayout.setSpacing(1);
		
		int scrollType=0;
		// A table too wide for the screen opens in the summary mode.
		if(!fitsOnScreen())
		{scrollType=2;}
		
		scrollPanel=rootLayout.add(
			new PagedScrollPanel(
				this,
				table,
				scrollType,
				true,
				maxVisibleColumns()
			)
		);
		if(day.isToday()) scrollPanel.setSelectorEnabled(true);
		
		BoxLayout2 footer=(BoxLayout2)rootLayout.add(newFlexRow(Orientation.HORIZONTAL));
		
		// The first footer cell reports target type 1 and the second target type 0; see
		// FluidBalanceTotalCell.updateTotals for how each is totalled.
		firstTotalCell=new FluidBalanceTotalCell(this,day,1);
		footer.add(firstTotalCell,1);
		
		secondTotalCell=new FluidBalanceTotalCell(this,day,0);
		footer.add(secondTotalCell,1);
		
		return(rootLayout);
	}
	private BoxLayout2 rootLayout=null;
	private PagedScrollPanel scrollPanel=null;
	
	private FluidBalanceTotalCell firstTotalCell=null;
	private FluidBalanceTotalCell secondTotalCell=null;

	@Override
	public void onResume()
	{
		super.onResume();
		// Rows are rebuilt on every resume, so records added while away appear on return.
		scrollPanel.setColumnFormat(this);
		populateRows();
	}

	public static void open(FuzzyDate day, boolean editable)
	{
		FluidBalanceSummaryScreen summaryScreen
				=new FluidBalanceSummaryScreen(day,editable);
		ScreenNavigator.pushScreen(summaryScreen);
	}

	/**
	 * Returns the organisation's preset categories for the given type, plus any category used by
	 * the patient's records of that type on the given date, without duplicates. The caller sorts
	 * the result.
	 */
	private DataList getCategoriesFor(long prunitType, FuzzyDate time)
	{
		Patient patient=PatientCache.getActivePatient();
		DataList categories
				=FluidBalanceEntry2.getPresetsForOrg(
						prunitType,
						patient.getCareGroup());
		DataList todayEntries
				=DataList.filterEqual(patient.getFluidRecords(),choiceTypeIndex(prunitType),
						FluidBalanceEntry2.TYPE_KEY);
		DataList todayForType
				=DataList.filterEqual(todayEntries,time,
						Transformer.forKeys(ConsultationRecord.udkKey,FuzzyDate.DATE_FORMAT));
		for(int e=0; e<todayForType.size(); e++)
		{
			FluidBalanceEntry2 fbe2
					=(FluidBalanceEntry2)todayForType.get(e);
			PrunitChoice category=PrunitChoice.getById(
					fbe2.getFluidBalanceCategoryId());
			categories.addIfAbsent(category);
		}
		return(categories);
	}

	/**
	 * Maps the choice type code to the type index stored on records. Any other code logs and
	 * returns -1, which can be expected to match no record.
	 */
	private Long choiceTypeIndex(long prunitType)
	{
		if(prunitType==327L)
		{return(new Long(0L));}
		else if(prunitType==328L)
		{return(new Long(1L));}
		else if(prunitType==338L)
		{return(new Long(2L));}
		else
		{
			Log.debug("Unhandled prunit choice type for fluid balances: "
					+prunitType);
			return(new Long(-1L));
		}
	}
}
