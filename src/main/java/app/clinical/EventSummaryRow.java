package app.clinical;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * An encapsulation of the list of supporting information needed to form a
 * record summary / row in the journal.
 */
public final class EventSummaryRow {

    // All the event summaries need to know about an event.
    private Event event = null;

    // The list of summaries is initially all the entries for an event, however
    // there may be a list of group entries, clumped together by their group,
    // which gets removed from the list leaving the individual entries not
    // filed.
    private DataList summaries = null;
    private DataList groups = null;
    private DataList ctv3Codes = null;
    private DataList remainingSummaries = null; // Summaries, without CTV3
    // codes.

    // Timestamps for sorting.
    private FuzzyDate dtEvent = null;
    private FuzzyDate dtEventCreation = null;

    // Properties *---------------------------------------------------------*

    /**
     * Creates the journal view row item as a combination of the supplied
     * summaries, any groups and the associated event, if there is one.
     */
    public EventSummaryRow(final Event event, final DataList summaries, final DataList groups) {
        // With no event, summaries must hold exactly one entry, which supplies both times;
        // buildRows always passes a singleton there.
        this.event = event;
        this.summaries = summaries;
        this.groups = groups;
        // Cache the event times from whichever source.
        if (event != null) {
            this.dtEvent = event.getDtEvent();
            this.dtEventCreation = event.getDtEventCreation();
        } else { // No event, get the times from the single summary.
            SummaryProvider ad = (SummaryProvider) summaries.getOnlyElement();
            this.dtEvent = ad.getDtEvent();
            this.dtEventCreation = ad.getDtEventCreation();
        }
    }

    /**
     * Each section gets a title (H1 tag) followed by a table of data rows.
     */
    public static void appendSections(final StringBuilder buffer, final LinkedHashMap sections) {
        // Sections render in the map's insertion order.
        DataList titles = DataList.keysOf(sections);
        for (int i = 0; i < titles.size(); i++) {
            final String title = (String) titles.get(i);

            final DataList rows = (DataList) sections.get(title);
            buffer.append("<h1>");
            buffer.append(title);
            buffer.append("</h1>");
            appendTable(buffer, rows);
        }
    }

    public SummaryProvider getSummary() {
        // One summary item per event is expected; more than one is logged and
        // only the first is used.
        final DataList items = getSummaries();
        if (DataList.isNullOrEmpty(items)) {
            return null;
        }

        if (items.size() > 1) {
            Log.debug("More than 1 (" + items.size()
                    + ") summarisable for an event unique id " + getUniqueId()
                    + ", this is unexpected.");
        }
        return (SummaryProvider) items.getOnlyElement();
    }

    public Event getEvent() {
        return this.event;
    }

    public DataList getSummaries() {
        return this.summaries;
    }

    public DataList getGroups() {
        return this.groups;
    }

    public FuzzyDate getDtEvent() {
        return this.dtEvent;
    }

    public FuzzyDate getDtEventCreation() {
        return this.dtEventCreation;
    }

    /**
     * Gets the summaries without the CTV3 codes recorded by the groups merged
     * into this row.
     */
    public DataList getRemainingSummaries() {
        // Computed on the first call and kept, so groups added afterwards do not change it.
        if (this.remainingSummaries == null) {
            this.remainingSummaries = new DataList(this.summaries);
            if (this.ctv3Codes != null) {
                // Summaries equal to any CTV3 entry recorded by a merged group are dropped.
                this.remainingSummaries.removeAll(this.ctv3Codes);
            }
        }
        return this.remainingSummaries;
    }

    // Public Static Methods=========================================================

    public static DataList buildRows(DataList journalItems) {

        ListGrouper extractor = new EventKeyExtractor();

        // Hidden entries are removed from the caller's list in place, before grouping, so they
        // never form a row.
        removeHidden(journalItems);
        HashMap eventMap = extractor.groupBy(journalItems);
        DataList summaries = new DataList();

        // Keep entries with no associated event. Make a separate row for each
        // of them, as they need to be kept as separate items and not
        // considered together as a single event.
        DataList single = (DataList) eventMap.remove(null);
        if (single != null) {
            final int size = single.size();
            for (int i = 0; i < size; i++) {
                final SummaryProvider ad = (SummaryProvider) single.get(i);
                summaries.add(new EventSummaryRow(null,
                        DataList.singleton(ad), new DataList()));
            }
        }

        // Everything else merged up by event into effective 'summaries'.
        DataList keys = new DataList(eventMap.keySet());
        final int size = keys.size();
        for (int i = 0; i < size; i++) {
            final Event event = (Event) keys.get(i);
            DataList list = (DataList) eventMap.get(event);
            summaries.add(new EventSummaryRow(event, list, new DataList()));
        }

        // Finally, sort them.
        summaries.sortBy(ORDER);
        return summaries;
    }

    /**
     * Remove the hidden journal entries that should not be visible in offline
     * mode.
     */
    private static void removeHidden(final DataList rows) {
        // Walks backwards so a removal does not shift the entries still to visit. Online, nothing
        // is removed.
        for (int i = rows.size() - 1; i >= 0; i--) {
            final SummaryProvider nextItem = (SummaryProvider) rows.get(i);
            if (Session2.isOfflineMode() && nextItem instanceof SharingConsent) {
                rows.remove(i);
            }
        }
    }

    /**
     * Examine the list entries for each group and apply the group to any events
     * in the rows list.
     */
    public static DataList mergeGroups(final DataList rows, final DataList groups,
                                       boolean showAll) {
        // Index the rows by their parent event.
        KeyValueMap e2r = indexByEvent(rows);

        // Now match up the groups with their events.
        for (int i = 0; i < groups.size(); i++) {
            TemplateGroup group = (TemplateGroup) groups.get(i);

            // Now match up the journal entries in the group with something in
            // the summary list via their event.
            DataList members = group.getJournalEntries();
            for (int i1 = 0; i1 < members.size(); i1++) {
                Event event = (Event) members.get(i1);
                final EventSummaryRow row = (EventSummaryRow) e2r.get(event);
                if (row != null) {
                    // Event already in the list, add the group to it.
                    row.addGroup(group);
                } else if (showAll) {
                    // Add a new entry into the rows list.
                    rows.add(new EventSummaryRow(event,
                            new DataList(), DataList.singleton(group)));
                }
            }
        }
        return rows;
    }

    /**
     * Creates a map of events against their associated summary rows for lookup
     * purposes.
     */
    private static KeyValueMap indexByEvent(DataList rows) {
        return KeyValueMap.indexBy(rows, new EntryEventKey());
    }

    // ========================================================================
    // Properties Methods =====================================================
    private void addGroup(final TemplateGroup group) {
        // Lazy initialised.
        if (this.groups == null) {
            this.groups = new DataList();
        }

        // addIfAbsent keeps a group merged twice from appearing twice.
        this.groups.addIfAbsent(group);

        // Record all the CTV3 codes so we can exclude them from the summary
        // list.
        if (this.ctv3Codes == null) {
            this.ctv3Codes = new DataList();
        }
        // getEntriesOfType may return null, which adds nothing.
        DataList mapping = group.getEntriesOfType(this.event, "CTV3");
        if (mapping != null) {
            this.ctv3Codes.addAll(mapping);
        }
    }

    // Public Helper Methods ==========================================
    public String getTitle() {
        // Rows without an event have an empty title.
        if (this.event == null) {
            return "";
        }

        // Build the base location title
        String header = event.getLocationName();

        // Records from another unit also show that unit's name.
        if (!this.event.isCurrentUnitRecord()) {
            // A record from another unit must have a care episode, or this throws.
            CareEpisode episode = this.event.getCareEpisode();
            header += " @ " + episode.getOrganisationName();
        }

        // The header is HTML-escaped before formatting.
        return StringHelper.formatText(HtmlText
                .escapeHtml(header), false, false, RestrictedEntry.GREY_COLOUR);
    }

    public String getSubtitle() {
        String subTitle = "";

        if (this.event == null) {
            return subTitle;
        }

        // Another unit's record shows its secondary location, or else the organisation name. An
        // own-unit record shows its location only when sharing is enabled and another user can
        // edit it; otherwise the subtitle is empty.
        if (!this.event.isCurrentUnitRecord()) {
            final String secondary = this.event.getSecondaryLocation();
            if (!StringHelper.isBlank(secondary)) {
                subTitle += secondary;
            } else {
                final CareEpisode episode = this.event.getCareEpisode();
                subTitle += episode.getOrganisationName();
            }
        } else if (this.event.getPatient().isSharingEnabled()
                && this.event.isEditableByOtherUser()) {
            subTitle += event.getLocationName();
        }

        return subTitle.trim();
    }

    public String getRecordedText() {
        // If the creation time of an event is more than a minute away from its
        // actual occurrence, display a 'Recorded: 10th August 2005'.
        String recordedDate = "";
        // 60000 ms is one minute. For example, an event at 10:00 created at 10:00:45 shows
        // nothing, while one created at 10:02 shows the recorded date. Both times must be set
        // here.
        if (!this.dtEvent.isWithin(this.dtEventCreation, 60000L)) {
            recordedDate = Messages.translateWithArg("Recorded: {0}",
                    this.dtEventCreation.toString());
        }
        return recordedDate;
    }

    public boolean isDirty() {
        // If the event itself is dirty then the summary is too.
        final Event event = getEvent();
        if (event != null && event.getDirty()) {
            return true;
        }

        // If any of the summarised items are dirty then the row should
        // reflect this.
        final DataList summaries = getSummaries();
        final int size = summaries.size();
        for (int i = 0; i < size; i++) {
            final SummaryProvider summary = (SummaryProvider) summaries
                    .get(i);
            // Only summaries that are BaseRecord2 can mark the row dirty.
            if (summary instanceof BaseRecord2
                    && ((BaseRecord2) summary).getDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a summary of the edit actions associated with the event.
     */
    public DataList getEditActions() {
        return TemplateJournalItem.collectEntries(this);
    }

    /**
     * Test whether this item should be hidden.
     */
    public boolean isHidden() {
        if (event == null) {
            return false;
        }
        return event.isVisibilityRestricted();
    }

    /**
     * Each summarised entry is rendered to HTML and placed in a table cell. The
     * date for each item is taken as the left hand cell & the summary itself
     * goes into the right hand one. This means that the date cell spans 2
     * rows.
     */
    public static void appendTable(final StringBuilder buffer, final DataList rows) {
        Patient patient = PatientCache.getCurrentPatient();
        // The current patient is fetched once for the whole table.
        buffer.append("<table width=100%>");

        for (int i = 0; i < rows.size(); i++) {
            EventSummaryRow rowItem = (EventSummaryRow) rows.get(i);
            rowItem.appendRow(buffer, patient);
        }
        buffer.append("</table>");
    }

    public void appendRow(final StringBuilder buffer, final Patient patient) {
        // Dump out a row into the payload.
        if (!isVisible()) {
            return;
        }
        final String title = getTitle();
        String dtText = "";
        // With no event date, the spanning date cell is written empty.
        if (this.dtEvent != null) {
            dtText = this.dtEvent.toDayMonthDisplay();
        }

        // Add a [spanning] row for each title.
        buffer.append("<tr><td rowspan=\"2\" nowrap width=1%>");
        buffer.append(dtText);
        buffer.append("</td>");
        if (!StringHelper.isBlank(title)) {
            buffer.append("<td>");
            buffer.append(title);
            buffer.append("</td>");
            buffer.append("</tr>");
        }
        buffer.append("<tr><td>");
        appendDetails(buffer, patient);
        buffer.append("</td></tr>");
    }

    // Private Instance Methods=====================================
    private void appendDetails(final StringBuilder buffer,
                               final Patient patient) {
        if (this.summaries == null) {
            return;
        }

        final int size = this.summaries.size();
        buffer.append("<table width=90%; class=\"innertable\"><tbody>");
        for (int i = 0; i < size; i++) {
            final SummaryProvider item = (SummaryProvider) this.summaries.get(i);
            // Each summary is one row; its detail rows follow in small italic text.
            appendDetailRow(buffer, item.buildSummary(patient), false);

            // If any details are in this entry, add them after the summary
            // using a different style.
            final DataList details = item.buildDetailRows(patient);
            if (details != null) {
                int size1 = details.size();
                for (int i1 = 0; i1 < size1; i1++) {
                    appendDetailRow(buffer, (DataList) details.get(i1), true);
                }
            }
        }
        buffer.append("</tbody></table>");
    }

    private void appendDetailRow(final StringBuilder buffer,
                                 final DataList details, final boolean useSmallText) {
        buffer.append("<tr>");
        final int size = details.size();
        for (int i = 0; i < size; i++) {
            final String next = (String) details.get(i);
            appendCell(buffer, next, useSmallText);
        }
        buffer.append("</tr>");
    }

    /**
     * Inserts text into a table cell, unless the text to be placed into the
     * cell is blank. In some circumstances this can result in a column of blank
     * html being written out with on breakable space between them and that is
     * messy.
     */
    private void appendCell(final StringBuilder buffer, final String cellText,
                            final boolean useSmallText) {
        // Blank cells are skipped, so rows can have different cell counts.
        if (!StringHelper.isBlankText(cellText, true)) {
            buffer.append("<td style=\"width:1%\">");
            if (useSmallText) {
                buffer.append("<font size=\"2\" color=\"#222222\"><i>");
                buffer.append(cellText);
                buffer.append("</i></font>");
            } else {
                buffer.append(cellText);
            }
            buffer.append("</td>");
        }
    }

    /**
     * Calculates whether this journal view item should be visible on screen or
     * not.
     */
    public boolean isVisible() {
        return !isHidden();
    }

    // Ordering Context Menu and Related Methods ============================
    public boolean canBeRemoved() {
        // Removable only offline, and only for an event that is neither authored by the current
        // user nor locked.
        if (!Session2.isOfflineMode()) {
            return false;
        }

        return this.event != null && !this.event.isAuthoredByCurrentUser()
                && !this.event.isLocked();
    }

    public String getUniqueId() {
        if (this.event == null) {
            return null;
        }

        return this.event.getUniqueId();
    }

    public static EventSummaryRow findRow(final DataList rows,
                                          final SummaryProvider item) {
        // Rows are matched by Event.equals, and the first match wins; an item with no event finds
        // nothing.
        final Event event = (Event) item.getEvent();
        if (event == null) {
            return null;
        }

        for (int i = 0; i < rows.size(); i++) {
            final EventSummaryRow next = (EventSummaryRow) rows.get(i);

            // Get the matched up event.
            final Event other = next.getEvent();
            if (other != null && other.equals(event)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Removes any rows from the summary rows list whose associated event is
     * marked in error.
     */
    public static void removeDeleted(final DataList rows) {
        if (rows.isEmpty()) {
            return;
        }

        // Walks backwards so a removal does not shift the rows still to visit.
        for (int i = rows.size() - 1; i >= 0; i--) {
            final EventSummaryRow row = (EventSummaryRow) rows.get(i);
            if (row.isRetracted()) {
                rows.remove(i);
            }
        }
    }

    // Delete related methods ========================================
    public boolean saveReason(final String reason) {
        // Over 2000 characters, an error is shown and nothing is saved. reason and event must both
        // be non-null.
        if (reason.length() > 2000) {
            Messages.showError(Messages.translateWithArg(
                    "The reason cannot be more than {0} characters long.",
                    2000));
            return false;
        }

        final String uniqueId = event.getUniqueId();
        // The background patient is made current before the flag is created, and the sync result
        // is what this returns.
        final Patient patient = PatientCache.moveBackgroundToCurrent();

        IncorrectDataFlag.create(patient,
                patient.getEventByUniqueId(uniqueId), reason);

        return PatientCache.finishPatientSync(patient, true);
    }

    public boolean markInError() {
        boolean result = false;
        // The event marked in error is the one named by the flag's event unique id, looked up on
        // the patient. With no flag, nothing changes and this returns false.
        final IncorrectDataFlag flag = IncorrectDataFlag.findFor(this.event);
        if (flag != null) {
            final Patient patient = PatientCache.moveBackgroundToCurrent();
            final Event adjacentEvent = patient.getEventByUniqueId(flag
                    .getEventUniqueId());
            adjacentEvent.markInError();
            result = PatientCache.finishPatientSync(patient, true);
        }
        return result;
    }

    /**
     * Withdraws the incorrect-data flag of the row's event (flags it as correct again) and
     * returns the sync result; false when the event has no flag.
     */
    public boolean removeReason() {
        final IncorrectDataFlag flag = this.event == null ? null : IncorrectDataFlag.findFor(this.event);
        if (flag == null) {
            return false;
        }
        final Patient patient = PatientCache.moveBackgroundToCurrent();
        flag.setDeleted(true);
        flag.markDirtyForSave();
        patient.getIncorrectDataFlags().remove(flag);
        return PatientCache.finishPatientSync(patient, true);
    }

    /** Rows whose event may be marked in error offer Remove. */
    public boolean isArchived() {
        return canBeMarkedInError();
    }

    public boolean hasReason() {
        if (this.event == null) {
            return false;
        }
        return IncorrectDataFlag.findFor(this.event) != null;
    }

    public boolean isRetracted() {
        if (this.event == null) {
            return false;
        }
        return this.event.isInError();
    }

    public boolean canBeMarkedInError() {
        return this.event != null && this.event.canBeMarkedInError();
    }

    //@formatter:off
    @Override
    public int hashCode() {
        // Uses the same three fields as equals; summaries and groups are ignored, so rows for the
        // same event and times are equal whatever they hold.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.dtEvent == null) ? 0 : this.dtEvent.hashCode());
        result = prime * result + ((this.dtEventCreation == null) ? 0 : this.dtEventCreation.hashCode());
        result = prime * result + ((this.event == null) ? 0 : this.event.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof EventSummaryRow)) {
            return false;
        }
        EventSummaryRow other = (EventSummaryRow) obj;
        if (this.dtEvent == null) {
            if (other.dtEvent != null) {
                return false;
            }
        } else if (!this.dtEvent.equals(other.dtEvent)) {
            return false;
        }
        if (this.dtEventCreation == null) {
            if (other.dtEventCreation != null) {
                return false;
            }
        } else if (!this.dtEventCreation.equals(other.dtEventCreation)) {
            return false;
        }
        if (this.event == null) {
            if (other.event != null) {
                return false;
            }
        } else if (!this.event.equals(other.event)) {
            return false;
        }
        return true;
    }
    //@formatter:on

    public static void removeAutomaticMethod(DataList rows) {

        // With this option on, nothing is removed.
        if (ScreenSettings.isShowFitnessDataFromJournal()) {
            return;
        }
        // Empty list, nothing to do.
        if (DataList.isNullOrEmpty(rows)) {
            return;
        }

        // Remove provisional events recorded with the automatic consultation
        // method.
        String automaticMethod = CodeMapping.findCode("PRUNIT_CHOICE_AUTOMATIC_CONSULTATION_METHOD");
        // findCode returns null unless exactly one mapping exists, and no method equals null, so
        // in that case nothing is removed.
        for (int i = rows.size() - 1; i >= 0; i--) {
            EventSummaryRow row = (EventSummaryRow) rows.get(i);
            Event event = row.getEvent();
            if (event != null && event.isEventProvisional()) {
                String method = event.getConsultationMethod();
                if (!StringHelper.isNullOrEmpty(method) && method.equals(automaticMethod)) {
                    rows.remove(i);
                }
            }
        }
    }

    /**
     * Provides a combined list of all entries associated with a particular
     * event, both merged entries and any details fields in journal entries.
     */
    public DataList getAllEntries() {
        // Copied so that sorting leaves the cached remaining summaries untouched.
        DataList entryList = new DataList(getRemainingSummaries());
        entryList.addAll(getEditActions());
        entryList.sortBy(SummaryProvider.SORT_ORDER);
        return entryList;
    }

    /**
     * The order buildRows sorts its rows by.
     */
    public static final FieldComparator ORDER = new DateRangeKey(true);
}
