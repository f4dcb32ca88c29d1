/*
 * Lets the user edit a patient's record filters: a start date, an end date and whether data from
 * immediately preceding admissions is shown. The three values are loaded from Preference keys 48,
 * 49 and 50 in onShown, bound to the controls through source property names that match the getter
 * and setter pairs, and written back only by Save after validation. Listeners added in onResume
 * and removed in onPause route control changes to onSelect, which refreshes the enabled state and
 * summary through isReady. Preset chips replace the start date and open the end date.
 */
package app.clinical;

import java.util.Calendar;

public class DateFilterScreen extends MobileScreen implements SelectionListener {

    private FuzzyDate startDate = FuzzyDate.empty();
    private FuzzyDate endDate = FuzzyDate.empty();
    private boolean showPrecedingAdmissions = true;
    private Patient patient = null;

    public DateFilterScreen(Patient patient) {
        setTitleTx2("Filters");
        this.patient = patient;
    }

    @Override
    public Toggleable createLayout() {
        setFloatingActionButtonLabel("Save", "fab_save");
        BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);
        admissionHeader = newLabelTranslated("Filter by admission");
        admissionHeader.setStyle(TextStyle.TITLE);
        panel.add(admissionHeader);

        String userName = AppSession.getUserName();

        String labelText = TranslationCalls.translateWithArg("{0} only displays data relevant to the most recent admission (including data after discharge, e.g., for Ward Attenders). To see data recorded in historical admissions, retrieve the patient in SystmOne.", userName);
        TextView labelCtrl = newLabelTx(labelText);
        labelCtrl.setMaxLines(0);
        panel.add(labelCtrl);

        precedingAdmissionsCheckBox = newDataSourceTx("Show data from immediately preceding admissions");
        precedingAdmissionsCheckBox.setSourceProperty("ShowDataFromImmediatelyPreceedingAdmissions");
        panel.add(precedingAdmissionsCheckBox);

        // Left empty here; isReady fills it with the date that data is shown from.
        summaryLabel = newLabel("", 0);
        panel.add(summaryLabel);

        dateHeader = newLabelTranslated("Filter by date");
        dateHeader.setStyle(TextStyle.TITLE);
        panel.add(dateHeader);
        fromDate = newChoiceWithLabel(DateInputType.DATE, "From");
        fromDate.setSourceProperty("StartDate");
        panel.add(fromDate);
        toDate = newChoiceWithLabel(DateInputType.DATE, "To");
        toDate.setSourceProperty("EndDate");
        panel.add(toDate);


        TextView selectionHeader = panel.add(newLabelTranslated("Presets"));
        selectionHeader.setStyle(TextStyle.TITLE);
        WrappingPanel selections = new WrappingPanel(this);
        selections.add(ChipView.createChip(this, "Today"));
        selections.add(ChipView.createChip(this, "2d"));
        selections.add(ChipView.createChip(this, "1w"));
        selections.add(ChipView.createChip(this, "1m"));
        selections.add(ChipView.createChip(this, "6m"));
        panel.add(selections);

        return panel;
    }

    /**
     * These views are null until createLayout runs, so onResume, isReady and onPause depend on it
     * having run first.
     */
    private TextView admissionHeader = null;
    private TextView dateHeader = null;

    private DateFieldView fromDate = null;
    private DateFieldView toDate = null;

    private EditableText precedingAdmissionsCheckBox = null;

    private TextView summaryLabel = null;

    @Override
    public void onShown() {
        super.onShown();
        // Unset values default to the widest range, with the minimum date as start and the maximum
        // date as end, and the flag defaults to true.
        startDate = Preference.getDateValue(48L, FuzzyDate.minValue());
        startDate.setType((byte) 1);
        endDate = Preference.getDateValue(49L, FuzzyDate.maxValue());
        endDate.setType((byte) 1);
        showPrecedingAdmissions = Preference.getBooleanValue(50L, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removals in onPause so these listeners only fire while the screen is
        // active.
        precedingAdmissionsCheckBox.addListener(this);
        fromDate.addListener(this);
        toDate.addListener(this);
        // Runs once now so the checkbox state and summary reflect the dates loaded in onShown.
        isReady();
    }

    // The preceding-admissions option and summary only apply while no explicit date range is set
    private void isReady() {
        boolean enabled = FuzzyDate.isNullOrSpecial(startDate) && FuzzyDate.isNullOrSpecial(endDate);
        precedingAdmissionsCheckBox.setPxEnabled(enabled);
        String summaryText = "";
        if (enabled) {
            // With no event record for the patient, the summary stays empty.
            SortableRecord eventPart = ObservationUtil.getEventWrapper(patient);
            if (eventPart != null) {
                // The date shown comes from ObservationUtil.resolveAction, which also receives the
                // preceding-admissions flag.
                String arg = FuzzyDate.formatDisplay(ObservationUtil.resolveAction(patient, eventPart, showPrecedingAdmissions));
                summaryText = TranslationCalls.translateWithContextAndArg("Showing data from {0}", "Date range", arg);
            }
        }
        summaryLabel.setText(summaryText);
    }

    @Override
    public void onPause() {
        super.onPause();
        precedingAdmissionsCheckBox.removeListener(this);
        fromDate.removeListener(this);
        toDate.removeListener(this);

    }

    @Override
    public boolean handleCustomButton(String name) {
        // Save writes nothing and keeps the screen open when validation fails; every recognised
        // name returns true, and only unknown names return false.
        if (name.equals("Save")) {
            if (validateScreen()) {
                saveFilters();
            }
        } else if (name.equals("Today")) {
            applyPreset(FuzzyDate.today());
        } else if (name.equals("2d")) {
            // Offsets are one less than the chip's span because the start day itself counts: 2d
            // goes back one day, and 1w goes back six days, giving seven days with today.
            applyPreset(FuzzyDate.relativeDate(-1, Calendar.DATE));
        } else if (name.equals("1w")) {
            applyPreset(FuzzyDate.relativeDate(-6, Calendar.DATE));
        } else if (name.equals("1m")) {
            applyPreset(FuzzyDate.relativeDate(-1, Calendar.MONTH));
        } else if (name.equals("6m")) {
            applyPreset(FuzzyDate.relativeDate(-6, Calendar.MONTH));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Each preset sets only the start; the end is reset to the maximum date so the range has no
     * upper bound.
     */
    private void applyPreset(FuzzyDate start) {
        this.startDate = start;
        this.endDate = FuzzyDate.maxValue();
        refreshValidation();
    }

    @Override
    protected boolean validateScreen() {
        if (!super.validateScreen()) {
            return false;
        }
        // The order check only runs when both dates are set, so an open start or end never fails
        // it; a start one day after the end is rejected.
        if (FuzzyDate.isSet(startDate) && FuzzyDate.isSet(endDate) && startDate.isAfter(endDate)) {
            Messages.showMessage(toDate, "You must select an end date that is after the start date.");
            return false;
        }
        return true;
    }

    private void saveFilters() {
        // Written under the same keys that onShown reads, then the screen closes.
        Preference.setDateOrClear(48L, startDate);
        Preference.setDateOrClear(49L, endDate);
        Preference.setBooleanValue(50L, showPrecedingAdmissions);
        finish();
    }

    public static void show(Patient patient) {
        ScreenNavigator.push(new DateFilterScreen(patient));
    }

    public FuzzyDate getStartDate() {
        return startDate;
    }

    public void setStartDate(FuzzyDate startDate) {
        this.startDate = startDate;
    }

    public FuzzyDate getEndDate() {
        return endDate;
    }

    public void setEndDate(FuzzyDate endDate) {
        this.endDate = endDate;
    }

    public boolean getShowDataFromImmediatelyPreceedingAdmissions() {
        return showPrecedingAdmissions;
    }

    public void setShowDataFromImmediatelyPreceedingAdmissions(boolean showDataFromImmediatelyPreceedingAdmissions) {
        this.showPrecedingAdmissions = showDataFromImmediatelyPreceedingAdmissions;
    }

    @Override
    public void onSelect(DataConnect dataConnect) {
        // Identity checks against the three bound controls; any other source is only logged.
        if(dataConnect == precedingAdmissionsCheckBox || dataConnect == fromDate || dataConnect == toDate){
            isReady();
        } else {
            Log.debug("Unexpected dci: "+dataConnect);
        }
    }

}
