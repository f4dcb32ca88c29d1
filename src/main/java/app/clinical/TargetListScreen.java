package app.clinical;

/**
 * Lists one type's fluid balance targets and holds unsaved new and amended targets in
 * entitiesToSave. loadEntities lays those pending targets over the patient's stored ones before
 * indexing by type. So edits show in the list before they are saved, and they count in the overlap
 * check run by validateScreen. The Include ended toggle is held on the settings screen and
 * refreshes the list when changed.
 */
public class TargetListScreen extends MobileScreen implements SelectionListener
{
	/**
	 * Pending targets, filled by TargetAddedCallback and AmendTargetCallback; an amended target
	 * replaces its earlier pending copy.
	 */
	DataList entitiesToSave=new DataList();
	
	private FluidBalanceTargetsScreen settings=null;
	
	private int type=-1;

	public TargetListScreen(FluidBalanceTargetsScreen settings, int type)
	{
		this.settings=settings;
		this.type=type;
		setTitle(FluidTargetFormatter.describeTargetType(type));
	}

	@Override
	protected Toggleable createLayout()
	{
		BoxLayout2 root=newFlexRow(Orientation.VERTICAL);
		root.setPadding(Spacing.MEDIUM);
		root.setSpacing(2);
		
		BoxLayout2 header=newFlexRow(Orientation.HORIZONTAL);
		header.setInnerPadding(Spacing.MEDIUM);
		header.setOuterPadding(Spacing.MEDIUM);
		header.setSpacing(2);
		root.add(header);

		includeEndedField
				=newDataSourceTx("Include ended");
		includeEndedField.setSourceProperty("IncludeEnded");
		header.add(includeEndedField);
		header.add(newBodyLabel());
		header.add(
				newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"New Target"));
				
		targetTable=new TargetListAdapter(this);
		ListWidget list=newList(targetTable);
		list.setScrollable(false);
		root.add(list);
		
		return root;
	}
	private EditableText includeEndedField=null;
	private ItemList targetTable=null;
		
	@Override
	public void onResume()
	{
		super.onResume();
		// The listener is added on resume and removed on pause so toggles only refresh a visible
		// screen.
		includeEndedField.addSelectionListener(this);
		refreshTargets();
	}	
	
	@Override
	public void onPause()
	{
		includeEndedField.removeSelectionListener(this);
		super.onPause();
	}

	@Override
	public void onSelect(DataConnect dci)
	{
		if(dci==includeEndedField) refreshTargets();
		else Log.debug("Unhandled dci "+dci);
	}

	public DataList loadEntities(boolean incEnded)
	{
		Patient patient=PatientCache.getActivePatient();
		
		DataList prescs=new DataList();
		prescs.addAll(patient.getPrescriptionTypes());
		// Pending targets replace stored ones with the same identity, so an amended target appears
		// once, in its edited form.
		prescs.addOrReplaceAll(entitiesToSave);
		KeyValueMap<Integer,DataList>  allTargets
				=FluidTargetFormatter.indexTargets(incEnded,
						new DataList(prescs));
		DataList list=(DataList)allTargets.getByIntKey(type);
		// A type with no targets gives an empty list, so callers can sort and display it without a
		// null check.
		if(list==null) list=new DataList();
		return(list);
	}
	
	public void refreshTargets()
	{
		closePlatformScreen();
		DataList targets=loadEntities(getIncludeEnded());
		targets.sortBy(new StartDateComparator(this));
		targetTable.itemTypeOf(targets);
	}
	
	@Override
	public boolean handleCustomButton(String text)
	{
		if(text.equals("New Target"))
		{
			Event event
					=PatientCache.getActivePatient().getCurrentEvent();
			FluidBalanceTarget target
					=new FluidBalanceTarget();
			target.initNew();			
			target.setEvent(event);
			target.setType(type);
			FluidBalanceTargetScreen.showNew(target,
					new TargetAddedCallback(this));
			return(true);
		}
		Log.debug("Unhandled button press "+text);
		return(false);
	}
	
	@Override
	protected boolean validateScreen()
	{
		if(!super.validateScreen()) return(false);
		// The overlap check skips ended targets and includes pending edits; any overlap message
		// blocks saving.
		String overlap=FluidTargetFormatter.findOverlap(loadEntities(false));
		if(overlap!=null)
		{
			Messages.showError(overlap);
			return(false);
		}
		return(true);
	}

	public int getType()
	{
		return(type);
	}

	public void setType(int type)
	{
		this.type=type;
	}
	
	public boolean getIncludeEnded() {return(settings.getIncludeEnded());}
	public void setIncludeEnded(boolean val) {settings.setIncludeEnded(val);}

	public DataList getEntitiesToSave() {return(entitiesToSave);}
}
