package app.clinical;

import java.util.LinkedHashMap;

/**
 * Screen for one record page. Its rows are one flat list that mixes section labels, event rows,
 * item rows and two shared marker objects; RecordListAdapter picks a view type for each one.
 */
public class RecordPageScreen extends SearchableDialog implements StorageListener, NhsConstants {

    /**
     * Marker rows. The adapter matches them with equals, which for a plain Object compares
     * identity, so only these exact instances count. endMarker closes an event's card and
     * spacerMarker draws a divider.
     */
    public static final Object endMarker = new Object();
    public static final Object spacerMarker = new Object();

    private NavigationAction pageModel = null;
    /**
     * The event to scroll to on the next scrollToPendingEvent call. It is cleared after one use.
     */
    private Object scrollTarget = null;

    /**
     * When we are in infinite scrolling mode, this stores all the events of
     * the single section being shown.
     */
    private DataList infiniteRows = null;
    /**
     * When we are in infinite scrolling mode, we've already displayed a certain
     * batch of rows - and want to display the next batch when we scroll past
     * the end. This holds the highest index which has been loaded so far.
     */
    private int infiniteOffset = 0;

    public RecordPageScreen(NavigationAction pageModel) {
        setTitle(pageModel.getTitle());
        this.pageModel = pageModel;
    }

    @Override
    public Toggleable createLayout() {
        // Just uses the inherited layout
        return super.createLayout();
    }

    public NavigationAction getPageModel() {
        return pageModel;
    }

    public void reloadRecords() {
        getAdapter().reset();
        dismissSearchWidget();
    }

    @Override
    protected RecordListAdapter createAdapter() {
        return new RecordListAdapter(this, pageModel);
    }

    @Override
    public void onResume() {
        // The listener is added here and removed in onPause, so patient changes are only heard
        // while the screen is showing.
        super.onResume();
        // Hide the search bar on this screen
        getSearchContent().setEnabled(false);
        getSearchContent().setVisible(false);
        // Listen to any patient changes
        BackgroundPatientTracker.getInstance().addListener(this);
        // Rebuild the rows to make sure we're not missing anything
        rebuildRows();
        // Show the user a gentle reminder about what they can do
        showMessage(
                "px.mw.android.PxEventPanelArrayAdapter.Showcase",
                "Long press on an item for more actions",
                2);
    }

    /** The patient's stored data changed: the rows are built again. */
    @Override
    public void onStorageChanged() {
        rebuildRows();
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Done listening to patient changes
        BackgroundPatientTracker.getInstance().removeListener(this);
        // Users won't see these intentions any more for this screen
        getShowcaseItemIntentions().clear();
    }

    @Override
    public void onRefresh() {
        // Reload the rows so any record updates show on this screen
        rebuildRows();
    }

    @Override
    public boolean getRefreshable() {
        return Session2.isOfflineMode();
    }

    /**
     * No records are loaded here. The result is only the refresh error message, which onDataLoaded
     * then shows.
     */
    @Override
    public Object loadData() {
        return ScreenMessages.getRefreshErrorMessage();
    }

    @Override
    public void onDataLoaded(Object data) {
        ScreenMessages.showErrorMessage(data);
    }

    @Override
    public DataList getToolbarButtonsImpl() {
        return pageModel.getOverflowActions();
    }

    @Override
    public boolean handleCustomButton(String buttonId) {
        // Button ids are matched as literal labels. Unknown ids return false so the caller can
        // handle them.
        if (buttonId.equals("Show Info")) {
            RecordAccessScreen.open(false);
        } else if (buttonId.equals("Export Record")) {
            RecordExporter.exportRecord(pageModel, TranslationCalls.translate("Failed to export record."));
        } else if (buttonId.equals("Hide fitness data") || buttonId.equals("Show fitness data")) {
            // Toggle whether we should display the fitness data or not
            boolean show = !ScreenSettings.isShowFitnessDataFromJournal();
            // The setting is flipped, not read from the label, so both labels go through this one
            // branch. It is saved before the screens close, so the rebuilt screens read the new
            // value.
            ScreenSettings.setShowFitnessDataFromJournal(show);
            // Close all the record screens so we can rebuild the record
            // with and without the fitness data
            closeAllScreens();
            BackgroundPatientTracker.getInstance().scheduleRefresh();
            if (show) {
                Messages.showInfo("Data imported from fitness apps using the 'Import Readings' option is now included in the Summary and Full Record.");
            } else {
                Messages.showInfo("Data imported from fitness apps using the 'Import Readings' option is now hidden from the Summary and Full Record.");
            }
        } else {
            // Not something we understand
            return false;
        }
        return true;
    }

    @Override
    public void closeAllScreens() {
        // Pages visible by default close through the MedicalRecordScreen instance. Other pages
        // only use the inherited close.
        if (pageModel.isVisibleByDefault()) {
            MedicalRecordScreen.getInstance().closeAllScreens();
        } else {
            super.closeAllScreens();
        }
    }

    public boolean isSummaryView() {
        return pageModel.isAvailable();
    }

    public void setEventWrapperToScrollTo(EventSummaryRow wrapper) {
        scrollTarget = wrapper;
    }

    /**
     * One-shot: does nothing when no target is pending. Clearing the target stops a later call
     * from scrolling again.
     */
    public void scrollToPendingEvent() {
        if (scrollTarget == null) {
            return;
        }
        scrollToObject(scrollTarget);
        scrollTarget = null;
        // Dismiss the search
        dismissSearchWidget();
    }

    public String getIconName() {
        return pageModel.getLabel();
    }

    public int getNavigationActionId() {
        return pageModel.getActionId();
    }

    /**
     * Builds every section in map order, which a LinkedHashMap keeps as insertion order. In hidden
     * mode with one section, only the first batch is shown and the rest is kept for
     * getNextRowsForInfiniteScroll. With several sections it only logs and shows everything.
     */
    private void rebuildRows() {
        LinkedHashMap map = pageModel.getFields();
        DataList keySet = DataList.keysOf(map);

        // If we're in infinite scrolling mode, only show some of the first batch of
        // rows.
        int underLimit = Integer.MAX_VALUE;
        if (pageModel.isHidden()) {
            // We're going to infinite mode. Sanity check.
            if (keySet.size() > 1) {
                Log.debug("Trying to use infinite scrolling but I have more than 1 section. This won't work");
            } else {
                // How many should we show to begin with?
                String key = (String) keySet.getSingle();
                underLimit = ClientProperties.getInt(ConfigKey.AIRMID_BRIGID_JOURNAL_INFINITE_SCROLL_BATCH_SIZE);
                // Set up the rows for infinite scrolling
                this.infiniteRows = (DataList) map.get(key);
                // The offset starts at the batch size even if the section is shorter. For example,
                // with a batch of 20 and 12 events, the offset of 20 is already past the end, so
                // the next call returns an empty list.
                this.infiniteOffset = underLimit;
                // No existing layout
                getAdapter().reset();
            }
        }

        DataList rows = new DataList();
        for (int squish = 0; squish < keySet.size(); squish++) {
            String sectionLabel = (String) keySet.get(squish);
            addSectionRows(rows, map, sectionLabel, underLimit);
        }

        getAdapter().setItems(rows);
    }

    /**
     * Returns the next batch of Journal entries for infinite scrolling
     */
    public DataList getNextRowsForInfiniteScroll() {
        // Only meaningful after rebuildRows has entered infinite mode, because that is where
        // infiniteRows is set.
        if (infiniteOffset >= this.infiniteRows.size()) {
            // There are no more
            return new DataList();
        }

        int start = infiniteOffset;
        // The offset never passes the list size. Example: 50 events, batch 20, offset 40 gives
        // start 40 and a new offset of min(60, 50) = 50, and the call after that returns empty.
        infiniteOffset = Math.min(
                infiniteOffset + ClientProperties.getInt(ConfigKey.AIRMID_BRIGID_JOURNAL_INFINITE_SCROLL_BATCH_SIZE),
                infiniteRows.size()
        );

        DataList events = infiniteRows.subListCopy(start, infiniteOffset);

        // Each event can generate multiple rows. Get all rows together in a list
        DataList rows = new DataList();

        for (int squish = 0; squish < events.size(); squish++) {
            EventSummaryRow event = (EventSummaryRow) events.get(squish);
            addEventRows(rows, event);
        }

        return rows;
    }

    /**
     * Row order is: spacer and label (only when the label isn't blank), a spacer before any
     * events, the events, then a "no data" header using the page description when the section has
     * no events.
     */
    private void addSectionRows(DataList rows, LinkedHashMap map, String section, int underLimit) {
        // Only add a label when the section has one
        if (!StringUtils.isBlank(section)) {
            // We have a section label - add the spacer then the label
            rows.add(spacerMarker);
            rows.add(section);
        }
        DataList events = (DataList) map.get(section);
        // Space the events from whatever comes before them
        if (!DataList.isNullOrEmpty(events)) {
            rows.add(spacerMarker);
        }
        // underLimit caps the number of events, not rows, since each event adds several rows.
        for (int squish = 0; events != null && squish < events.size(); squish++) {
            // Once we've reached the limit of rows we're prepared to display
            // we need to stop.
            if (squish >= underLimit) {
                break;
            }
            EventSummaryRow event = (EventSummaryRow) events.get(squish);
            addEventRows(rows, event);
        }
        // If we don't have any rows then we will show a special "no data" marker
        if (DataList.isNullOrEmpty(events)) {
            String noData = pageModel.getDescription();
            SectionHeader noDataRow = new SectionHeader(noData);
            rows.add(noDataRow);
        }
    }

    /**
     * Each event becomes: the event row, one item row per entry (plus any expanded children),
     * endMarker, then spacerMarker. The adapter draws the event as the card top and endMarker as
     * the card bottom, so this order shapes the card.
     */
    private void addEventRows(DataList rows, EventSummaryRow event) {
        // Add the event first
        rows.add(event);
        // Add each piece of data
        DataList eventItems = event.getAllEntries();
        for (int squish = 0; squish < eventItems.size(); squish++) {
            SummaryProvider provider = (SummaryProvider) eventItems.get(squish);
            EventItemRow child = new EventItemRow(event, provider);
            // What rows does the child generate?
            addItemRows(rows, child);
        }
        // Once an event's children are complete we add a marker to show we're ready for a spacer
        rows.add(endMarker);
        rows.add(spacerMarker);
    }

    /**
     * The child rows of an initially expanded item go directly after it. The adapter's
     * toggleSection removes or inserts the same rows at the position after the child.
     */
    private void addItemRows(DataList rows, EventItemRow child) {
        // The child is always visible
        rows.add(child);
        // If the child is expanded, we'll add all it's children.
        if (child.isExpandable() && child.isInitiallyExpanded()) {
            rows.addAll(child.getChildRows());
        }
    }

    public static void showItemScreen(SummaryProvider provider) {
        // For example, show all the Risk Factors only
        NavigationAction action = NavigationAction.forSummarizable(provider);
        ScreenNavigator.push(new RecordPageScreen(action));
    }

    /**
     * Pushes a page showing the given items under the label, wrapped in a MedicalRecordSection.
     */
    /**
     * Pushes a page of the current patient's performances of every goal method that uses the
     * given method choice, under the label.
     */
    public static void open(String methodChoiceId, String label) {
        Patient patient = PatientCache.getPatientForSwitch();
        DataList methods = patient.getGoalMethods();
        DataList performances = new DataList();
        for (int i = 0; i < methods.size(); i++) {
            GoalMethod method = (GoalMethod) methods.get(i);
            if (StringUtils.areEqual(methodChoiceId, method.getLocationName())) {
                performances.addAll(method.getPerformances());
            }
        }
        containsTerm(performances, label);
    }

    public static void containsTerm(DataList items, String label) {
        // To be used when creating a group of items which match a certain criteria.
        MedicalRecordSection section = new MedicalRecordSection(items, label);
        ScreenNavigator.push(new RecordPageScreen(section));
    }

}
