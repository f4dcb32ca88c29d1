package app.clinical;

/**
 * Class that is bound to a {@link FluidEntryRow} to track all the data required to generate some
 * sort of Fluid observation.
 */
class FluidEntry {

    /**
     * A volume of zero counts as no value in hasNewValues, and as nothing to save for a
     * non-current entry.
     */
    private long volumeMl = 0;
    private boolean estimated = false;
    private String note = "";
    private boolean charted = false;
    /**
     * maxValue marks an unset start or end time, and reset restores it.
     */
    private FuzzyDate startTime = FuzzyDate.maxValue();
    private FuzzyDate endTime = FuzzyDate.maxValue();
    private DataList attachedItems = new DataList();
    private DataList detachedItems = new DataList();
    private boolean modified = false;
    /**
     * Long.MAX_VALUE means no expiry. hasNewValues treats any other value as entered data.
     */
    private long expiryMillis = Long.MAX_VALUE;
    private long intervalMinutes = 60;

    /** The type of entry for this row. */
    private PrunitChoice fluidType = null;

    /** If not null, the existing active entry this entry was created from. */
    private FluidBalanceEntryActive savedObservation = null;

    /** Whether this entry has been selected. */
    private boolean selected = false;

    /**
     * Create a new FluidEntry for the given fluid.
     *
     * @param fluidType The type of fluid.
     */
    FluidEntry(PrunitChoice fluidType) {
        this.fluidType = fluidType;
    }

    /**
     * Create a fluid entry from the specified active entry.
     *
     * @param o The active entry whose data should be copied into the new fluid entry.
     * @return a {@link FluidEntry} for the given FluidBalanceEntryActive
     */
    public static FluidEntry fromObservation(FluidBalanceEntryActive o) {
        // The fluid type is looked up from the observation's choice id, not passed in by the
        // caller.
        PrunitChoice fluidType = PrunitChoice.getById(o.getChoiceId());
        FluidEntry entry = new FluidEntry(fluidType);
        entry.setVolumeMl(o.getQuantity());
        entry.setStartTime(o.getDtStart());
        entry.setEndTime(o.getEndDate());

        String note = o.getNoteText();
        // An empty note leaves the "" default in place.
        if (!StringUtils.isEmpty(note)) {
            entry.setNote(note);
        }

        // Set last. Once a saved observation is set, hasNewValues is always false.
        entry.setSavedObservation(o);
        return entry;
    }

    /**
     * @return true if this entry has updates that should be saved.
     */
    public boolean hasUnsavedChanges() {
        // If there are attached items to process, must have made a change
        if (!DataList.isNullOrEmpty(attachedItems)) {
            return true;
        }

        // New values assigned to an entry with no saved observation
        if (hasNewValues()) {
            return true;
        }

        // An entry with a saved observation reports changes only through attached items or the
        // modified flag.
        return modified;
    }

    /**
     * @return true if values have been assigned to this entry and it has no existing observation.
     * The start and end times are not checked.
     */
    public boolean hasNewValues() {
        // Start and end times, intervalMinutes and selected are ignored here. For example, an
        // entry holding only a note counts as having new values.
        boolean empty =
                volumeMl == 0
                        && !estimated
                        && !charted
                        && StringUtils.isEmpty(note)
                        && expiryMillis == Long.MAX_VALUE;
        return !empty && savedObservation == null;
    }

    /** @return true if this entry should be recorded as an active entry with a start time. */
    public boolean isCurrent() {
        return startTime.isValid();
    }

    /** Reset field values to their default state. */
    public void reset() {
        // Clears only the entered values. attachedItems, detachedItems, modified, savedObservation
        // and selected stay, so attached items still count as unsaved after a reset.
        volumeMl = 0;
        estimated = false;
        note = "";
        charted = false;
        startTime = FuzzyDate.maxValue();
        endTime = FuzzyDate.maxValue();
        expiryMillis = Long.MAX_VALUE;
        intervalMinutes = 60;
    }

    /** @return the name of the fluid this entry relates to */
    public String getFluidName() {
        return fluidType.getName();
    }

    /** @return the fluid type this entry relates to */
    public PrunitChoice getFluidType() {
        return fluidType;
    }

    /**
     * @return true if this entry's fluid is shown as a tick rather than as a volume.
     */
    public boolean isFluidOrder() {
        // For these fluids the display value is a tick or blank, never a volume.
        return FluidBalanceEntry2.isOutputChoice(fluidType);
    }

    /**
     * @return the entry value to display to the user in the fluid balance screen. This will be
     * either the volume amount with unit (e.g. 150 ml), or a tick if charted
     */
    public String getDisplayValue() {
        if (isFluidOrder()) {
            if (charted) {
                return Character.toString('\u2713');
            }

            // No string if not yet chosen
            return "";
        }

        // The sign is dropped for display, so a volume of -150 shows as "150 ml".
        return Math.abs(getVolumeMl()) + " ml";
    }

    /** @return the volumeMl */
    public long getVolumeMl() {
        return volumeMl;
    }

    /** @param volumeMl the volumeMl to set */
    public void setVolumeMl(long volumeMl) {
        this.volumeMl = volumeMl;
    }

    /** @return the estimated */
    public boolean isEstimated() {
        return estimated;
    }

    /** @param estimated the estimated to set */
    public void setEstimated(boolean estimated) {
        this.estimated = estimated;
    }

    /** @return the note */
    public String getNote() {
        return note;
    }

    /** @param note the note to set */
    public void setNote(String note) {
        this.note = note;
    }

    /** @return the charted */
    public boolean isCharted() {
        return charted;
    }

    /** @param charted the charted to set */
    public void setCharted(boolean charted) {
        this.charted = charted;
    }

    /** @return the startTime */
    public FuzzyDate getStartTime() {
        return startTime;
    }

    /** @param startTime the startTime to set */
    public void setStartTime(FuzzyDate startTime) {
        this.startTime = startTime;
    }

    /** @return the endTime */
    public FuzzyDate getEndTime() {
        return endTime;
    }

    /** @param endTime the endTime to set */
    public void setEndTime(FuzzyDate endTime) {
        this.endTime = endTime;
    }

    /** @return the attachedItems */
    public DataList getAttachedItems() {
        return attachedItems;
    }

    /** @param attachedItems the attachedItems to set */
    public void setAttachedItems(DataList attachedItems) {
        this.attachedItems = attachedItems;
    }

    /** @return the detachedItems */
    public DataList getDetachedItems() {
        return detachedItems;
    }

    /** @param detachedItems the detachedItems to set */
    public void setDetachedItems(DataList detachedItems) {
        this.detachedItems = detachedItems;
    }

    /** @return the modified */
    public boolean isModified() {
        return modified;
    }

    /** @param modified the modified to set */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** @return the expiryMillis */
    public long getExpiryMillis() {
        return expiryMillis;
    }

    /** @param expiryDate the expiryMillis to set */
    public void setExpiryMillis(long expiryDate) {
        this.expiryMillis = expiryDate;
    }

    /** @return the intervalMinutes */
    public long getIntervalMinutes() {
        return intervalMinutes;
    }

    /** @param intervalMinutes the intervalMinutes to set */
    public void setIntervalMinutes(long intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    /** @return the savedObservation */
    public FluidBalanceEntryActive getSavedObservation() {
        return savedObservation;
    }

    /** @param savedObservation the savedObservation to set */
    public void setSavedObservation(FluidBalanceEntryActive savedObservation) {
        this.savedObservation = savedObservation;
    }

    /** @return the selected */
    public boolean isSelected() {
        return selected;
    }

    /** @param selected the selected to set */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
