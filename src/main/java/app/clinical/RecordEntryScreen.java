/*
 * Base screen for coded record entries: subclasses supply the code field label, the code category
 * and the showcase description. The layout binds date, code and notes fields to this screen's
 * properties. On resume the code search is filled with the category's coding values, or disabled
 * when there are none, and showcase tips are added. Save validates, creates an event at the chosen
 * date, saves the code and notes to it and finishes the patient, after which RecordSaveAction
 * closes the screen.
 */
package app.clinical;

public abstract class RecordEntryScreen extends MobileScreen
	{
	/**
	 * Defaults to the current time, so a date is still saved when the user leaves the date field
	 * as it is.
	 */
	private FuzzyDate date = FuzzyDate.now();
	private ReadCode code = null;
	private String notes = "";

	private SelectionView codeSelector = null;
	BoxLayout2 cardLayout = null;

	@Override
	public Toggleable createLayout()
		{
		BoxLayout2 parent = newFlexRow(Orientation.VERTICAL);
		this.cardLayout = newSectionLayout(Orientation.VERTICAL);
		DateFieldView df = newChoiceTx(DateInputType.DATE_TIME, "Date");
		df.setSourceProperty("Date");
		this.cardLayout.add(df);
		this.codeSelector = newTimeWithValue(getCodeLabel());
		this.codeSelector.setSearchable(true);
		this.codeSelector.setSourceProperty("Code");
		this.cardLayout.add(this.codeSelector);
		TextInput notesField = newTextFieldTx(true, "Comments");
		notesField.setSourceProperty("Notes");
		notesField.setMaximumLength(6000);
		this.cardLayout.add(notesField);
		parent.add(this.cardLayout);
		addDisclaimer(this, parent);
		setFloatingActionButtonLabel("Save", "fab_save");
		return parent;
		}

	protected abstract String getCodeLabel();

	protected abstract String getCategory();

	protected abstract String getDescription();

	@Override
	public void onResume()
		{
		super.onResume();
		// Runs on every resume, so the code options and the tips are set again each time the
		// screen returns.
		populateCodeSelector();
		setupCardLayout();
		}

	private void setupCardLayout()
		{
		String name = getClass().getSimpleName();
		addShowcaseItem(this.cardLayout, name + "_cardLayout", getDescription(), false);
		addShowcaseItemTx(this.codeSelector, name + "_codeSelector", "Search for an item by name", false);
		}

	/**
	 * Protected so that subclasses can change how options load; an empty or null coding list
	 * disables the selector instead of leaving an empty search.
	 */
	protected void populateCodeSelector()
		{
		ReadCodeSearch search = this.codeSelector.getSearch();
		DataList codes = CodeMapping.getCodingValues(getCategory());
		if (DataList.isNullOrEmpty(codes))
			{
			this.codeSelector.setPxEnabled(false);
			}
		else
			{
			search.setCodes(codes);
			}
		}

	@Override
	public boolean getRefreshable()
		{
		return false;
		}

	@Override
	public Object loadData()
		{
		return null;
		}

	@Override
	public void onDataLoaded(Object result)
		{
		}

	@Override
	public boolean handleCustomButton(String key)
		{
		if (key.equals("Save"))
			{
			if (validateAndShowErrors())
				{
				save();
				}
			return true;
			}
		return false;
		}

	private void save()
		{
		Patient pat = PatientCache.getPatientForSwitch();
		Event pe = Event.createWithDate(pat, null, this.date);
		CodedEntryReading.saveEntryTo(pe, this.code, this.notes);
		PatientCache.finishPatientWithCallback(pat, true, new RecordSaveAction(this));
		}

	public FuzzyDate getDate()
		{
		return this.date;
		}

	public void setDate(FuzzyDate d)
		{
		this.date = d;
		}

	public ReadCode getCode()
		{
		return this.code;
		}

	public void setCode(ReadCode c)
		{
		this.code = c;
		}

	public String getNotes()
		{
		return this.notes;
		}

	public void setNotes(String notes)
		{
		this.notes = notes;
		}

	/**
	 * Shared with other screens; it adds the note only in offline mode and returns straight away
	 * otherwise.
	 */
	public static void addDisclaimer(MobileScreen screen, BoxLayout2 layout)
		{
		if (!Session2.isOfflineMode())
			{
			return;
			}

		BoxLayout2 disclaimer = screen.newFlexRow(Orientation.HORIZONTAL);
		disclaimer.setMargins(Spacing.NOTE_MARGIN, Spacing.NOTE_LEAD_MARGIN, Spacing.NOTE_MARGIN, Spacing.BASE_MARGIN);
		layout.add(disclaimer, Alignment.CENTRED);
		TextView t = screen.newLabelTranslatedStyled("Please note that the data you record via this app may not be reviewed by your care provider or GP. Do not rely on the app to notify them of changes to your health, until otherwise agreed.", 0);
		t.setStyle(TextStyle.CAPTION_SUMMARY);
		disclaimer.add(t);
		}

	}
