package app.clinical;

/**
 * Form for recording fluid balance readings, with one row for each fluid configured for the
 * patient's care group.
 */
public class FluidBalanceForm extends MobileScreen implements SelectionListener {

    /**
     * Defaults to true, so the form starts on "Done" and hands over to the schedule screen after
     * saving unless the checkbox is cleared.
     */
    private boolean scheduleNextObsAfterSave = true;
    /**
     * Holds one FluidEntry per fluid choice and is kept across layout rebuilds, so entered values
     * survive. allowsBack and saveAll read this map, not the rows.
     */
    private KeyValueMap fluidByEntry = new KeyValueMap();

    /** Action context passed on to the schedule obs screen after saving. */
    private ScheduledAction patientContext = null;

    /** All active {@link FluidEntryRow}s this screen is displaying. */
    private DataList rows = new DataList();

    /** Checkbox bound to whether the next Fluid Balance recording is scheduled after this one. */
    private EditableText scheduleCheckbox = null;
    /**
     * Stays null when no weight section is built, which is why allowsBack and saveAll check it for
     * null first.
     */
    private CompositeCalculatedEntry weightRow = null;

    public FluidBalanceForm(ScheduledAction patientContext) {
        this.patientContext = patientContext;
        setTitleTx2("Record Fluids");
    }

    /** @see MobileScreen#createLayout() */
    @Override
    public Toggleable createLayout() {
        // Only the row list is rebuilt here. fluidByEntry is not cleared, so rebuilt rows rebind
        // to the same entries.
        rows = new DataList();
        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

        layout.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "View Chart"));

        scheduleCheckbox =
                newDataSourceFormat(
                        "Schedule next fluid balance observations following this assessment");
        // Binds the checkbox to the getScheduleNextObsAfterSave and setScheduleNextObsAfterSave
        // pair.
        scheduleCheckbox.setSourceProperty("ScheduleNextObsAfterSave");
        layout.add(scheduleCheckbox);

        layout.add(newLabelTranslated("Inputs")).setStyle(TextStyle.HEADING);
        addObservationRows(layout, 327L);

        layout.add(newLabelTranslated("Outputs")).setStyle(TextStyle.HEADING);
        addObservationRows(layout, 328L);

        // The Offered section appears only when output presets exist.
        if (FluidBalanceEntry2.hasOutputPresets()) {
            layout.add(newLabelTranslated("Offered")).setStyle(TextStyle.HEADING);
            addObservationRows(layout, 338L);
        }

        ReadCode weightCode = CodeMapping.findCodeMapping("WEIGHT_ON_EXAM");
        // The weight heading and weightRow are created only when this check passes.
        if (!ReadCode.isValidOrNull(weightCode)) {
            layout.add(newLabelTranslated("Weight")).setStyle(TextStyle.HEADING);

            // Add weight entry
            weightRow = new CompositeCalculatedEntry(this, weightCode);
            layout.add(weightRow);
        }

        // Sets the floating button label to match the checkbox's starting value.
        updateSaveButton();
        return layout;
    }

    /** Add all the rows for a given category of FluidBalanceEntry (inputs, outputs, etc) */
    private void addObservationRows(BoxLayout2 layout, long typeFilter) {
        Patient patient = PatientCache.getActivePatient();
        DataList fluids = FluidBalanceEntry2.getPresetsForOrg(typeFilter, patient.getCareGroup());

        // A null or empty preset list shows a grey message instead of rows and adds nothing to
        // fluidByEntry.
        if (DataList.isNullOrEmpty(fluids)) {
            // Add "No configured list options..." message
            TextView message = newLabelTranslated("No configured list options have been set up");
            message.setStyle(TextStyle.BODY_GREY);
            layout.add(message);
            return;
        }

        for (int i = 0; i < fluids.size(); i++) {
            PrunitChoice choice = (PrunitChoice) fluids.get(i);
            FluidEntry entry = (FluidEntry) fluidByEntry.get(choice);
            // An entry already in the map is reused, so a choice seen before keeps its unsaved
            // values.
            if (entry == null) {
                // Fluid hasn't been seen before on this screen. See if there are any active
                // entries of the same fluid type in the patient. If so, create a FluidEntry from
                // that. If not found, create from the fluid specification.

                FluidBalanceEntryActive ent =
                        FluidBalanceEntryActive.getActiveEntry(patient, choice);
                if (ent != null) {
                    entry = FluidEntry.fromObservation(ent);
                } else {
                    entry = new FluidEntry(choice);
                }
                fluidByEntry.put(choice, entry);
            }

            FluidEntryRow row = new FluidEntryRow(this);
            row.bindFluid(entry);
            layout.add(row);

            // Kept so syncRowsWithObservations can rebind rows when the patient's active entries
            // change.
            rows.add(row);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Added on resume and removed on pause, so the checkbox never holds a duplicate listener
        // and a paused screen gets no events.
        scheduleCheckbox.addListener(this);

        // Re-scan the active patient. There may be active fluid balance entries in the patient
        // which do not match the FluidEntry shown for that fluid.

        syncRowsWithObservations();
    }

    @Override
    public void onPause() {
        super.onPause();
        scheduleCheckbox.removeListener(this);
    }

    /**
     * Update existing FluidEntryRows whose active observation in the patient no longer matches
     * the one they were created from, unless they hold new unsaved values.
     */
    private void syncRowsWithObservations() {
        Patient patient = PatientCache.getActivePatient();

        for (int i = 0; i < rows.size(); i++) {
            FluidEntryRow row = (FluidEntryRow) rows.get(i);
            FluidEntry entry = row.getDefaultShadowMapKey();
            PrunitChoice choice = entry.getFluidType();

            FluidBalanceEntryActive ent = FluidBalanceEntryActive.getActiveEntry(patient, choice);
            // A row is rebound only when the patient's active entry differs from the one it was
            // built from and the row holds no new values. An entry built from an observation never
            // reports new values.
            if (!StringUtils.areEqual(ent, entry.getSavedObservation()) && !entry.hasNewValues()) {
                FluidEntry newEntry;
                if (ent == null) {
                    newEntry = new FluidEntry(choice);
                } else {
                    newEntry = FluidEntry.fromObservation(ent);
                }

                // The map must point at the new entry too, or saveAll and allowsBack would keep
                // reading the old one.
                fluidByEntry.put(choice, newEntry);
                row.bindFluid(newEntry);
            }
        }
    }

    /** @see SelectionListener#onSelect(DataConnect) */
    @Override
    public void onSelect(DataConnect source) {
        if (source == scheduleCheckbox) {
            updateSaveButton();
        } else {
            DataConnectAdapter.reportUnrecognised(source);
        }
    }

    /**
     * Update the floating action button label according to whether the next Fluid Balance
     * observation will be scheduled ("Done") or not ("Save").
     */
    public void updateSaveButton() {
        if (!scheduleNextObsAfterSave) {
            setFloatingActionButtonLabel("Save", "fab_save");
        } else {
            setFloatingActionButtonTx("Done");
        }
    }

    /** @see MobileScreen#allowsBack() */
    @Override
    public boolean allowsBack() {
        boolean hasEntries = false;
        // Checks every entry in the map, not only visible rows. Any unsaved change, or a weight
        // reading, brings up the discard prompt.
        DataList entries = fluidByEntry.valueList();
        for (int i = 0; i < entries.size(); i++) {
            FluidEntry ent = (FluidEntry) entries.get(i);
            hasEntries |= ent.hasUnsavedChanges();
        }

        if (weightRow != null && weightRow.hasReading()) {
            hasEntries = true;
        }

        if (hasEntries) {
            Messages.confirm(new FluidBalanceDiscardCallback(this),
                    "Going back will discard any unsaved data. Are you sure you want to continue?",
                    null);
            // Returning false keeps the screen open; the callback finishes it if the user accepts.
            return false;
        }

        return true;
    }

    /** @see MobileScreen#handleAction(java.lang.String) */
    @Override
    public boolean handleAction(String actionCommand) {
        if (actionCommand.equals("View Chart")) {
            UniqueTag chartType = new UniqueTag("", "FluidBalanceEntry");
            ObservationsView.openScreen(chartType, getPatientId(), false, false);
        } else if (actionCommand.equals("Save") || actionCommand.equals("Done")) {
            saveAll();
        } else if (actionCommand.equals("Event details")) {
            EventDetailsScreen.show(false);
        } else {
            return super.handleAction(actionCommand);
        }

        return true;
    }

    /** Save all the values assigned to the entries this screen is displaying. */
    private void saveAll() {
        Patient patient = PatientCache.getPatientForSwitch();
        Event event = patient.getCurrentEvent();

        DataList entries = fluidByEntry.valueList();

        for (int i = 0; i < entries.size(); i++) {
            FluidEntry entry = (FluidEntry) entries.get(i);
            // Entries without unsaved changes are skipped completely, including their attached and
            // detached items.
            if (entry.hasUnsavedChanges()) {
                FluidBalanceEntryActive saved = entry.getSavedObservation();
                // With no saved observation, a current entry becomes an active entry. Any other
                // entry becomes a fluid balance entry, and only if its volume is non-zero.
                if (saved == null) {
                    if (entry.isCurrent()) {
                        saveFluidEntry(patient, event, entry);
                    } else if (entry.getVolumeMl() != 0) {
                        // Only save the entry if it has a volume - otherwise it's an empty entry.
                        saveFluidOrder(patient, event, entry);
                    }
                } else if (entry.isModified()) {
                    // Modify the existing record
                    saved.setQuantity(entry.getVolumeMl());
                    StaffDateValue end = StaffDateValue.ofDate(entry.getEndTime());

                    end.setStaffUniqueId(Session2.getStaffUniqueId());
                    saved.setEnded(end);

                    saved.markSaved();
                }

                // Attached items go to the fluid balance entries and detached ones to the care
                // plans, whichever save branch ran above.
                DataList attached = entry.getAttachedItems();
                patient.getFluidBalanceEntries().addOrReplaceAll(attached);

                DataList detached = entry.getDetachedItems();
                patient.getCarePlans().addOrReplaceAll(detached);
            }
        }

        if (weightRow != null && weightRow.hasReading()) {
            weightRow.writeReport(patient, event);
        }

        // Without scheduling the form simply closes. With scheduling it is replaced by the
        // schedule screen, which gets this context as the action to return to.
        if (!scheduleNextObsAfterSave) {
            finish();
        } else {
            UniqueTag action = patientContext.getActionToPerform();
            FuzzyDate nextDue = FuzzyDate.now();
            nextDue.setHour((int) patientContext.getDueTime());

            long intervalMinutes = patientContext.getDueTime();
            String scoringSystem = "";
            String title = patientContext.getActionDescription();
            // No scoring system is passed, so the schedule screen hides its countersign panel.
            ScreenNavigator.replaceWith(
                    new ScheduleObsForm(
                            action, nextDue, intervalMinutes, scoringSystem, title, null, null,
                            patientContext));
        }
    }

    /** Save a new active fluid entry to the patient. */
    private void saveFluidEntry(Patient patient, Event event, FluidEntry entry) {
        FluidBalanceEntryActive fluidEntry =
                FluidBalanceEntryActive.fromPrunitChoice(entry.getFluidType(), event);

        // Active entries are the record's active fluids (getActiveFluids), not its events.
        patient.getActiveFluidBalanceEntries().add(fluidEntry);
        fluidEntry.setDtStart(entry.getStartTime());
        fluidEntry.setQuantity(entry.getVolumeMl());

        StaffDateValue end = StaffDateValue.ofDate(entry.getEndTime());
        end.setStaffUniqueId(Session2.getStaffUniqueId());
        fluidEntry.setEnded(end);

        // A note is created only for non-empty text.
        String note = entry.getNote();
        if (!StringUtils.isEmpty(note)) {
            PxNote.createWithText(note, fluidEntry, event);
        }
    }

    /** Save a fluid balance entry with the entered volume to the patient. */
    private void saveFluidOrder(Patient patient, Event event, FluidEntry entry) {
        FluidBalanceEntry2 fluidEntry =
                FluidBalanceEntry2.fromPrunitChoice(entry.getFluidType(), event);

        patient.getFluidBalanceEntries().add(fluidEntry);
        fluidEntry.setQuantityMillilitres(entry.getVolumeMl());
        fluidEntry.setEstimated(entry.isEstimated());

        String note = entry.getNote();
        if (!StringUtils.isEmpty(note)) {
            PxNote.createWithText(note, fluidEntry, event);
        }
    }

    /** @return true if scheduleNextObsAfterSave */
    public boolean getScheduleNextObsAfterSave() {
        return scheduleNextObsAfterSave;
    }

    public void setScheduleNextObsAfterSave(boolean scheduleNextObsAfterSave) {
        this.scheduleNextObsAfterSave = scheduleNextObsAfterSave;
    }

    /** @return toolbar buttons for this screen */
    @Override
    protected DataList getToolbarButtonsImpl() {
        // Adds the Event details overflow entry that handleAction opens.
        DataList superGroups = super.getToolbarButtonsImpl();
        superGroups.add(
                SearchToolbarButton.create(
                        "", "Event details", ToolbarVisibility.OVERFLOW_ONLY, false));
        return superGroups;
    }

}
