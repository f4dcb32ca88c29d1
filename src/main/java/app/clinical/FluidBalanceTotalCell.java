/*
 * A footer widget showing a running fluid total for one target type on a day, the target that
 * covers the day, and an up, tick or down icon comparing the two. updateTotals must run after the
 * layout is built, since it writes to the labels and icon created in buildLayout.
 */
package app.clinical;

class FluidBalanceTotalCell extends CompoundWidgetBase
{
	private FuzzyDate day=null;
	private int targetType=-1;
	
	public FluidBalanceTotalCell(MobileScreen screen, FuzzyDate day,
		int targetType)
	{
		super(screen);
		this.day=day;
		this.targetType=targetType;
		prepareLayout();
	}
		
	@Override
	protected ActionableLayout buildLayout(MobileScreen screen)
	{
		BoxLayout2 root=screen.newWidgetLayout(Orientation.HORIZONTAL);
		root.setSpacing(1);
		root.setMargin(Spacing.SMALL);
		
		BoxLayout2 valueStack
				=(BoxLayout2)root.add(screen.newFlexRow(Orientation.VERTICAL),Alignment.CENTRED);
		valueStack.setMargin(Spacing.SMALL);
		
		valueLabel=screen.newBodyLabel();
		valueLabel.setStyle(TextStyle.BODY_SMALL);
		valueLabel.setTruncated(true);
		valueStack.add(valueLabel,Alignment.CENTRED);
		
		
		targetLabel=screen.newBodyLabel();
		targetLabel.setStyle(TextStyle.BODY_SMALL);
		targetLabel.setTruncated(true);
		valueStack.add(targetLabel,Alignment.CENTRED);
		
		trendIcon
				=screen.newStyledIconButton("transparent",IconSize.MEDIUM_LARGE,IconTint.PRIMARY);
		root.add(trendIcon,Alignment.CENTRED);
		
		return(root);
	}
	
	/**
	 * Example: type 0 entries of 300 and 200 ml plus a type 1 entry of -150 ml give totalDrained
	 * 500 and overallTotal 350. Target type 0 then shows the signed 350, and target type 1 shows
	 * 500. Entries of any other type are ignored.
	 */
	public void updateTotals(DataList todayTotals)
	{
		long totalDrained=0;
		long overallTotal=0;
		for(int t=0; t<todayTotals.size(); t++)
		{
			FluidBalanceEntry2 list
					=(FluidBalanceEntry2)todayTotals.get(t);
			long quantity=list.getQuantityMillilitres();
			if(list.getType()==0)
			{
				totalDrained+=quantity;
				overallTotal+=quantity;
			}
			else if(list.getType()==1)
			{overallTotal+=quantity;}
		}
		
		long currentTotalMl=0;
		String currentTotalStr="";
		if(targetType==0)
		{
			currentTotalMl=overallTotal;
			currentTotalStr=FluidTargetFormatter.formatSigned(overallTotal);
		}
		else if(targetType==1)
		{
			currentTotalMl=totalDrained;
			currentTotalStr=Long.toString(totalDrained);
		}
		else
		{Log.debug("Unhandled fluid balance target type "+targetType);}
		String newTotal=TranslationCalls.translateWithArgs("{0}: {1}",
				FluidTargetFormatter.describeTargetType(targetType),
				currentTotalStr);
		
		Patient patient=PatientCache.getActivePatient();
		KeyValueMap<Integer,DataList> indexedTargets
				=FluidTargetFormatter.groupByType(patient.getPrescriptionTypes());
		DataList existingTargets=indexedTargets.getList(
				Integer.valueOf(targetType));
		
		// No target spanning the day leaves currentTotal null, which keeps the No target text and
		// hides the icon.
		FluidBalanceTarget currentTarget=(FluidBalanceTarget)
			FluidTargetFormatter.findTargetSpanning(day,existingTargets);
		
		String warnMessage=TranslationCalls.translateWithContext(
				"No target","You see this if"+
					"there is no fluid balance target set for the day you are looking at");
		String imgName="";
		
		if(currentTarget!=null)
		{
			warnMessage=TranslationCalls.translateWithContextAndArg(
					"Target: {0}","Target for a fluid balance. E.g. 'Target: +200'",
					FluidTargetFormatter.describeTargetValuePlain(currentTarget));
			
			long targetMl=currentTarget.getTargetMillilitres();
			// Example: total 350 against target 200 shows misc_up; exactly 200 shows misc_tick;
			// below 200 shows misc_down.
			if(currentTotalMl>targetMl) imgName="misc_up";
			else if(currentTotalMl==targetMl)
			{imgName="misc_tick";}
			else imgName="misc_down";
		}
		
		valueLabel.setText(newTotal);
		
		targetLabel.setText(warnMessage);
		
		if(!StringUtils.isBlank(imgName))
		{
			trendIcon.setImage(imgName);
			trendIcon.setVisible(true);
		}
		else {trendIcon.setVisible(false);}
	}

	private TextView valueLabel=null;
	private TextView targetLabel=null;
	private ImageView2 trendIcon=null;
}
