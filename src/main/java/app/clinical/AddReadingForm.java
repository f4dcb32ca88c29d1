package app.clinical;

/**
 * Screen for adding a new reading of some kind to a patient.
 */
public final class AddReadingForm extends MobileScreen implements SelectionListener {

    /** Time when the reading was taken (defaults to now). */
    private FuzzyDate date = FuzzyDate.now();

    /** Code of the reading being recorded. */
    private ReadCode code = null;

    /** Outer layout */
    private BoxLayout2 layout = null;

    /** Data entry panel */
    private DelegatingLayout fieldsPanel = null;

    /** Date field */
    private DateFieldView dateField = null;

    /** Selector for the code of the reading */
    private SelectionView codeField = null;

    /** The actual recorded widget */
    private CompositeCalculatedEntry readingRow = null;

    /** Make a new AddReadingForm. */
    public AddReadingForm() {
        setTitleTx2("Add Reading");
    }

    /** @see MobileScreen#createLayout() */
    @Override
    public Toggleable createLayout() {
        this.layout = newFlexRow(Orientation.VERTICAL);

        // Wrap all the data entry widgets in a "section"-like container
        fieldsPanel = newSectionLayout(Orientation.VERTICAL);
        layout.add(fieldsPanel);

        // Date & time when the reading was taken.
        dateField = newChoiceTx(DateInputType.DATE_TIME, "Date");
        // Bound to the Date property, which getDate and setDate expose.
        dateField.setSourceProperty("Date");
        fieldsPanel.add(dateField);

        // Search for a code
        this.codeField = newTimeTx("Reading");
        codeField.setRequired(true);

        // Bound to the Code property. The code must be set before refreshRow can build the reading
        // widget.
        codeField.setSourceProperty("Code");
        fieldsPanel.add(codeField);

        // Cleared so refreshRow does not try to remove a widget belonging to an earlier layout.
        readingRow = null;

        // Disclaimer
        RecordEntryScreen.addDisclaimer(this, layout);

        setFloatingActionButtonLabel("Save", "fab_save");
        return layout;
    }

    /** @see MobileScreen#onResume() */
    @Override
    public void onResume() {
        super.onResume();

        // Allowed codes are rebuilt on every resume, and the listener is added only after the row
        // has been rebuilt.
        loadCodeOptions();
        refreshRow();
        codeField.addListener(this);
        addShowcaseItems();
    }

    /** @see MobileScreen#onPause() */
    @Override
    public void onPause() {
        super.onPause();
        codeField.removeListener(this);
    }

    /** Add showcase hints for the data entry fields. */
    private void addShowcaseItems() {
        // Cheap way of getting a unique name
        String screenName = getClass().getSimpleName() + "_";
        // Keys are prefixed with the class name, for example "AddReadingForm_codeSelector".
        addShowcaseItemTx(
                fieldsPanel,
                screenName + "cardLayout",
                "Here you can record a reading, such as BP, pulse rate, or HDL cholesterol",
                false);
        addShowcaseItemTx(
                codeField,
                screenName + "codeSelector",
                "Search for a reading by name",
                false);
    }

    /** Load the codes into the list from which the user can choose a reading. */
    private void loadCodeOptions() {
        ReadCodeSearch search = codeField.getSearch();

        DataList codes = CodedItem.loadAllRecords();
        DelimitedSet allowed = new DelimitedSet();

        int size = codes.size();
        for (int i = 0; i < size; i++) {
            CodedItem codedItem = (CodedItem) codes.get(i);
            // Duplicate codes collapse into one entry in the set.
            allowed.add(codedItem.getCode());
        }

        search.setAllowedCodes(allowed);
    }

    @Override
    public boolean getRefreshable() {
        // Not refreshable; loadData returns null because the form's values are assigned directly.
        return false;
    }

    @Override
    public Object loadData() {
        // Data will already have been assigned
        return null;
    }

    @Override
    public void onDataLoaded(Object data) {}

    @Override
    public boolean handleAction(String label) {
        // From the FAB menu
        if (label.equals("Save")) {
            // Validate the form before committing any changes

            if (!validateAndShowErrors()) {
                // Returns true even when validation fails, since the action was handled and the
                // errors are shown.
                return true;
            }

            saveReading();

            return true;
        }

        return false;
    }

    /** Save the recorded reading for the active patient + event. */
    private void saveReading() {
        Patient patient = PatientCache.getPatientForSwitch();

        // Each save creates a new event dated with the form's date.
        Event event = Event.createWithDate(patient, null, date);
        readingRow.writeReport(patient, event);

        // The form closes through AddReadingSaveRunnable, only after the patient has been
        // finished.
        PatientCache.finishPatient(patient, true, new AddReadingSaveRunnable(this));
    }

    /** @see SelectionListener#onSelect(DataConnect) */
    @Override
    public void onSelect(DataConnect source) {
        if (source == codeField) {
            refreshRow();
        } else {
            DataConnectAdapter.reportUnrecognised(source);
        }
    }

    /** Refresh the row area. */
    private void refreshRow() {
        // Removing before adding keeps at most one reading row in the panel.
        removeReadingRow();
        addReadingRow();
    }

    /** Add the widget to enter a recording for the current value of {@link #code} */
    private void addReadingRow() {
        // Without a code, no reading row is built.
        if (code == null) {
            return;
        }

        readingRow = newDialogWidget(code);
        fieldsPanel.add(readingRow);
    }

    /** Remove the current {@link #readingRow} from {@link #fieldsPanel} */
    private void removeReadingRow() {
        if (readingRow != null) {
            fieldsPanel.remove(readingRow);
        }
    }

    /** @return the date */
    public FuzzyDate getDate() {
        return date;
    }

    /** @param date the date to set */
    public void setDate(FuzzyDate date) {
        this.date = date;
    }

    /** @return the code */
    public ReadCode getCode() {
        return code;
    }

    /** @param code the code to set */
    public void setCode(ReadCode code) {
        this.code = code;
    }

    /** Open on the add reading screen. */
    public static void openForCode(ReadCode code) {
        AddReadingForm form = new AddReadingForm();
        // The code is set before opening, so the first resume builds the reading row.
        form.setCode(code);
        ScreenNavigator.open(form);
    }

}
