package app.clinical;

/**
 * One entry of an event in a record page list. An entry with detail lines can be expanded: the
 * list then shows its detail lines (getChildRows) as rows under it. Rows start collapsed.
 */
public class EventItemRow {
    /** The label of a click that expands or collapses the row. */
    public static final String EXPAND_OR_COLLAPSE = "ExpandOrCollapse";

    private final EventSummaryRow event;
    private final SummaryProvider summary;
    /** Whose detail lines are shown; the active patient when not given. */
    private final Patient patient;
    private final boolean patientGiven;
    private DataList childRows = null;
    private boolean expanded = false;

    public EventItemRow(EventSummaryRow event, SummaryProvider summary) {
        this(event, summary, null, false);
    }

    /** A row showing this patient's detail lines of the entry. */
    EventItemRow(EventSummaryRow event, SummaryProvider summary, Patient patient) {
        this(event, summary, patient, true);
    }

    private EventItemRow(EventSummaryRow event, SummaryProvider summary, Patient patient, boolean patientGiven) {
        this.event = event;
        this.summary = summary;
        this.patient = patient;
        this.patientGiven = patientGiven;
    }

    public EventSummaryRow getEvent() {
        return event;
    }

    public SummaryProvider getSummary() {
        return summary;
    }

    /**
     * The detail lines of the entry for the patient, read once: the list inserts and later
     * removes exactly these rows, so they must not change in between.
     */
    public DataList getChildRows() {
        if (childRows == null) {
            DataList lines = summary.getDetailLines(patientGiven ? patient : PatientCache.getActivePatient());
            childRows = new DataList();
            if (lines != null) {
                childRows.addAll(lines);
            }
        }
        return childRows;
    }

    /** Whether the entry has detail lines to show. */
    public boolean isExpandable() {
        return !getChildRows().isEmpty();
    }

    public boolean isInitiallyExpanded() {
        return false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The action a click on the row raises: expand or collapse for an expandable entry, else the
     * entry's title icon action, else its type description.
     */
    public String getLabel() {
        if (isExpandable()) {
            return EXPAND_OR_COLLAPSE;
        }
        String titleIcon = summary.getTitleIcon();
        return StringUtils.isBlank(titleIcon) ? summary.getTypeDescription() : titleIcon;
    }

    /** Adds the entry's own title icon action to its long-press menu. */
    public void addMenuOptions(MessagePoster poster, RecordPageScreen screen) {
        String titleIcon = summary.getTitleIcon();
        if (!StringUtils.isBlank(titleIcon)) {
            poster.postText(titleIcon);
        }
    }

    /** Runs the entry's title icon action when that is the action; false for any other. */
    public boolean handleAction(String action, MobileScreen screen) {
        String titleIcon = summary.getTitleIcon();
        if (!StringUtils.isBlank(titleIcon) && titleIcon.equals(action)) {
            summary.activate();
            return true;
        }
        return false;
    }
}
