/*
 * A list row showing a target's date range and value, with an amend button enabled only for
 * targets with no end.
 */
package app.clinical;

class TargetRowCell extends CompoundWidgetBase
{	
	TargetRowCell(MobileScreen screen)
	{
		super(screen);
		prepareLayout();
	}

	@Override
	protected ActionableLayout buildLayout(MobileScreen screen)
	{
		DelegatingLayout layout=screen.newWidgetLayout(Orientation.HORIZONTAL);
		layout.reset();
		layout.setSpacing(1);
		layout.setMargins(Spacing.LARGE,Spacing.MEDIUM,
				Spacing.LARGE, Spacing.MEDIUM);
		BoxLayout2 cell=screen.newFlexRow(Orientation.VERTICAL);
		cell.setMargin(Spacing.SMALL);
		layout.add(cell,Alignment.CENTRED);
	
		startDateLabel=screen.newTextLabel("");
		startDateLabel.setTruncated(true);
		cell.add(startDateLabel);
		detailsLabel=screen.newTextLabel("");
		detailsLabel.setTruncated(true);
		cell.add(detailsLabel);

		amendButton=screen.newIconButton(
				"fab_edit",IconSize.MEDIUM,IconTint.ACCENT);
		layout.add(amendButton,Alignment.CENTRED);
	
		return(layout);
	}
	
	public void showTarget(FluidBalanceTarget target)
	{
		FuzzyDate start=target.getStartDate();
		FuzzyDate end=target.getEndDate();
		// With an end date set the row shows start to end. Otherwise it shows only the start.
		if(FuzzyDate.isSet(end))
		{
			String timeSpan=TranslationCalls.translateWithContextAndArgs(
					"{0} - {1}","from a start date to end date, "+
					"e.g. '01 Jan 2020 - 12 Feb 2020'",
					start,end);
			startDateLabel.setText(timeSpan);
		}
		else {startDateLabel.setText(start.toString());}
		
		String valueStr=FluidTargetFormatter.describeTargetValue(target);
		detailsLabel.setText(valueStr);
		
		boolean open=target.isOpenEnded();
		// This enabled state matches TargetListAdapter.amendTarget, which refuses targets that are
		// not open ended.
		amendButton.setPxEnabled(open);
	}
	
	private TextView startDateLabel=null;
	private TextView detailsLabel=null;
	private ImageView2 amendButton=null;
}
