/*
 * Edits one fluid entry in a screen whose inputs are bound by source-property name to this form's
 * getter and setter pairs, e.g. "FluidMlsAbs" to getFluidMlsAbs and setFluidMlsAbs. The
 * constructor copies the entry's values into fields, and createLayout builds the widgets. onResume
 * and onSelect then keep the estimate checkbox and the visible rows in step with those fields. The
 * Ok button runs validateScreen and then saveObservation, which writes the fields back to the
 * entry, hands it to the callback and closes the screen. A preset picker or the stop button can
 * change the amount or end time first.
 */
package app.clinical;

/**
 * Form for recording a fluid intake observation.
 */
public class FluidObservationForm
	extends MobileScreen
	implements SelectionListener
{
	private long fluidMls = 0L;
	/**
	 * Left package-private because FluidPresetCallback writes it directly when a preset is picked.
	 */
	boolean estimated = false;
	private String text = "";
	private boolean offered = false;
	/**
	 * Long.MAX_VALUE means no duration entered; validateScreen rejects that only when a new active
	 * fluid is being recorded.
	 */
	private long duration = Long.MAX_VALUE;
	/**
	 * Minutes per duration unit: 60 for hours or 1 for minutes, matching buildDurationOptions.
	 */
	private long durationMultiplier = 60L;
	private FuzzyDate dtStart = FuzzyDate.maxValue();
	private boolean newActiveFluid = false;
	private FluidEntry fluidRecord = null;
	private Callback callback = null;
	private boolean stopRecorded = false;
	private long estimatedMls = 0L;
	/**
	 * Stays at the maximum date until the stop button sets it to the patient's current time, so
	 * the summary shows the entry's own end time until then.
	 */
	private FuzzyDate now = FuzzyDate.maxValue();
	
	public FluidObservationForm(FluidEntry fluidRecord, Callback callback)
	{
		this.setTitleTx2("Record Fluid Observation", new Object[] {});
		
		this.fluidRecord = fluidRecord;
		this.callback = callback;
		
		// Init fields
		this.fluidMls = fluidRecord.getVolumeMl();
		
		// A zero volume is turned into Long.MAX_VALUE so isReady treats the amount as not entered;
		// saveObservation turns it back into 0.
		if (fluidMls == 0)
		{
			fluidMls = Long.MAX_VALUE;
		}
		
		this.estimated = fluidRecord.isEstimated();
		this.text = fluidRecord.getNote();
		this.offered = fluidRecord.isCharted();
		this.duration = fluidRecord.getExpiryMillis();
		this.durationMultiplier = fluidRecord.getIntervalMinutes();
		this.newActiveFluid = fluidRecord.isSelected();
	}
	
	@Override
	protected Widget2 createLayout()
	{
		BoxLayout2 layout = this.newFlexRow(Orientation.VERTICAL);
		
		TextView lblTitle = newLabel(fluidRecord.getFluidName(), 0);
		lblTitle.setStyle(TextStyle.HEADING);
		layout.add(lblTitle);
		
		offeredRow = newFlexRow(Orientation.VERTICAL);
		layout.add(offeredRow);
		
		fluidRow = newFlexRow(Orientation.HORIZONTAL);
		fluidRow.setSpacing(Spacing.SMALL);
		offeredRow.add(fluidRow);
		
		fluidRow.setFlex(1);
		fluidMlsField = newCounterTx("Fluid (ml)");
		// Shows 0 at first, while fluidMls may still hold the unset value; the bound property is
		// the absolute amount, so negative stored amounts show as positive.
		fluidMlsField.setValue(0L);
		fluidMlsField.setLimit(999999L);
		fluidMlsField.setSourceProperty("FluidMlsAbs");
		fluidRow.addAligned(fluidMlsField, Alignment.CENTRED);
		
		ButtonWidget btnPresets = newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Presets");
		fluidRow.addAligned(btnPresets, Alignment.CENTRED);
		
		estimateField = newDataSourceFormat("Estimate", new Object[0]);
		estimateField.setSourceProperty("Estimated");
		fluidRow.addAligned(estimateField, Alignment.CENTRED);
		
		offeredField = newDataSourceFormat("Offered", new Object[0]);
		offeredField.setSourceProperty("Offered");
		offeredRow.add(offeredField);
		
		dtStartField = newChoiceTx(DateInputType.DATE_TIME, "Start");
		dtStartField.setSourceProperty("DtStart");
		dtStartField.setShowTime(true);
		layout.add(dtStartField);
		
		durationRow = newFlexRow(Orientation.HORIZONTAL);
		layout.add(durationRow);
		
		durationField = newCounterTx("Duration over");
		durationField.setSourceProperty("Duration");
		durationRow.addWeighted(durationField, 1);
		
		TextItemView durationMultiplierField = newToggleTx("Units", false);
		durationMultiplierField.setSourceProperty("DurationMultiplier");
		durationMultiplierField.setOptions(buildDurationOptions());
		durationRow.addWeighted(durationMultiplierField, 1);
		
		notesField = newTextFieldTx(true, "Notes");
		notesField.setMaximumLength(500);
		notesField.setSourceProperty("Text");
		layout.add(notesField);
		
		newActiveFluidField = newDataSourceTx("Record active fluid");
		newActiveFluidField.setSourceProperty("NewActiveFluid");
		layout.add(newActiveFluidField);
		
		stopRow = newFlexRow(Orientation.VERTICAL);
		layout.add(stopRow);
		
		activeSummaryLabel = newStyledBodyLabel(2);
		activeSummaryLabel.setBold(true);
		stopRow.add(activeSummaryLabel);
		
		stopButton = newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Stop recording active fluid");
		stopRow.add(stopButton);
		
		PrunitChoice fluidType = fluidRecord.getFluidType();
		DataList attachedItems = fluidRecord.getAttachedItems ();
		DataList detachedItems = fluidRecord.getDetachedItems ();
		// Lists the entries attached to and detached from this fluid; saveObservation applies its
		// edits through applyChanges.
		activeFluidList = new FluidEntriesPanel(this, fluidType, attachedItems, detachedItems, fluidRecord);
		layout.add(activeFluidList);
		
		// Run once here, after stopButton exists, so the summary and the stop button's enabled
		// state are set before the screen is first shown.
		updateActiveSummary();
		
		this.setFloatingActionButtonTx("Ok");
		return layout;
	}

	private TextInput notesField = null;
	private CheckBoxView estimateField = null;
	private CheckBoxView offeredField = null;
	private BoxLayout2 fluidRow = null;
	private BoxLayout2 offeredRow = null;
	private BoxLayout2 durationRow = null;
	private BoxLayout2 stopRow = null;
	private TextView activeSummaryLabel = null;
	private ButtonWidget stopButton = null;
	private FluidEntriesPanel activeFluidList = null;
	private CounterField durationField = null;
	private DateFieldView dtStartField = null;
	private CheckBoxView newActiveFluidField = null;
	private CounterField fluidMlsField = null;

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Listeners are added on resume and removed in onPause, so onSelect only runs while the
		// screen is showing.
		fluidMlsField.addListener(this);
		newActiveFluidField.addListener(this);
		// Checked again on each resume so the estimate checkbox matches an amount that may have
		// been set while the screen was paused.
		isReady();
		updateVisibility();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		fluidMlsField.removeListener(this);
		newActiveFluidField.removeListener(this);
	}

	@Override
	public void onSelect(DataConnect changed)
	{
		if (changed == fluidMlsField)
		{
			isReady();
		}
		else if (changed == newActiveFluidField)
		{
			updateVisibility();
		}
		else
		{
			// Only the amount field and the active-fluid checkbox are listened to, so any other
			// source is just logged.
			Log.debug("Unexpected dci: " + changed);
		}
	}
	
	
	/**
	 * Shows the amount and estimate flag again after they were set directly.
	 */
	public void refreshFields()
	{
		fluidMlsField.refresh();
		estimateField.refresh();
	}

	/**
	 * Enable the estimate field only when an amount has been entered.
	 */
	public void isReady()
	{
		// getFluidMlsAbs returns Long.MAX_VALUE only for the unset amount, because the absolute
		// value of both Long.MAX_VALUE and its negative is Long.MAX_VALUE.
		boolean enabled = (this.getFluidMlsAbs() != Long.MAX_VALUE);
		estimateField.setPxEnabled(enabled);
		
		if (!enabled)
		{
			// Clearing the amount also clears the estimate flag, so an entry with no volume is
			// never saved as estimated.
			estimated = false;
		}
		
		estimateField.refresh();
	}
	
	
	/**
	 * Show the fields that apply to the fluid and its active state.
	 */
	public void updateVisibility()
	{
		boolean order = fluidRecord.isFluidOrder();
		// A fluid order shows the Offered checkbox instead of the amount row; an active fluid
		// below hides the amount row in either case.
		fluidRow.setVisible(!order);
		offeredField.setVisible(order);
		
		Patient p = PatientCache.getActivePatient();
		PrunitChoice fluidType = fluidRecord.getFluidType();
		boolean prunit = FluidBalanceEntryActive.isPrunitChoice(fluidType);
		FluidBalanceEntryActive activeFluid = FluidBalanceEntryActive.getActiveEntry(p, fluidType);
		boolean active = (activeFluid != null);
		// Starting a new active fluid is only offered for a type that passes isPrunitChoice and
		// has no active entry for the patient yet.
		newActiveFluidField.setVisible(prunit && !active);
		estimateField.setVisible(!prunit);
		notesField.setVisible(!active);
		// The start and duration inputs follow the current newActiveFluid value, which onSelect
		// refreshes when the checkbox changes.
		durationRow.setVisible(newActiveFluid);
		dtStartField.setVisible(newActiveFluid);
		
		if (newActiveFluid && !dtStart.isValid())
		{
			// If we have just recorded a new active fluid, set date_time to recorded time,
			// but only the first time - here, when it has not been initialised
			FuzzyDate recordedTime = fluidRecord.getStartTime();
			
			if (recordedTime.isValid())
			{
				dtStart = (recordedTime.toTypedFuzzy());
			}
			else
			{
				// For new fluid default can be now
				dtStart = p.getDateUdk().toTypedFuzzy();
			}
			
			dtStartField.refresh();
		}
		
		stopRow.setVisible(active);
		
		if (active)
		{
			fluidRow.setVisible(false);
			
			// If the active fluid returns a future date it cannot be stopped.
			if (!(activeFluid.getStartTime().isAtOrBefore(p.getDateUdk())))
			{
				stopButton.setPxEnabled(false);
			}
		}

		DataList fluidEntries = activeFluidList.getEntries ();
		activeFluidList.setVisible(!DataList.isNullOrEmpty(fluidEntries));
	}
	
	/**
	 * Show the period and notes of the active fluid.
	 */
	private void updateActiveSummary()
	{
		// The end shown is the earlier of the entry's end time and now. Before a stop, now is the
		// maximum date, so the entry's end time appears; after a stop it is the stop time.
		String summary = TranslationCalls.translateWithContextAndArgs("Currently active: {0} - {1}", "The time period that a fluid is active for, e.g. 'Current active: 07/03/22 09:00 - 07/03/22 12:00'", fluidRecord.getStartTime(), FuzzyDate.min(fluidRecord.getEndTime(), now));
		String notes = fluidRecord.getNote();
		
		if (!StringUtils.isNullOrEmpty(notes))
		{
			summary += "\nNotes: " + notes;
		}
		
		activeSummaryLabel.setText(summary);
		
		// Stopping is allowed once per screen and not on an entry already modified, since stopping
		// marks the entry modified when saved.
		boolean disable = (fluidRecord.isModified() || stopRecorded);
		stopButton.setPxEnabled(!disable);
	}
	
	private AnswerMap buildDurationOptions()
	{
		AnswerMap durationMultiplierValues = new AnswerMap();
		// Values are minutes per unit: hours give 60 and minutes give 1, so a duration of 3 hours
		// becomes 3 x 60 = 180 minutes.
		durationMultiplierValues.addLabelledNumberFormatted(60L, "hours");
		durationMultiplierValues.addLabelledNumberFormatted(1L, "minutes");
		return durationMultiplierValues;
	}
	
	/**
	 * Stop the active fluid now, with the volume pro-rated up to now.
	 */
	private void stopRecordingActiveFluid()
	{
		now = PatientCache.getActivePatient().getDateUdk();
		FuzzyDate startTime = fluidRecord.getStartTime();
		FuzzyDate expiryTime = fluidRecord.getEndTime();
		// The entry's volume is pro-rated from its start to now within its start to end period,
		// then rounded to whole millilitres; it is only held here and written in saveObservation.
		estimatedMls = Math.round(FluidBalanceCalculator.proRate(
				fluidRecord.getVolumeMl(), 
				startTime,
				expiryTime, 
				startTime,
				now));
		
		stopRecorded = true;
		updateActiveSummary();
		activeFluidList.update();
	}
	
	@Override
	public boolean handleCustomButton(String eventSource)
	{
		// Event sources are the button labels: the Presets button, the floating Ok button and the
		// stop button; any other source goes to the base handler.
		if (eventSource.equals("Presets"))
		{
			DataList presets = ChoiceEntry.fromListNoSuffix(PrunitPresets.getPresetsForPrunitChoice(fluidRecord.getFluidType()));
			
			if (DataList.isNullOrEmpty(presets))
			{
				Messages.showInfo("No presets have been configured.");
				return true;
			}
			
			// The picker reports the chosen preset through this callback, which sets the amount
			// and estimate flag on this form.
			FluidPresetCallback c = new FluidPresetCallback(this);
			CacheFacade.getStore().showPicker("Presets", presets, c);
		}
		else if (eventSource.equals("Ok"))
		{
			if (validateScreen())
			{
				saveObservation();
			}
		}
		else if (eventSource.equals("Stop recording active fluid"))
		{
			stopRecordingActiveFluid();
		}
		else
		{
			return super.handleAction(eventSource);
		}
		
		return true;
	}
	
	@Override
	protected boolean validateScreen()
	{
		// The order matters: a missing duration is caught first, so the range check and clash
		// check below only see a real duration when a new active fluid is recorded.
		if (newActiveFluid && (this.duration == Long.MAX_VALUE))
		{
			Messages.showFieldError(durationField, "You must enter a duration.");
			return false;
		}
		
		if (duration != Long.MAX_VALUE)
		{
			long v = duration * durationMultiplier;
			
			// The duration is compared in minutes: 24 x 60 = 1440, so 24 hours (1440) passes and
			// 25 hours (1500) fails, while a zero duration fails as under 1 minute.
			if (v > 24 * 60)
			{
				Messages.showFieldError(durationField, "The duration can not be longer than 24 hours.");
				return false;
			}
			else if (v < 1)
			{
				Messages.showFieldError(durationField, "The duration can not shorter than 1 minute.");
				return false;
			}
		}
		
		// Before we save the fluid, we need to make sure that the 
		// fluid is not already being recorded between the time we 
		// are proposing to start it, and the time we are proposing to
		// end it.
		Patient p = PatientCache.getActivePatient();
		FuzzyDate startTime = this.dtStart;
		// Minutes converted to milliseconds, e.g. 3 hours gives 3 x 60 x 60 x 1000 = 10,800,000 ms
		// after the start.
		long durationInMillisecs = this.duration * this.durationMultiplier * 60 * 1000;
		FuzzyDate endTime = FuzzyDate.plusMillis(startTime, durationInMillisecs);
		PrunitChoice pc = fluidRecord.getFluidType();
		String fluidKey = pc.getKeyTableUniqueId();
		DataList activeFluids = p.getActiveFluids();
		DataList clashingFluids = new DataList();
		
		for (int i = 0; i < activeFluids.size(); i++)
		{
			FluidBalanceEntryActive f = (FluidBalanceEntryActive) activeFluids.get(i);
			
			// Only active fluids with the same type key as this entry can clash; the time check
			// runs only when a new active fluid is recorded.
			if (f.getFluidTypeId().equals(fluidKey))
			{
				clashingFluids.add(f);
			}
		}
		
		if (newActiveFluid && !FluidBalanceCalculator.isTimeFree(startTime, endTime, clashingFluids))
		{
			Messages.showError(TranslationCalls.translateWithContextAndArg("{0} is already being recorded during this period.", "Error when a fluid, e.g. water, is already being recorded in a give time range.", pc.getName()));
			return false;
		}
		
		return super.validateScreen();
	}
	
	
	private void saveObservation()
	{
		// Now we can update the fluidRecord, and return it.
		if (this.getFluidMlsAbs() == Long.MAX_VALUE)
		{
			fluidRecord.setVolumeMl(0);
		}
		else
		{
			fluidRecord.setVolumeMl(fluidMls);
		}
		
		fluidRecord.setEstimated (estimated);
		fluidRecord.setNote(text);
		fluidRecord.setCharted(offered);
		Patient p = PatientCache.getActivePatient();
		PrunitChoice fluidType = fluidRecord.getFluidType();
		
		if (newActiveFluid)
		{
			// The end time is the start plus the duration, and the raw duration and unit are
			// stored too, so reopening the form fills them in again.
			fluidRecord.setStartTime(dtStart);
			long durationInMillisecs = duration * durationMultiplier * 60 * 1000; 
			FuzzyDate expiryTime = FuzzyDate.plusMillis(dtStart, durationInMillisecs);
			fluidRecord.setEndTime(expiryTime);
			fluidRecord.setExpiryMillis(duration);
			fluidRecord.setIntervalMinutes(durationMultiplier);
			fluidRecord.setSelected(true);
		}
		else
		{
			// If an active fluid has ended and we have opened the entry, let's
			// set some sensible default for the editing that might happen
			if (fluidRecord.isCurrent() && (FluidBalanceEntryActive.getActiveEntry(p, fluidType) == null))
			{
				fluidRecord.setExpiryMillis(Long.MAX_VALUE);
				fluidRecord.setIntervalMinutes(60); // hour
				fluidRecord.setStartTime(FuzzyDate.maxValue());
				fluidRecord.setEndTime(FuzzyDate.maxValue());
				fluidRecord.setSelected(false);
			}
		}
		
		// The panel's changes are applied before the stop values below, so a recorded stop
		// overrides the volume and end time set earlier.
		activeFluidList.applyChanges ();
		
		if (stopRecorded)
		{
			// The pro-rated volume replaces any amount typed into the form, and the end time
			// becomes the stop time.
			fluidRecord.setVolumeMl (estimatedMls);
			fluidRecord.setEndTime(now);
			fluidRecord.setModified(true);
		}
		
		if (callback != null)
		{
			// The callback receives the same entry object that was edited in place; finish closes
			// the screen whether or not a callback was given.
			callback.accept(fluidRecord);
		}
		
		finish();
	}
	
	public long getFluidMls()
	{
		return fluidMls;
	}
	
	public void setFluidMls(long fluidMls)
	{
		this.fluidMls = fluidMls;
	}
	
	public boolean getEstimated()
	{
		return estimated;
	}
	
	public void setEstimated(boolean estimated)
	{
		this.estimated = estimated;
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public boolean getOffered()
	{
		return offered;
	}
	
	public void setOffered(boolean offered)
	{
		this.offered = offered;
	}
	
	/**
	 * Get an absolute representation of the fluidMls field.
	 * @return
	 */
	public long getFluidMlsAbs()
	{
		// Shows amounts stored as negative numbers as positive in the amount field; the sign is
		// restored in setFluidMlsAbs.
		return Math.abs(fluidMls);
	}
	
	public void setFluidMlsAbs(long v)
	{
		// Fluid type 328 is stored as a negative amount.
		long fluidType = Numbers.parseLongOr(fluidRecord.getFluidType().getType(), -1);
		
		// Any other type, including a non-numeric one parsed as -1, keeps the amount positive.
		if ((fluidType == 328))
		{
			this.setFluidMls(-v);
		}
		else
		{
			this.setFluidMls(v);
		}
	}
	
	public long getDuration()
	{
		return duration;
	}
	
	public void setDuration(long duration)
	{
		this.duration = duration;
	}
	
	public long getDurationMultiplier()
	{
		return durationMultiplier;
	}
	
	public void setDurationMultiplier(long durationMultiplier)
	{
		this.durationMultiplier = durationMultiplier;
	}
	
	public FuzzyDate getDtStart()
	{
		return dtStart;
	}
	
	public void setDtStart(FuzzyDate dtStart)
	{
		this.dtStart = dtStart;
	}
	
	public boolean getNewActiveFluid()
	{
		return newActiveFluid;
	}
	
	public void setNewActiveFluid(boolean newActiveFluid)
	{
		this.newActiveFluid = newActiveFluid;
	}

	/**
	 * Shows the form for the given fluid entry.
	 * 
	 * @param fluidRecord
	 * @param callback
	 */
	public static void showDialog(FluidEntry fluidRecord, Callback callback)
	{
		// The form reads everything it needs from the entry in its constructor, so the entry must
		// not be null.
		ScreenNavigator.show(new FluidObservationForm(fluidRecord, callback));
	}
}
