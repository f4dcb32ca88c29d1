/*
 * Shows the staff roles available to the user as cards in two sections, previously used and other
 * roles, under a top bar holding a status message and a "Show all" checkbox. The constructor only
 * builds the widget tree; nothing is loaded until onActivated fetches the organisations into
 * session and calls populateRoles. populateRoles rebuilds both grids from session and showAll, so
 * it must run after session is set. The checkbox notifies this panel through onSelect, which
 * repopulates; unInit detaches that listener.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.FadePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * This panel is used to visually pick a staff role.
 */
public final class RoleSelectPanel2 extends BaseFrame implements SelectionListener {

    /**
     * The number of columns to use for organising the panels.
     */
    private static final int COLUMN_COUNT = 3;

    private boolean showAll;
    private DataList session;

    public RoleSelectPanel2() {
        showAll = false;
        session = null;

        // Any failure while building the layout is logged instead of propagating, so the panel is
        // still constructed, possibly incomplete.
        try {
            buildLayout();
            setGhostText("There are no active roles to show.");
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
        }
    }

    /**
     * The final widget fields below are initialised before the constructor body runs, so they
     * already exist here.
     */
    private void buildLayout() {
        setLayout(new BorderLayout(15, 15));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(topPanel, BorderLayout.NORTH);
        showAllCheckBox.setSourceProperty("ShowAll");
        showAllCheckBox.setText("Show all");

        topPanel.setLayout(new BorderLayout(10, 0));
        topPanel.add(showAllCheckBox, BorderLayout.EAST);
        topPanel.add(statusLabel, BorderLayout.WEST);

        add(scrollPane, BorderLayout.CENTER);

        // Each section is added as header, FadePanel, then grid, in that order, so the order of
        // these add calls sets the order shown.
        rolesPanel.setLayout(new ColumnWrapLayout());
        rolesPanel.add(previousRolesHeader);
        rolesPanel.add(new FadePanel());
        rolesPanel.add(previousRolesPanel);
        rolesPanel.add(otherRolesHeader);
        rolesPanel.add(new FadePanel());
        rolesPanel.add(otherRolesPanel);

        previousRolesPanel.setLayout(new GridBagLayout());
        previousRolesPanel.setGhostText("No previously used roles available.");
        otherRolesPanel.setLayout(new GridBagLayout());
        otherRolesPanel.setGhostText("No other roles available.");
    }

    private final BasePanel rolesPanel = new BasePanel();
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(rolesPanel, 20, 30);

    private final BasePanel topPanel = new BasePanel();
    private final DataCheckBox showAllCheckBox = new DataCheckBox();

    private final BasePanel previousRolesPanel = new BasePanel();
    private final BasePanel otherRolesPanel = new BasePanel();

    private final ReusableLabel previousRolesHeader = new ReusableLabel("Previously Used Roles");
    private final ReusableLabel otherRolesHeader = new ReusableLabel("Other Roles");

    private final ReusableLabel statusLabel = new ReusableLabel();

    @Override
    public void onText(String text) {
    }

    @Override
    public void onActivated() {
        // populateRoles and each Organisation lookup read this list, so it has to be loaded before
        // populating.
        session = Organisation.getAllWithRoles();

        String lastUserSuccess = UserLocalLoginAudit.buildLastSuccessMessage(Session2.getUsername(),
                Session2.getEnvironmentTrust());
        // When no message is built, the status label keeps whatever text it already had.
        if (lastUserSuccess != null) {
            statusLabel.setText(lastUserSuccess);
        }
        RoleSelectPanel.checkPasswordExpiry();
        showAllCheckBox.addDataListener(this);
        populateRoles();
    }

    /**
     * Populate previously used roles and other roles.
     */
    private void populateRoles() {
        // Both grids are cleared first, so each call rebuilds the cards from scratch instead of
        // appending.
        previousRolesPanel.unInitAndRemoveAll();
        otherRolesPanel.unInitAndRemoveAll();

        // showAll is read only here, so a change through setShowAll shows up on the next populate.
        final Pair roles = StaffRole.splitRoles(session, showAll);
        final DataList previousRoles = (DataList) roles.getFirst();
        final DataList otherRoles = (DataList) roles.getSecond();

        for (int i = 0, n = previousRoles.size(); i < n; i++) {
            StaffRole role = (StaffRole) previousRoles.get(i);
            // The organisation is looked up in the loaded session list by the role's organisation
            // id.
            Organisation org = Organisation.findByOdsId(role.getOrgIdValue(), session);
            addRoleButton(previousRolesPanel, i, role, org);
        }

        for (int i = 0, n = otherRoles.size(); i < n; i++) {
            final StaffRole role = (StaffRole) otherRoles.get(i);
            final Organisation org = Organisation.findByOdsId(role.getOrgIdValue(), session);
            addRoleButton(otherRolesPanel, i, role, org);
        }

        // Cards from both grids are gathered together so that every card shares one preferred size
        // across the two sections.
        DataList components = new DataList(previousRolesPanel.getComponents());
        components.addAllValues(otherRolesPanel.getComponents());
        WidgetUtils.equalizePreferredSize(components, true);

        // The component tree changed, so validate re-runs the layouts before the repaint.
        validate();
        repaint();
    }

    /**
     * Add a role button to the panel.
     *
     * @param panel the panel to add the button to.
     * @param index the position of the element in the panel.
     * @param role  the role data to use for this element.
     * @param org   the organisation for this role.
     */
    private void addRoleButton(BasePanel panel, int index, StaffRole role, Organisation org) {

        final RoleSelectionPanel card = new RoleSelectionPanel(role, org);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // Cards fill rows of COLUMN_COUNT left to right; index 4 with three columns gives column
        // 1, row 1.
        int column = index % COLUMN_COUNT;
        int row = index / COLUMN_COUNT;

        constraints.gridx = column;
        constraints.gridy = row;
        constraints.insets = new Insets(10, 10, 10, 10);

        panel.add(card, constraints);
    }

    @Override
    public DataList getActions() {
        // This panel supplies no actions.
        return null;
    }

    @Override
    public void unInit() {
        showAllCheckBox.removeDataListener(this);
        super.unInit();
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void onSelect(DataConnect source) {
        // Only events from the "Show all" checkbox trigger a rebuild; events from any other source
        // are ignored.
        if (source == showAllCheckBox) {
            populateRoles();
        }
    }

    public boolean getShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        // Setting the flag does not repopulate by itself; the new value is used on the next
        // populateRoles call.
        this.showAll = showAll;
    }

    @Override
    public String getTitle() {
        return "Select Role";
    }
}
