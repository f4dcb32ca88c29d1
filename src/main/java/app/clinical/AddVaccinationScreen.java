/*
 * Builds a form that records one vaccination for the current patient and saves it when the
 * floating Save button is pressed. Each widget uses a source property name that matches a getter
 * and setter pair below (Date, Vacc, Part, Reason, Area, Notes, IncludeBranded, IncludeObsolete),
 * and those pairs hold the form's values in private fields. onSelect reacts to changes: the
 * branded and obsolete toggles rebuild the vaccine list, choosing a vaccine fills the part list,
 * and a reason of 1 reveals the area selector. On save, a dated event and a vaccination are
 * created, and the patient is finished with a callback that closes this screen.
 */
package app.clinical;

public class AddVaccinationScreen extends MobileScreen implements SelectionListener {
    public AddVaccinationScreen(){
        setTitleTx2("Add Vaccination");
    }
    /**
     * Create the layout
     *
     * @return the root layout of the screen.
     */
    @Override
    public Toggleable createLayout() {
        root = newFlexRow(Orientation.VERTICAL);
        column = newSectionLayout(Orientation.VERTICAL);

        root.add(column);

        DateFieldView dateField = newChoiceTx(DateInputType.DATE_TIME, "Date");
        dateField.setSourceProperty("Date");
        column.add(dateField);

        vaccSelector = newToggleTx("Add Vaccination", true);
        // Both include flags are false when the screen is built, so the first list leaves out
        // branded and obsolete vaccines; onSelect rebuilds the list when either toggle changes.
        DataList vaccSelectorLabels = VaccineLookup.getSummaryOptions(true, includeBranded, includeObsolete);
        vaccSelector.setLabels(AnswerMap.withBlankFirst(vaccSelectorLabels));
        vaccSelector.setSourceProperty("Vacc");
        vaccSelector.setSearchable(true);
        column.add(vaccSelector);

        branded = newDataSourceTx("Include branded in search");
        branded.setSourceProperty("IncludeBranded");
        column.add(branded);

        obsolete = newDataSourceTx("Include obsolete in search");
        obsolete.setSourceProperty("IncludeObsolete");
        column.add(obsolete);

        partSelector = newToggleTx("Part", false);
        // Parts start empty; onSelect fills them once a vaccine name is chosen.
        partSelector.setLabels(new AnswerMap());
        partSelector.setSourceProperty("Part");
        partSelector.setSearchable(true);
        column.add(partSelector);

        reasonSelector = newToggleTx("Reason", false);
        reasonSelector.setLabels(new AnswerMap(VaccineLookup.copyRiskGroups()));
        reasonSelector.setSourceProperty("Reason");
        column.add(reasonSelector);

        areaSelector = newToggleTx("Area", false);
        AnswerMap areaSelectorLabels = new AnswerMap(VaccineLookup.regions());
        areaSelector.setSourceProperty("Area");
        areaSelector.setLabels(areaSelectorLabels);
        column.add(areaSelector);
        // Stays hidden until the reason is 1; see onSelect.
        areaSelector.setVisible(false);

        TextInput notesField = newTextFieldTx(true, "Comments");
        notesField.setSourceProperty("Notes");
        // Comments are capped at 6000 characters.
        notesField.setMaximumLength(6000);
        column.add(notesField);

        RecordEntryScreen.addDisclaimer(this, root);

        // "Save" is the text that handleCustomButton matches.
        setFloatingActionButtonLabel("Save", "fab_save");

        return root;
    }

    private BoxLayout2 root = null;
    private DelegatingLayout column = null;

    private TextItemView vaccSelector = null;
    private EditableText branded = null;
    private EditableText obsolete = null;
    private TextItemView partSelector = null;
    private TextItemView reasonSelector = null;
    private TextItemView areaSelector = null;

    @Override
    public void onResume() {
        // Registers this screen as listener on the four widgets that onSelect handles; those
        // fields are set in createLayout and start as null, so the layout must exist before this
        // runs.
        super.onResume();

        obsolete.addListener(this);
        branded.addListener(this);
        vaccSelector.addListener(this);
        reasonSelector.addListener(this);

        String testPrefix = this.getClass().getSimpleName();
        addShowcaseItemTx(vaccSelector, testPrefix + "_vaccSelector", "Search for a vaccination by name", false);
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    /**
     * No background loading happens: loadData returns null and onDataLoaded does nothing.
     */
    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object data) {

    }

    /**
     * Form state behind the bound properties; date defaults to the moment the screen object is
     * created, and reason and area default to 0.
     */
    private FuzzyDate date = FuzzyDate.now();
    private String vacc = null;
    private VaccPartLookup part = null;
    private long reason = 0;
    private long area = 0;
    private String notes = "";
    private boolean includeBranded = false;
    private boolean includeObsolete = false;

    @Override
    public boolean handleCustomButton(String text) {
        if (text.equals("Save")) {
            // Nothing is saved unless validation passes, but the button still counts as handled
            // and true is returned.
            if(validateAndShowErrors()) {
                Patient patient = PatientCache.getPatientForSwitch();
                // The event carries the form's date, and the vaccination takes the chosen part,
                // reason, area and notes.
                Vaccination.createVaccination(Event.createWithDate(patient, null, date), part, reason, area, notes);
                // VaccinationSaveTask closes this screen when the callback runs.
                PatientCache.finishPatientWithCallback(patient, true, new VaccinationSaveTask(this));
            }
            return true;
        }
        return false;
    }


    @Override
    public void onSelect(DataConnect source) {
        // Either search toggle rebuilds the vaccine options from the current flag values and
        // refreshes the selector.
        if (source == branded || source == obsolete) {
            DataList vaccSelectorLabels = VaccineLookup.getSummaryOptions(true, includeBranded, includeObsolete);
            vaccSelector.setLabels(AnswerMap.withBlankFirst(vaccSelectorLabels));
            vaccSelector.refresh();
        } else if (source == vaccSelector) {
            if (vacc != null) {
                DataList matches = VaccPartLookup.findAllByName(vacc);
                // A single matching part is listed alone with no blank entry; zero or several
                // matches get a blank option first, so two matches give three options.
                if (matches.size() == 1) {
                    AnswerMap source2partSelectorLabels = AnswerMap.fromValues(matches);
                    partSelector.setLabels(source2partSelectorLabels);
                    partSelector.refresh();
                } else {
                    AnswerMap source2partSelectorLabels = AnswerMap.fromValuesWithBlank(matches);
                    partSelector.setLabels(source2partSelectorLabels);
                    partSelector.refresh();
                }
            } else {
                // Clearing the vaccine empties the part list and resets part, so a part from an
                // earlier choice is not passed to the save.
                partSelector.setLabels(new AnswerMap());
                part = null;
            }
        } else if (source == reasonSelector) {
            // Reason 1 shows the area selector; any other value hides it and resets area to 0, so
            // a hidden area is not saved.
            if(reason == 1) {
                areaSelector.setVisible(true);
            } else {
                areaSelector.setVisible(false);
                area = 0;
                areaSelector.refresh();
            }
        } else {
            // Any other source is reported as unrecognised.
            DataConnectAdapter.reportUnrecognised(source);
        }
    }

    public FuzzyDate getDate() {
        return date;
    }

    public void setDate(FuzzyDate date) {
        this.date = date;
    }

    public boolean getIncludeBranded() {
        return includeBranded;
    }

    public void setIncludeBranded(boolean includeBranded) {
        this.includeBranded = includeBranded;
    }

    public boolean getIncludeObsolete() {
        return includeObsolete;
    }

    public void setIncludeObsolete(boolean includeObsolete) {
        this.includeObsolete = includeObsolete;
    }


    public VaccPartLookup getPart() {
        return part;
    }

    public void setPart(VaccPartLookup part) {
        this.part = part;
    }

    public long getReason() {
        return reason;
    }

    public void setReason(long reason) {
        this.reason = reason;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getVacc() {
        return vacc;
    }

    public void setVacc(String vacc) {
        this.vacc = vacc;
    }

    public long getArea() {
        return area;
    }

    public void setArea(long area) {
        this.area = area;
    }

    /**
     * Opens a fresh screen instance each call, so the form starts with default values.
     */
    public static void isReady(){
        ScreenNavigator.open(new AddVaccinationScreen());
    }





}
