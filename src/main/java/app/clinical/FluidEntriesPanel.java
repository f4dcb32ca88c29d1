package app.clinical;

/**
 * The entries recorded against an active fluid, one line each with a button to detach it. The
 * choices are written back to the fluid entry by applyChanges.
 */
class FluidEntriesPanel extends CompoundWidgetBase
{
	private final PrunitChoice fluidType;
	private final FluidEntry fluidRecord;
	private final DataList attached;
	private final DataList detached;
	private DelegatingLayout layout = null;

	public FluidEntriesPanel(MobileScreen screen, PrunitChoice fluidType, DataList attachedItems, DataList detachedItems,
			FluidEntry fluidRecord)
	{
		super(screen);
		this.fluidType = fluidType;
		this.fluidRecord = fluidRecord;
		this.attached = new DataList(attachedItems);
		this.detached = new DataList(detachedItems);
		prepareLayout();
	}

	@Override
	protected ActionableLayout buildLayout(MobileScreen screen)
	{
		layout = screen.newSectionLayout(Orientation.VERTICAL);
		layout.setPadding(Spacing.MEDIUM);
		fillRows(screen);
		return layout;
	}

	/** The entries still attached to the fluid. */
	public DataList getEntries()
	{
		return attached;
	}

	/** Rebuilds the lines from the current entries. */
	public void update()
	{
		if (layout == null)
			return;
		layout.clear();
		fillRows(getScreen());
		setVisible(!attached.isEmpty());
	}

	/** Writes the attached and detached entries back to the fluid entry, marking it modified on change. */
	public void applyChanges()
	{
		if (!attached.equals(fluidRecord.getAttachedItems()) || !detached.equals(fluidRecord.getDetachedItems()))
		{
			fluidRecord.setAttachedItems(new DataList(attached));
			fluidRecord.setDetachedItems(new DataList(detached));
			fluidRecord.setModified(true);
		}
	}

	@Override
	public boolean handleAction(String action)
	{
		if (action != null && action.startsWith("Detach:"))
		{
			int index = Integer.parseInt(action.substring("Detach:".length()));
			if (index >= 0 && index < attached.size())
			{
				detached.add(attached.remove(index));
				update();
			}
			return true;
		}
		return super.handleAction(action);
	}

	private void fillRows(MobileScreen screen)
	{
		TextView heading = screen.newLabel(TranslationCalls.translateWithArg("Recorded against {0}",
				fluidType == null ? fluidRecord.getFluidName() : fluidType.getName()), 0);
		heading.setStyle(TextStyle.BODY_GREY);
		layout.add(heading);
		for (int i = 0; i < attached.size(); i++)
		{
			Object entry = attached.get(i);
			BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL);
			TextView label = screen.newBodyLabel();
			label.setText(entry instanceof FluidBalanceEntry2 ? ((FluidBalanceEntry2) entry).getDescription() : String.valueOf(entry));
			row.add(label, Alignment.CENTRED, 6);
			ButtonWidget detach = screen.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Remove");
			detach.setAction(this, "Detach:" + i);
			row.add(detach, Alignment.CENTRED);
			layout.add(row);
		}
	}
}
