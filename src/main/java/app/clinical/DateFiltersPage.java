/*
 * Screen that edits a start date and an end date filter kept in preferences. Each resume reloads
 * both dates, defaulting to the minimum and maximum date. Leaving with back validates and saves
 * them, and back is refused while validation fails.
 */
package app.clinical;

class DateFiltersPage extends MobileScreen {
    private FuzzyDate startDate = FuzzyDate.minValue();
    private FuzzyDate endDate = FuzzyDate.maxValue();

    private DateFieldView startDateField = null;
    private DateFieldView endDateField = null;

    public DateFiltersPage() {
        setTitleTx2("Date Filters");
    }

    @Override
    public Toggleable createLayout() {
        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

        startDateField = newChoiceTx(DateInputType.DATE, "Start Date");
        startDateField.setShowTime(true);
        startDateField.setSourceProperty("StartDate");
        layout.add(startDateField);

        endDateField = newChoiceTx(DateInputType.DATE, "End Date");
        endDateField.setShowTime(true);
        endDateField.setSourceProperty("EndDate");
        layout.add(endDateField);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        isReady();
    }

    /**
     * Reloads both dates from preferences on every resume, with the minimum and maximum date as
     * defaults, and sets exactness 1 on each.
     */
    private void isReady() {
        startDate = Preference.getDateValue(52, FuzzyDate.minValue());
        startDate.setExactness((byte) 1);
        endDate = Preference.getDateValue(53, FuzzyDate.maxValue());
        endDate.setExactness((byte) 1);
    }

    @Override
    public boolean allowsBack() {
        // Back is the only path to saveDates, so a failed validation keeps the user on the screen
        // with the errors shown.
        if (validateScreen()) {
            saveDates();
            return true;
        } else {
            return false;
        }
    }

    private void saveDates() {
        // Each date is written under the same key it is read from in isReady.
        Preference.setDateOrClear(52, startDate);
        Preference.setDateOrClear(53, endDate);
    }

    /**
     * Validate the screen before performing any actions.
     *
     * @return true if no validation errors were found, false otherwise
     */
    @Override
    protected boolean validateScreen() {
        boolean valid = validateAndShowErrors();

        // An end date before the start date is an error unless the start is a special date. The
        // base validation result is kept, so both kinds of error can show together.
        if (startDate.isAfter(endDate) && !startDate.isSpecialDate()) {
            startDateField.setErrorText(TranslationCalls.translate(
                    "The start date must be before the end date."));
            valid = false;
        }

        return valid;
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
}
