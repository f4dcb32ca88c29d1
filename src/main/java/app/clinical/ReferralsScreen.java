package app.clinical;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

/**
 * Referral list that shows referrals either incoming or outgoing in a list
 * with filters. Referrals can be filtered by whether they are to this location
 * or elsewhere, and past referrals can be shown if required.
 */
public class ReferralsScreen extends BaseScreen implements SelectionListener, SourceObject {
    // Labels for toggle button for choosing incoming or outgoing filter.
    private static final String incomingLabel = "Incoming";
    private static final String outgoingLabel = "Outgoing";
    // Labels for referral location filters
    private static final String allReferralsLabel = "All referrals";
    private static final String referralsToHereLabel = "Referrals to here";
    private static final String referralsToElsewhereLabel = "Referrals to elsewhere";

    /**
     * Both toggle icons get this preferred size, so the Incoming and Outgoing choices take equal
     * 100 x 40 areas.
     */
    private static final Dimension buttonSize = new Dimension(100, 40);

    /**
     * Whether to show referrals that are no longer active.
     */
    private boolean showInactiveReferrals = false;
    // Which toggle filter is selected.
    private String toggleFilter = incomingLabel;
    // Which of the incoming filters we're on.
    private String referralInLocationFilter = referralsToHereLabel;
    // Which of the outgoing filters we're on
    private String referralOutLocationFilter = referralsToElsewhereLabel;

    // Unfiltered incoming and outgoing referrals of the loaded patient.
    private DataList incomingReferrals = null;
    /**
     * These stay null until loadPatient runs. The filter methods call size() on them, so
     * loadPatient must run before any refresh.
     */
    private DataList outgoingReferrals = null;

    /**
     * Any failure while building the layout or wiring listeners is logged and not rethrown, so
     * construction still completes.
     */
    public ReferralsScreen() {
        try {
            initLayout();
            referralList.setGhostText("There are no referrals to show.");
            // Set the values for the referral location filter
            // combo box and add as this screens listener.
            DataList filterList = new DataList();
            // Each entry pairs a label with itself, so the value a box holds is one of the label
            // constants that matchesInFilter and matchesOutFilter compare against.
            filterList.add(new ChoiceEntry(allReferralsLabel, allReferralsLabel));
            filterList.add(new ChoiceEntry(referralsToHereLabel,
                    referralsToHereLabel));
            filterList.add(new ChoiceEntry(referralsToElsewhereLabel,
                    referralsToElsewhereLabel));
            // The same filterList instance feeds both boxes, so they always offer the same three
            // choices.
            inLocationFilterBox.setItems(filterList);
            outLocationFilterBox.setItems(filterList);

            // onSelect below refreshes only for these four sources; a change from any other source
            // is just logged.
            toggleFilterButton.addSelectionListener((SelectionListener) this);
            showPastReferralsBox.addDataListener(this);
            inLocationFilterBox.addDataListener(this);
            outLocationFilterBox.addDataListener(this);
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
        }
    }

    private void initLayout() {
        setLayout(new BorderLayout(0, 0));
        add(referralScroll, "Center");

        FlowLayout flowLayout = (FlowLayout) filterPanel.getLayout();
        flowLayout.setAlignment(FlowLayout.LEADING);
        add(filterPanel, "North");
        filterPanel.add(toggleFilterButton);
        toggleFilterButton.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        toggleFilterButton.add(incomingIcon);
        incomingIcon.setPreferredSize(buttonSize);
        toggleFilterButton.add(outgoingIcon);
        outgoingIcon.setPreferredSize(buttonSize);
        // This property name matches getToggleFilter/setToggleFilter. refresh only acts on the
        // values incomingLabel and outgoingLabel.
        toggleFilterButton.setSourceProperty("ToggleFilter");

        viewButton.setText("View");
        filterPanel.add(viewButton);
        inLocationFilterBox.setSourceProperty("ReferralInLocationFilter");
        filterPanel.add(inLocationFilterBox);
        outLocationFilterBox.setSourceProperty("ReferralOutLocationFilter");
        filterPanel.add(outLocationFilterBox);
        showPastReferralsBox.setText("Show past referrals");
        filterPanel.add(showPastReferralsBox);
        referralList.setLayout(referralListLayout);
        referralList.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        showPastReferralsBox.setSourceProperty("ShowInactiveReferrals");
        filterPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);

    }

    private final BasePanel referralList = new BasePanel();
    private final AnimatedScrollPane referralScroll = new AnimatedScrollPane(referralList, 20, 30);
    private final ColumnWrapLayout referralListLayout = new ColumnWrapLayout();
    private final BasePanel filterPanel = new BasePanel();
    private final DataCheckBox showPastReferralsBox = new DataCheckBox();
    private final RadioGroupPanel toggleFilterButton = new RadioGroupPanel();
    private final TitleButton outgoingIcon = TitleButton.create(outgoingLabel,
            null, "res\\windows\\patientRecord\\", "outgoing.png", null);
    private final TitleButton incomingIcon = TitleButton.create(incomingLabel,
            null, "res\\windows\\patientRecord\\", "incoming.png", null);
    private final DataComboBox inLocationFilterBox = new DataComboBox();
    private final DataComboBox outLocationFilterBox = new DataComboBox();
    private final ReusableLabel viewButton = new ReusableLabel();

    /**
     * Sets up the incoming and outgoing referrals and filters main list for
     * display.
     *
     * @param patient to set the filters for.
     */
    @Override
    public void loadPatient(Patient patient) {
        incomingReferrals = patient.getIncomingReferrals();
        outgoingReferrals = patient.getOutgoingReferrals();
        // The list is rebuilt from the referrals just stored, under the current filter settings.
        refresh();
    }

    /**
     * Populates referral list with either incoming or outgoing referrals
     * depending on state of toggleFilter variable. Also sets which, if any,
     * location filters are enabled based on toggleFilter.
     */
    private void refresh() {
        // Cells are discarded and recreated on every refresh, so each call starts from an empty
        // list.
        referralList.removeAll();
        // If toggleFilter matches neither label, the list stays empty and neither box's visibility
        // changes.
        if (toggleFilter.equals(incomingLabel)) {
            populateIncoming();
            inLocationFilterBox.setVisible(true);
            outLocationFilterBox.setVisible(false);
        } else if (toggleFilter.equals(outgoingLabel)) {
            populateOutgoing();
            inLocationFilterBox.setVisible(false);
            outLocationFilterBox.setVisible(true);
        }
        // validate lays out the newly added cells before repaint draws them; after removeAll and
        // add, a repaint alone may show stale layout.
        validate();
        repaint();
    }
    
    
    private void populateOutgoing() {
    	DataList filtered = filterOutgoingReferrals();
        // Cells are added in sorted order, so the display order follows creationComparator.
        filtered.sortBy(ReferOut.creationComparator, true);
        int size = filtered.size();
        for (int i = 0; i < size; i++) {
            ReferOut ro = (ReferOut)filtered.get(i);
            ReferralSummaryPanel referralCell = new ReferralSummaryPanel();
            referralCell.populate(ro);
            referralList.add(referralCell);
        }
	}

	private void populateIncoming() {
        DataList filtered = filterIncomingReferrals();
        // The list is sorted by dRefComparator and then by DT_EVENT_KEY; cells are added in the
        // order left by the last sort.
        filtered.sortBy(Referral.dRefComparator, true);
        int size = filtered.size();
        filtered.sortBy(AbstractClinicalEntry.DT_EVENT_KEY, true);
        for (int i = 0; i < size; i++) {
            Referral referral = (Referral) filtered.get(i);
            ReferralDetailPanel referralCell = new ReferralDetailPanel();
            referralCell.populate(referral);
            referralList.add(referralCell);
        }
    }

    /**
     * Filters incoming referrals by both in location and inactive filters.
     *
     * @return list of only incoming referrals that meet current filter
     * settings.
     */
    private DataList filterIncomingReferrals() {
        DataList result = new DataList();
        Referral referral;
        int size = incomingReferrals.size();
        for (int i = 0; i < size; i++) {
            referral = (Referral) incomingReferrals.get(i);
            // Referrals should be shown if they are active or inactive referrals
            // are set to be shown.
            boolean active = showInactiveReferrals || referral.isActive();
            if (active && matchesInFilter(referral)) {
                result.add(referral);
            }
        }
        return result;
    }

    private DataList filterOutgoingReferrals() {
        DataList result = new DataList();
        ReferOut rOut;
        int size = outgoingReferrals.size();
        for (int i = 0; i < size; i++) {
            rOut = (ReferOut) outgoingReferrals.get(i);
            // Referrals should be shown if they are active or inactive referrals
            // are set to be shown.
            boolean active = showInactiveReferrals || rOut.isOpen();
            if (active && matchesOutFilter(rOut)) {
                result.add(rOut);
            }
        }
        return result;
    }

    /**
     * Checks that incoming referral passes the location filter
     *
     * @param ref referral to check location filter for
     * @return true if the location is allowed through the filter
     */
    private boolean matchesInFilter(Referral ref) {
        // For incoming referrals "here" means isToThisUnit. A filter value equal to none of the
        // three labels lets nothing through.
        if (referralInLocationFilter.equals(allReferralsLabel)) {
            return true;
        } else if (referralInLocationFilter.equals(referralsToHereLabel)) {
            if (ref.isToThisUnit()) {
                return true;
            }
        } else if (referralInLocationFilter.equals(referralsToElsewhereLabel)) {
            if (ref.isToThisUnit() == false) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * For outgoing referrals "here" means isToRequestingUnit. An unrecognised filter value lets
     * nothing through.
     */
    private boolean matchesOutFilter(ReferOut rOut) {
        if (referralOutLocationFilter.equals(allReferralsLabel)) {
            return true;
        } else if (referralOutLocationFilter.equals(referralsToHereLabel)) {
            if (rOut.isToRequestingUnit()) {
                return true;
            }
        } else if (referralOutLocationFilter.equals(referralsToElsewhereLabel)) {
            if (rOut.isToRequestingUnit() == false) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClose() {
        super.onClose();
        // Detaches this screen from the checkbox and toggle, so their later changes no longer call
        // onSelect.
        showPastReferralsBox.removeDataListener(this);
        toggleFilterButton.removeSelectionListener((SelectionListener) this);
    }

    /**
     * @return the screenTitle
     */
    @Override
    public String getScreenTitle() {
        return "Referrals";
    }

    /**
     * Public getter function for property showInactiveReferrals
     *
     * @return the boolean which determines if inactive referrals are shown.
     */
    public boolean getShowInactiveReferrals() {
        return showInactiveReferrals;
    }

    /**
     * Public setter function for showInactiveReferrals
     *
     * @param showInactiveReferrals whether inactive referrals should be shown.
     */
    public void setShowInactiveReferrals(boolean showInactiveReferrals) {
        // Only stores the value. The list changes only when refresh runs, from onSelect or
        // loadPatient.
        this.showInactiveReferrals = showInactiveReferrals;
    }

    /**
     * Gets the current toggle filter value.
     *
     * @return value of toggleFilter.
     */
    public String getToggleFilter() {
        return toggleFilter;
    }

    /**
     * Sets the toggle filter as either incoming or outgoing.
     *
     * @param toggleFilter which can have values "Incoming" or "Outgoing".
     */
    public void setToggleFilter(String toggleFilter) {
        // Only stores the value. refresh compares it with equals, so it must match "Incoming" or
        // "Outgoing" exactly, case included.
        this.toggleFilter = toggleFilter;
    }

    /**
     * Get current setting for the Incoming Location Filter.
     *
     * @return value of referralInLocationFilter.
     */
    public String getReferralInLocationFilter() {
        return referralInLocationFilter;
    }

    /**
     * Sets current Incoming Location Filter which can be All referrals,
     * Referrals to here, Referrals to elsewhere.
     *
     * @param referralInLocationFilter value to change to.
     */
    public void setReferralInLocationFilter(String referralInLocationFilter) {
        // Must equal one of the three location labels exactly, or matchesInFilter rejects every
        // referral.
        this.referralInLocationFilter = referralInLocationFilter;
    }

    /**
     * Gets the current outgoing filter.
     *
     * @return value of referralOutLocationFilter.
     */
    public String getReferralOutLocationFilter() {
        return referralOutLocationFilter;
    }

    /**
     * Sets current Outgoing Location Filter which can be All referrals,
     * Referrals to here, Referrals to elsewhere.
     *
     * @param referralOutLocationFilter value to change to.
     */
    public void setReferralOutLocationFilter(String referralOutLocationFilter) {
        // Must equal one of the three location labels exactly, or matchesOutFilter rejects every
        // referral.
        this.referralOutLocationFilter = referralOutLocationFilter;
    }

    /**
     * Refreshes the page when toggle filter or incoming/outgoing referral
     * location filter is changed.
     *
     * @param dataConnect which was changed.
     */
    @Override
    public void onSelect(DataConnect dataConnect) {
        // Widgets are matched with equals, so dataConnect must not be null.
        if (dataConnect.equals(showPastReferralsBox) || dataConnect.equals(toggleFilterButton)
                || dataConnect.equals(inLocationFilterBox) || dataConnect.equals(outLocationFilterBox)) {
            refresh();
        } else {
            DiagnosticLog.logWithHeader("Unexpected dataConnectI " + dataConnect);
        }
    }
}
