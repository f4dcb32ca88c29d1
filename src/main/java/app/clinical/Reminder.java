package app.clinical;

public class Reminder extends AbstractClinicalEntry implements SummaryProvider
{
    //Tag definitions
    public static final String reminderTag = "Reminder";
    public static final String severityTag = "Severity";
    public static final String dtExpiryTag = "DtExpiry";
    public static final String doneByTag = "DoneBy";
    public static final String cancelledTag = "Cancelled";

    public static final long severityLevelZero = 0;
    public static final long severityLevelOne = 1;
    public static final long severityLevelTwo = 2;

    //Sort key
    public static final FieldComparator sortKeyGenerator = new ReminderSortKey();

    //Instance variables
    private long severity = -1;
    private FuzzyDate dtExpiry = null;
    private String doneBy = "";
    private boolean cancelled = false;

    /**
     * Temporary value which is set when a Summary is created.
     */
    private String shortSummaryWeighting = null;
    private DataList extraSummaryWeighting = null;

    /**
     * save the object to the supplied XML tag.
     */
    @Override
    public void writeFields(XmlTag currentEntry, boolean isGroup)
    {
        currentEntry.setLongAttribute(severityTag, severity);
        // An expiry date is written only when set. readFields reads a missing one back through
        // getDateTimeValueOrDefault.
        currentEntry.setDateTimeIfNotNull(dtExpiryTag, dtExpiry);
        currentEntry.setAttributeIfNotNull(doneByTag, doneBy);
        currentEntry.setYesIfTrue(cancelledTag, cancelled);
    }

    /**
     * Read the fields that are specific to the object from the given list.
     */
    @Override
    public void readFields(XmlTag currentEntry)
    {
        severity = currentEntry.getLongAttribute(severityTag);
        dtExpiry = currentEntry.getDateTimeValueOrDefault(dtExpiryTag);
        doneBy = currentEntry.getAttributeOrEmpty(doneByTag);
        cancelled = currentEntry.getFlagAttribute(cancelledTag);
    }

    /**
     * Return the one-line summary required in the event summary row.
     */
    @Override
    public DataList getSummaryLines(Patient patient)
    {
        shortSummaryWeighting = "";

        DataList summaryLines = new DataList();
        summaryLines.add(getNoteText());

        // One weighting for the single summary line.
        shortSummaryWeighting = "%1";

        return summaryLines;
    }

    /**
     * Controls the formatting of danger icons within the summary row.
     */
    @Override
    public String getShortSummaryWeightings()
    {
        return shortSummaryWeighting;
    }

    public long getSeverity()
    {
        return severity;
    }

    public void setSeverity(long severity)
    {
        this.severity = severity;
    }

    public FuzzyDate getDtExpiry()
    {
        return dtExpiry;
    }

    public void setDtExpiry(FuzzyDate dtExpiry)
    {
        this.dtExpiry = dtExpiry;
    }

    public String getDoneBy()
    {
        return doneBy;
    }

    public void setDoneBy(String doneBy)
    {
        this.doneBy = doneBy;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public boolean isExpired()
    {
        return (!FuzzyDate.isUnset(dtExpiry)) && (!dtExpiry.isAfter(FuzzyDate.today()));
    }

    public boolean isActive()
    {
        return (!cancelled && !isExpired());
    }

    /**
     * Returns the detailed summary lines shown only at detailed view detail level.
     */
    @Override
    public DataList getDetailLines(Patient med)
    {
        final FuzzyDate today = FuzzyDate.today();
        // Expired means the expiry date is on or before today. An expiry of today already counts
        // as expired.
        final boolean expired = ((dtExpiry != null) && (!dtExpiry.isAfter(today)));
        // extraSummaryWeighting is reset first, so an early return leaves no weighting from an
        // earlier call.
        extraSummaryWeighting = new DataList();
        if ((!cancelled) && (!expired)) return new DataList();
        DataList outerDetailList = new DataList();
        String detailText = "<HTML>";
        // Cancelled takes precedence over expired, so only one detail line is ever produced.
        if (cancelled)
        {
            detailText += "Cancelled";
        }
        else if (expired)
        {
            detailText += "Expired on " + FuzzyDate.formatDisplay(dtExpiry, 1);
        }
        detailText += "</HTML>";
        DataList innerDetailList = new DataList();
        innerDetailList.add(detailText);
        // One weighting for the one detail line.
        extraSummaryWeighting.add("%1");
        outerDetailList.add(innerDetailList);
        return outerDetailList;
    }

    /**
     * Controls the formatting of danger icons within the detailed summary.
     */
    @Override
    public DataList getExtraSummaryWeightings()
    {
        return extraSummaryWeighting;
    }

    /**
     * Return the xml tag value for the object.
     */
    @Override
    public String getTagName()
    {
        return reminderTag;
    }

    @Override
    public short getIcon()
    {
        return 5;
    }

    @Override
    public String getTypeDescription()
    {
        return "Reminder";
    }

    @Override
    public UniqueEntity newInstance()
    {
        return new Reminder();
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        // Reminders are hidden in offline mode
        return !Session2.isOfflineMode();
    }

}
