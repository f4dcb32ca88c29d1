package app.clinical;

/**
 * Runs in two modes. "Add medication" shows every field. "Add reminder" starts from a linked
 * record: the drug/date column is disabled, and the dose, favourites, remind-me and comments
 * controls are never created and stay null.
 */
public class AddMedicationScreen extends MobileScreen implements SelectionListener
{

	// Medication attributes
	private MultilexDrug drug = null;
	/**
	 * Start defaults to today and end to empty. Duration is derived from the two dates, not stored
	 * separately.
	 */
	private FuzzyDate dStart = FuzzyDate.now();
	private FuzzyDate dEnd = FuzzyDate.empty();
	private Long duration = null;
	private Double doseQuantity = null;
	private String doseUnits = "";
	private boolean addToFavourites = false;

	// Reminder fields
	private boolean addReminder = false;
	private Long repeatEveryNumDays = null;
	private FuzzyDate reminderTimeToAdd = null;
	private DataList reminderTimes = new DataList();

	// Additional fields
	private String comments = "";

	// Whether we are adding a medication (i.e. not just a reminder)
	private boolean isAddMedication = false;

	// Form controls
	private TextInputView drugSelector = null;
	private DateFieldView startDateField = null;
	private DateFieldView endDateField = null;
	private LongFieldView durationField = null;
	private NumericFieldView doseQuantityField = null;
	private TextItemView doseUnitsField = null;
	private TextItemView remindMeCheckbox = null;

	// Reminder section of the form (this is shown/hidden)
	private BoxLayout2 reminderLayout = null;
	private LongFieldView recurrenceField = null;
	private DateFieldView reminderTimeField = null;
	private ButtonWidget addButton = null;
	private BoxLayout2 reminderList = null;

	// Add to favourites checkbox
	private TextItemView favouritesCheckbox = null;

	// Action definitions
	private static final String ADD_TIMES_ACTION = "AddTimes";

	// Autotest identifiers
	private static final String ID_PREFIX = "PxSPatAddMedication_";
	public static final String DRUG_SELECTOR_ID = ID_PREFIX + "drugSelector";
	public static final String ADD_TO_FAVOURITES_ID = ID_PREFIX + "addToFavourites";
	public static final String REMIND_ME_ID = ID_PREFIX + "remindMe";

	public AddMedicationScreen(boolean isAddMedication, MedicationRecord linkedRecord)
	{
		// Remember whether we are adding a medication - if not, then we are adding a reminder
		this.isAddMedication = isAddMedication;

		// Initialise if a previous record has been provided
		if (linkedRecord != null)
			initFromRecord(linkedRecord);

		// Set text to either 'Add Medication' or 'Add Medication Reminder' depending on mode
		if (isAddMedication)
		{
			setTitleTx2("Add Medication");
		}
		else
		{
			setTitleTx2("Add Medication Reminder");
		}
	}

	/**
	 * In add-medication mode only the drug is copied. The dates keep their defaults.
	 */
	private void initFromRecord(MedicationRecord record)
	{
		// Initialise the drug
		drug = record.getDrug();

		// If the screen is only for adding reminders, start & end dates can be populated
		if (!isAddMedication)
		{
			dStart = record.getStartDate();
			dEnd = record.getEndDate();
			// Reminder mode has no remind-me checkbox, so the reminder section is switched on here
			// and shown on resume.
			addReminder = true;
		}
	}

	/**
	 * Creates the layout for the add Medication screen
	 *
	 * @return the created layout
	 */
	@Override
	public Toggleable createLayout()
	{
		BoxLayout2 mainContainer = newVerticalBox(Orientation.VERTICAL);

		// Initialise the grid panel against which each column will be added
		BoxLayout2 gridPanel = newFlexRow(Orientation.VERTICAL);

		// Create first column, which is only enabled when adding a medication
		BoxLayout2 col1 = newVerticalBox(Orientation.VERTICAL);

		// Add/edit the time-frame fields
		BoxLayout2 timeFrameLayout = newVerticalBox(Orientation.HORIZONTAL);

		// Add and configure the start date picker
		startDateField = newChoiceTx(DateInputType.DATE, "Start date");
		startDateField.setClearable(true);
		startDateField.setSourceProperty("DStart");
		timeFrameLayout.addWeighted(startDateField, 1);

		// Add and configure the end date picker
		endDateField = newChoiceTx(DateInputType.DATE, "End date");
		endDateField.setClearable(true);
		endDateField.setSourceProperty("DEnd");
		timeFrameLayout.addWeighted(endDateField, 1);

		// Add the time-frame
		col1.add(timeFrameLayout);

		// Add and configure the duration text box
		durationField = newCounterTx("Duration (days)");
		durationField.setSourceProperty("Duration");
		// Duration entries are capped at 100 days.
		durationField.setMaxValue(100L);
		col1.add(durationField);

		// Create and configure the drug search field
		drugSelector = newDrugSelectorTx("Drug");
		drugSelector.setSourceProperty("Drug");
		drugSelector.setClearable(true);
		col1.add(drugSelector);

		// Disable the first column when only adding a reminder
		col1.setPxEnabled(isAddMedication);

		// Add the created first column to the grid panel
		gridPanel.add(col1);

		// If we are adding a medication, setup the non-reminder fields
		if (isAddMedication)
		{
			// Configure the dose fields
			BoxLayout2 doseLayout = newVerticalBox(Orientation.HORIZONTAL);
			doseQuantityField = newDecimalTx("Dose quantity");
			doseQuantityField.setSourceProperty("DoseQuantity");
			doseLayout.addWeighted(doseQuantityField, 1);
			doseUnitsField = newToggleWithLabel("Dose units", false);
			doseUnitsField.setSourceProperty("DoseUnits");
			doseLayout.addWeighted(doseUnitsField, 1);

			// Add the dose group
			gridPanel.add(doseLayout);

			// Add and configure the add to favourites checkbox
			favouritesCheckbox = newToggleTx("Add to favourites", false);
			favouritesCheckbox.setSourceProperty("AddToFavourites");
			gridPanel.add(favouritesCheckbox);

			// Add and configure the remind me checkbox
			remindMeCheckbox = newToggleTx("Remind me", false);
			remindMeCheckbox.setSourceProperty("AddReminder");
			gridPanel.add(remindMeCheckbox);
		}

		// Add and configure the recurrence edit text box as hidden/shown by the remind me checkbox
		reminderLayout = newVerticalBox(Orientation.VERTICAL);
		recurrenceField = newCounterTx("Recurrence (days)");
		recurrenceField.setSourceProperty("RepeatEveryNumDays");
		reminderLayout.add(recurrenceField);

		// Underneath the recurrence field is a horizontal layout holding the time picker and the add button
		BoxLayout2 pickerFieldsLayout = newVerticalBox(Orientation.HORIZONTAL);
		pickerFieldsLayout.setMode(1);

		// Add and configure the time picker
		reminderTimeField = newChoiceTx(DateInputType.TIME, "Reminder time to add");
		reminderTimeField.setSourceProperty("ReminderTimeToAdd");
		reminderTimeField.setClearable(true);
		pickerFieldsLayout.add(reminderTimeField);

		// Add and configure the add button for including times to the reminder list
		addButton = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Add");
		addButton.setActionCommand(ADD_TIMES_ACTION);
		pickerFieldsLayout.addAligned(addButton, Alignment.CENTRED);

		// Configure the reminder layout
		reminderLayout.add(pickerFieldsLayout);

		// Below the pickers is a list where the added reminder times are displayed
		reminderList = newVerticalBox(Orientation.VERTICAL);
		reminderLayout.add(reminderList);

		// Add the completed reminder layout to the grid
		gridPanel.add(reminderLayout);

		// Adding a medication also includes the comments
		if (isAddMedication)
		{
			TextInput commentsInput = newTextFieldTx(true, "Comments");
			commentsInput.setSourceProperty("Comments");
			// Comments are limited to 6000 characters.
			commentsInput.setMaximumLength(6000);
			gridPanel.add(commentsInput);
		}

		// Add the completed column layouts to the main container in order
		mainContainer.add(gridPanel);

		// Add the shared screen extras
		ScreenExtras.addTo(this, mainContainer);

		// Configure save
		setFloatingActionButtonLabel("Save", "fab_save");

		// Return the constructed layout containing columns
		return mainContainer;
	}

	/**
	 * Sets the listeners for any fields on the form
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Listeners are added on resume and removed on pause, so the pair must stay symmetric. The
		// remind-me checkbox exists only in add-medication mode, hence the guard.
		drugSelector.addListener(this);
		startDateField.addListener(this);
		endDateField.addListener(this);
		durationField.addListener(this);
		if (isAddMedication)
			remindMeCheckbox.addListener(this);

		// Populate the dose units options, or update the duration
		if (isAddMedication)
			refreshDoseUnits();
		else
			updateDuration();

		// Update the controls
		updateReminderVisibility();
		applyFieldIds();
	}

	/**
	 * Removes any listeners registered for changes on fields
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		drugSelector.removeListener(this);
		startDateField.removeListener(this);
		endDateField.removeListener(this);
		durationField.removeListener(this);
		if (isAddMedication)
			remindMeCheckbox.removeListener(this);
	}

	/**
	 * Handles when a value has been selected for a dci
	 */
	@Override
	public void onSelect(DataConnect dci)
	{
		// Check if the selected value is for the drug selection
		if (dci == drugSelector)
		{
			// Reset the dose quantity if no drug is selected
			if (drug == null)
			{
				doseQuantity = null;
				doseQuantityField.refresh();
			}

			// Refresh the dose units options
			refreshDoseUnits();
		}
		else if (dci == startDateField || dci == endDateField)
		{
			// Changing a date recomputes the duration, while changing the duration recomputes the
			// end date. Start date is never derived.
			updateDuration();
		}
		else if (dci == durationField)
		{
			updateEndDate();
		}
		else if (dci == remindMeCheckbox)
		{
			updateReminderVisibility();
		}
		else
		{
			Log.debug("Unexpected dci: " + dci);
		}
	}

	private void updateReminderVisibility()
	{
		// Show/hide the reminder layout as checkbox is ticked/un-ticked
		reminderLayout.setVisible(addReminder);
	}

	private void applyFieldIds()
	{
		// Showcase hints for the fields, keyed by their field ids
		addShowcaseItemTx(drugSelector, DRUG_SELECTOR_ID, "Search for a medication by name", false);

		if (isAddMedication)
		{
			addShowcaseItemTx(favouritesCheckbox, ADD_TO_FAVOURITES_ID, "Add to favourites to prioritise this medication in the future", false);
			addShowcaseItemTx(remindMeCheckbox, REMIND_ME_ID, "Configure a medication reminder", false);
		}
	}

	private void updateEndDate()
	{
		// Update the end date to reflect the data
		dEnd = MedicationRecord.computeEndDate(dStart, duration);
		endDateField.refresh();
	}

	private void updateDuration()
	{
		// Update the duration to reflect the end date and start date
		duration = MedicationRecord.computeDuration(dStart, dEnd);
		durationField.refresh();
	}

	/**
	 * Refreshes the options for dose units
	 */
	public void refreshDoseUnits()
	{
		// The dose units field exists only in add-medication mode.
		if (doseUnitsField == null)
			return;

		// Retrieve the dose units for the given drug only
		AnswerMap data = MedicationUtils.getDoseUnits(drug);
		// Captured before setOptions so the previous choice can be restored if the new drug's list
		// still offers it.
		String existingText = doseUnits;
		doseUnitsField.setOptions(data);

		// Reset the old selection if the new selection still contains the same value
		if (data.contains((Object) existingText))
		{
			doseUnits = existingText;
			doseUnitsField.refresh();
		}
	}

	/**
	 * Handles any custom button on the screen
	 *
	 * @param id the button action identifier
	 * @return true if the action was consumed, else false
	 */
	@Override
	public boolean handleCustomButton(String id)
	{
		// If the ID is the save button, perform validation and attempt the save
		if (id.equals("Save"))
		{
			// Nothing is saved unless every validation group passes.
			if (validateScreen())
			{
				save();
			}
		}

		// If the button is for adding times to the list, add the new reminder to the list
		else if (id.equals(ADD_TIMES_ACTION))
		{
			addReminderTime();
		}

		// If the button starts with "Delete_" then the delete button was clicked.
		else if (id.startsWith("Delete_"))
		{
			// The remaining part of the string is the index into the list
			int index = Integer.parseInt(id.substring("Delete_".length()));
			reminderTimes.remove(index);
			refreshReminderList();
		}

		// Action has not been handled here
		else
		{
			return false;
		}

		return true;
	}

	private void addReminderTime()
	{
		// If the time to add is not valid, then raise an error
		if (reminderTimeToAdd == null || reminderTimeToAdd.isEmpty())
		{
			// Set the error text using a localised string
			String err = TranslationCalls.translate("You must select a time to be reminded.");
			reminderTimeField.setErrorText(err);
		}
		// Otherwise add the given time to the list
		else
		{
			// Take the time of the selection
			FuzzyDate timeToAdd = FuzzyDate.timeOf(reminderTimeToAdd);
			reminderTimes.add(timeToAdd);

			// Clear the existing time
			reminderTimeToAdd = null;
			reminderTimeField.refresh();

			// Refresh the ui to show the other times
			refreshReminderList();
		}
	}

	private void refreshReminderList()
	{
		// The list is rebuilt from scratch after every change so each label's "Delete_" index
		// matches its current position.
		reminderList.removeAll();
		for (int i = 0; i < reminderTimes.size(); i++)
		{
			FuzzyDate time = (FuzzyDate) reminderTimes.get(i);
			String text = time + "";

			// Create a label with a delete action
			DeletableLabel label = newLabelWithDelete();
			label.setText(text);

			// Set the delete action identifier for that label based on its index
			label.setDeleteAction("Delete_" + i);

			// Add the label to the list
			reminderList.add(label);
		}
	}

	/**
	 * Performs validation of the form in the given sequence
	 *
	 * @return true if validation is successful
	 */
	@Override
	protected boolean validateScreen()
	{
		// Standard validation first
		if (!super.validateScreen())
			return false;

		// Validate the dose quantity and units
		if (!validateDoseQuantity())
			return false;

		// Validate the start and end dates
		if (!validateDates())
			return false;

		// Validate the reminders
		if (!validateReminders())
			return false;

		return true;
	}

	/**
	 * Creates a record from the form
	 *
	 * @return the built record
	 */
	private MedicationRecord buildRecord()
	{
		// Used both by date validation and by save, so validation checks the same record that gets
		// saved.
		return MedicationUtils.createFromDrugWithNotes(drug, dStart, dEnd, formatDose());
	}

	private String formatDose()
	{
		// Retrieve the dose values
		Double qty = getDoseQuantity();
		String units = getDoseUnits();

		// Return either the dose string, or an empty string
		if (qty != null && qty != Double.MAX_VALUE && units != null)
			return qty + " " + units;
		else
			return "";
	}

	private boolean validateDoseQuantity()
	{
		// Check whether the quantity or units is invalid
		Pair result = MedicationUtils.validateDose(doseQuantity, doseUnits);
		String err = (String) result.getSecond();
		if (!StringUtils.isEmpty(err))
		{
			MedicationField field = (MedicationField) result.getFirst();
			if (field == MedicationField.DOSE_QUANTITY)
				doseQuantityField.setErrorText(err);
			else if (field == MedicationField.DOSE_UNITS)
				doseUnitsField.setErrorText(err);
			return false;
		}

		return true;
	}

	private boolean validateDates()
	{
		// Build the record to validate
		MedicationRecord record = buildRecord();

		// Validate the dates on the record
		Pair result = MedicationUtils.validateMedication(record, false);
		String err = (String) result.getSecond();
		if (!StringUtils.isEmpty(err))
		{
			if (result.getFirst() == MedicationField.START_DATE)
				startDateField.setErrorText(err);
			else if (result.getFirst() == MedicationField.END_DATE)
				endDateField.setErrorText(err);
			return false;
		}

		return true;
	}

	private boolean validateReminders()
	{
		// Validate the reminders using their own validation method
		Pair result = MedicationUtils.validateReminder(addReminder, reminderTimes, repeatEveryNumDays);

		// Handle the case where the reminders are invalid
		String err = (String) result.getSecond();
		if (!StringUtils.isEmpty(err))
		{
			// Display the error text on the related field
			if (result.getFirst() == MedicationField.REMINDER_REPEAT)
				recurrenceField.setErrorText(err);
			else if (result.getFirst() == MedicationField.REMINDER_TIME)
				reminderTimeField.setErrorText(err);
			return false;
		}

		return true;
	}

	/**
	 * Saves the medication to the patient
	 */
	private void save()
	{
		// Get the current patient
		Patient p = PatientCache.getCurrentPatient();

		// Create a new medication from the form values
		MedicationRecord medication = buildRecord();

		// If adding a medication, include the comments in the save
		if (isAddMedication)
			MedicationUtils.addMedication(medication, comments);

		// If adding to favourites
		if (addToFavourites)
			MedicationUtils.addDrugToFavourites(drug);

		// Callback to run once saving has finished
		MedicationSaveCallback callback = new MedicationSaveCallback(this, p);

		// Only add reminders if requested
		if (addReminder)
		{
			String drugCode = drug.getCode();
			FuzzyDate start = medication.getStartDate();
			FuzzyDate end;
			// With no end date entered, the reminders stay open-ended. Otherwise they end at the
			// record's effective end date.
			if (dEnd.isEmpty())
			{
				// If the user didn't enter an end date, leave it empty
				end = FuzzyDate.empty();
			}
			else
			{
				// Otherwise base the reminders on the medication record's end date
				end = medication.getEffectiveEndDate();
			}
			// Reached only after validateReminders has passed with addReminder set.
			MedicationUtils.scheduleReminders(start, end, drugCode, repeatEveryNumDays.intValue(), reminderTimes, callback);
		}
		else
		{
			callback.accept(true);
		}
	}

	/***********************************************************************************************
	 * Gets and Sets
	 ***********************************************************************************************/

	public MultilexDrug getDrug()
	{
		return drug;
	}

	public void setDrug(MultilexDrug value)
	{
		this.drug = value;
	}

	public FuzzyDate getDStart()
	{
		return dStart;
	}

	public void setDStart(FuzzyDate value)
	{
		this.dStart = value;
	}

	public FuzzyDate getDEnd()
	{
		return dEnd;
	}

	public void setDEnd(FuzzyDate value)
	{
		this.dEnd = value;
	}

	public Long getDuration()
	{
		return duration;
	}

	public void setDuration(Long value)
	{
		this.duration = value;
	}

	public Double getDoseQuantity()
	{
		return doseQuantity;
	}

	public void setDoseQuantity(Double value)
	{
		this.doseQuantity = value;
	}

	public String getDoseUnits()
	{
		return doseUnits;
	}

	public void setDoseUnits(String value)
	{
		this.doseUnits = value;
	}

	public boolean getAddToFavourites()
	{
		return addToFavourites;
	}

	public void setAddToFavourites(boolean value)
	{
		this.addToFavourites = value;
	}

	public boolean getAddReminder()
	{
		return addReminder;
	}

	public void setAddReminder(boolean value)
	{
		this.addReminder = value;
	}

	public Long getRepeatEveryNumDays()
	{
		return repeatEveryNumDays;
	}

	public void setRepeatEveryNumDays(Long value)
	{
		this.repeatEveryNumDays = value;
	}

	public FuzzyDate getReminderTimeToAdd()
	{
		return reminderTimeToAdd;
	}

	public void setReminderTimeToAdd(FuzzyDate value)
	{
		this.reminderTimeToAdd = value;
	}

	public DataList getReminderTimes()
	{
		return reminderTimes;
	}

	public void setReminderTimes(DataList value)
	{
		this.reminderTimes = value;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String value)
	{
		this.comments = value;
	}

	/**
	 * Opens the add medication screen for the given record
	 *
	 * @param isAddMedication true if adding a medication, false if adding a reminder
	 * @param r               the record to init the screen with
	 */
	public static void open(boolean isAddMedication, MedicationRecord r)
	{
		ScreenNavigator.show(new AddMedicationScreen(isAddMedication, r));
	}
}
