package app.clinical;

/**
 * A record that adds filters, e.g. just the previous X, related codes, sex, location or date ranges.
 */
public abstract class FilterableRecord extends PersistentRecord {

    // general filter types
    private static final long GENERAL_FILTER_NONE = 0;
    /**
     * A null filter and a filter of 0 both let every component through in matchesGeneralFilter.
     */
    private static final long GENERAL_FILTER_ONE = 1;
    private static final long GENERAL_FILTER_TWO = 2;

    // time units
    protected static final long TIME_UNIT_DAYS = 0;
    /**
     * Values stored in lastXTimeUnits. hasValidTimeUnits rejects 4, and other values are logged
     * and treated as a match.
     */
    protected static final long TIME_UNIT_WEEKS = 1;
    protected static final long TIME_UNIT_MONTHS = 2;
    protected static final long TIME_UNIT_YEARS = 3;

    /**
     * A negative sex value means no sex filter.
     */
    private static final long SEX_MALE = 0;
    private static final long SEX_FEMALE = 1;

    // general filter
    private Long generalFilter = null;

    // last X
    private long lastXCount = -1;

    // first X
    private long firstXCount = -1;

    // last X time (not just last X days but month/year too)
    private long lastXTime = -1;
    private long lastXTimeUnits = -1; // TIME_UNIT_X

    // sex
    private long sex = -1;

    // root location
    private long locationId = -1;

    // option to filter broken down by roles
    protected static final long ROLES_NONE = 0;
    /**
     * Roles defaults to 0 (ROLES_NONE), unlike the other filter fields, which default to -1.
     */
    protected static final long ROLES_FILTERED = 1;
    private long roles = 0;

    // access permission
    protected static final long PRIVACY_LEVEL_NONE = 0;
    /**
     * Privacy levels; the privacy field itself defaults to -1.
     */
    protected static final long PRIVACY_LEVEL_LOW = 1;
    protected static final long PRIVACY_LEVEL_MEDIUM = 2;
    protected static final long PRIVACY_LEVEL_HIGH = 3;

    private long privacy = -1;

    // diagnosis filter
    private String diagnosisFilter = "";
    // flag indicating whether to include items with child codes
    private boolean diagChildCodes = false;

    /**
     * Load the filter settings from the given tag.
     */
    public void loadState(XmlTag info) {
        // Stays null when the attribute is absent.
        generalFilter = info.getLongAttributeOrNull("Filter");

        // These defaults must match the ones passed in saveState and the field initialisers, so an
        // unset value survives a save and load.
        lastXCount = info.getLongAttributeOr("LastX", -1);
        firstXCount = info.getLongAttributeOr("FirstX", -1);
        lastXTime = info.getLongAttributeOr("LastXTime", -1);
        lastXTimeUnits = info.getLongAttributeOr("LastXTimeUnits", -1);

        sex = info.getLongAttributeOr("Sex", -1);
        locationId = info.getLongAttributeOr("Location", -1);
        roles = info.getLongAttributeOr("Roles", 0);
        privacy = info.getLongAttributeOr("Privacy", -1);

        diagnosisFilter = info.getAttributeOrEmpty("DiagnosisFilter");
        diagChildCodes = info.getFlagAttribute("DiagChildCodes");
    }

    public void saveState(XmlTag info) {
        info.setLongAttributeIfNotNull("Filter", generalFilter);

        info.setLongAttributeWithDefault("LastX", lastXCount, -1);
        info.setLongAttributeWithDefault("FirstX", firstXCount, -1);
        info.setLongAttributeWithDefault("LastXTime", lastXTime, -1);
        info.setLongAttributeWithDefault("LastXTimeUnits", lastXTimeUnits, -1);

        info.setLongAttributeWithDefault("Sex", sex, -1);

        info.setLongAttributeWithDefault("Location", locationId, -1);
        info.setLongAttributeWithDefault("Roles", roles, 0);
        info.setLongAttributeWithDefault("Privacy", privacy, -1);

        info.setAttribute("DiagnosisFilter", diagnosisFilter);
        info.setYesIfTrue("DiagChildCodes", diagChildCodes);
    }

    /**
     * Check a component against all the filter criteria.
     *
     * @param component component to match against records
     * @param patient   patient used for the sex filter
     */
    protected boolean matchesFilters(UniqueEntity component, Patient patient) {
        // The first failing check returns false, and the later checks are not run.
        if (!matchesRoles(component)) {
            return false;
        }
        if (!matchesPrivacy(component)) {
            return false;
        }
        if (!matchesDiagnosis(component)) {
            return false;
        }
        if (!matchesSex(patient)) {
            return false;
        }
        if (!matchesLocation(component)) {
            return false;
        }
        if (!matchesDiagnosisCodes(component)) {
            return false;
        }
        if (!matchesGeneralFilter(component)) {
            return false;
        }
        return true;
    }

    protected abstract boolean matchesLocation(UniqueEntity record);

    protected abstract boolean matchesRoles(UniqueEntity record);

    protected abstract boolean matchesPrivacy(UniqueEntity record);

    protected abstract boolean matchesDiagnosis(UniqueEntity record);

    private boolean matchesSex(Patient patient) {
        // With no sex filter the patient is not read at all.
        if (sex < 0) {
            return true;
        } else {
            String sexData = patient.getGender();
            if (sex == SEX_MALE) {
                // Gender must equal "M" or "F" exactly. Any other sex code is logged and matches.
                return sexData.equals("M");
            } else if (sex == SEX_FEMALE) {
                return sexData.equals("F");
            }
            DiagnosticLog.logErrorMessage("Unexpected sex " + sex);
            return true;
        }
    }

    protected abstract boolean matchesDiagnosisCodes(UniqueEntity record);

    /**
     * Compare dates to see if the record is within the range specified.
     *
     * @param dateToMatch date to match against range
     * @return true if matches range, else false
     */
    protected boolean isWithinLastXTime(FuzzyDate dateToMatch) {
        long time = getLastXTime();
        long units = getLastXTimeUnits();

        // if time/units not set then OK
        if (time < 0 || units < 0) {
            return true;
        }

        // field codes: 5 = day, 2 = month, 1 = year
        int field = -1;
        int amount = -1;
        if (units == TIME_UNIT_DAYS) {
            field = 5;
            // Negative amounts move back from now. Example: 2 weeks gives -14 days.
            amount = -1 * (int) time;
        } else if (units == TIME_UNIT_WEEKS) {
            field = 5;
            amount = -7 * (int) time;
        } else if (units == TIME_UNIT_MONTHS) {
            field = 2;
            amount = -1 * (int) time;
        } else if (units == TIME_UNIT_YEARS) {
            field = 1;
            amount = -1 * (int) time;
        } else {
            DiagnosticLog.logErrorMessage("Unexpected lastXTimeUnits " + units);
            return true;
        }
        FuzzyDate compareDate = FuzzyDate.now();
        compareDate.add(amount, field);

        // dateToMatch is within period if is greater compareDate
        return dateToMatch.isAfter(compareDate);
    }

    private boolean matchesGeneralFilter(UniqueEntity component) {
        if (generalFilter == null || generalFilter == GENERAL_FILTER_NONE) {
            return true;
        }
        // Components that do not implement GeneralFilterTarget always pass.
        if (!(component instanceof GeneralFilterTarget)) {
            return true;
        }
        GeneralFilterTarget filterTarget = (GeneralFilterTarget) component;
        if (generalFilter == GENERAL_FILTER_ONE) {
            return filterTarget.isGeneralFilterOne();
        } else if (generalFilter == GENERAL_FILTER_TWO) {
            return filterTarget.isGeneralFilterTwo();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected generalFilter " + generalFilter);
            return true;
        }
    }

    /**
     * Limit the number of entries to just the first/last X.
     */
    protected void applyCountLimits(DataList items) {
        // Last X is applied first, then first X to what is left. Example: items 1 to 5 with lastX
        // 3 keep 3, 4 and 5; a firstX of 2 then keeps 3 and 4.
        trimToSize(items, lastXCount);

        // reverse the collection if first
        reverseAndTrim(items, firstXCount);
    }

    /**
     * Reverse the collection, trim it and reverse it back.
     */
    private void reverseAndTrim(DataList items, Long firstXCount) {
        // Null or negative means no limit. A limit of 0 empties the list.
        if (firstXCount == null || firstXCount < 0) {
            return;
        }

        items.reverse();
        trimToSize(items, firstXCount);
        items.reverse();
    }

    /**
     * Trim the size of the collection by removing from the head (not tail).
     */
    private void trimToSize(DataList items, Long sizeLimit) {
        if (sizeLimit == null || sizeLimit < 0) {
            return;
        }

        // Removes from the head, so the last sizeLimit items remain.
        while (items.size() > sizeLimit) {
            items.remove(0);
        }
    }

    /* *********************************
     * Mutators/accessors
     ***********************************/

    public boolean toRecord() {
        return generalFilter != null && generalFilter == GENERAL_FILTER_ONE;
    }

    public boolean isFilterNone() {
        return generalFilter != null && generalFilter == GENERAL_FILTER_NONE;
    }

    public boolean isFilterTwo() {
        return generalFilter != null && generalFilter == GENERAL_FILTER_TWO;
    }

    /** Whether the record has a last X time set. */
    public boolean hasLastXTime() {
        // True only when both the time and the units are 0 or more.
        return !(lastXTime <= -1 || lastXTimeUnits <= -1);
    }

    /** Whether the record has a location set. */
    public boolean hasLocation() {
        return locationId >= 0;
    }

    /** Whether the record has last X count set. */
    public boolean hasLastXCount() {
        return lastXCount > -1;
    }

    /** Whether the record has first X count set. */
    public boolean hasFirstXCount() {
        return firstXCount > -1;
    }

    /**
     * Apply the filters to the specified list of components.
     *
     * @param items components to filter
     * @param patient Patient to match against for the sex filter
     */
    public void applyFilters(DataList items, Patient patient) {
        // trimResults runs first. Matching then goes from the end so that removing by index keeps
        // the earlier indexes valid. Count limits come last, so they count only matching items.
        trimResults(items);
        for (int i = items.size() - 1; i >= 0; i--) { // if do not match drop
            if (!matchesFilters((UniqueEntity) items.get(i), patient)) {
                items.remove(i);
            }
        }
        applyCountLimits(items);
    }

    /** Trim the results before they are filtered. */
    protected abstract void trimResults(DataList items);

    /**
     * Validate the time units and the date range.
     *
     * @return true or false accordingly
     */
    @Override
    public boolean isEnabled() {
        return hasValidTimeUnits() && isDateRangeValid();
    }

    /**
     * Ensure that the time units are valid. Units of 4 (== range) are invalid.
     *
     * @return false if the units are 4, else true
     */
    public boolean hasValidTimeUnits() {
        long units = lastXTimeUnits;
        // Only 4 is rejected here.
        return !(units == 4);
    }

    /**
     * Ensure that the date range specified is valid.
     *
     * @return true if date range is correct or unset, else false; a filter without a date range
     *         has it unset
     */
    protected boolean isDateRangeValid() {
        return true;
    }

    /**
     * Return the privacy.
     */
    public long getPrivacy() {
        return privacy;
    }

    public long getRoles() {
        return roles;
    }

    public long getLocation() {
        return locationId;
    }

    public String getDiagnosisFilter() {
        return diagnosisFilter;
    }

    public boolean getDiagChildCodes() {
        return diagChildCodes;
    }


    public long getLastXTime() {
        return lastXTime;
    }

    public long getLastXTimeUnits() {
        return lastXTimeUnits;
    }

    /** Keeps in items only the entries this filter passes; as applyFilters. */
    public void filter(DataList items, Patient patient) {
        applyFilters(items, patient);
    }
}
