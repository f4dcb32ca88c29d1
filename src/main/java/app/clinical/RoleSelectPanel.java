/*
 * Lists the staff roles found in the supplied actions as cards on a scrollable screen, split into
 * previously used roles and other roles. Activation first checks password expiry and may show a
 * timed warning, then registers for the Show all checkbox and loads the cards; unInit removes that
 * registration. Each onSelect from the checkbox makes loadRoles clear both sections and rebuild
 * them from StaffRole.splitRoles with the current showAll flag. Cards are laid out three to a row
 * and all get one preferred size.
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

public class RoleSelectPanel extends BaseFrame implements SelectionListener {
    /**
     * Kept for every reload: the roles are split from this list and organisations are looked up in
     * it.
     */
    private DataList actions = null;
    private boolean showAll = false;

    public RoleSelectPanel(DataList actions) {
        super();
        this.actions = actions;

        try {
            buildLayout();
            // This ghost text is for the screen as a whole; each section sets its own in
            // buildLayout.
            setGhostText("There are no active roles to show.");
        } catch (Throwable th) {
            DiagnosticLog.logException(th);
        }
    }

    @Override
    public String getTitle() { return "Select Role"; }

    @Override
    public void onActivated() {
        checkPasswordExpiry();

        // Paired with the removal in unInit, so the listener is added each time the screen is
        // activated.
        showAllBox.addDataListener(this);
        loadRoles();
    }

    @Override
    public void unInit() {
        showAllBox.removeDataListener(this);
        super.unInit();
    }

    @Override
    public void handleAction(final String actionCommand) {
    }

    @Override
    public DataList getActions() {
        return null;
    }

    // ==========================================
    //  PRIVATE STATE
    // ==========================================

    private static final int COLUMNS = 3;

    private final BasePanel rolesPanel = new BasePanel();
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(rolesPanel, 20, 30);
    private final BasePanel topPanel = new BasePanel();
    private final DataCheckBox showAllBox = new DataCheckBox();
    private final BasePanel previousRolesPanel = new BasePanel();
    private final BasePanel otherRolesPanel = new BasePanel();
    private final ReusableLabel previousLabel = new ReusableLabel("Previously Used Roles");
    private final ReusableLabel otherLabel = new ReusableLabel("Other Roles");

    // ==========================================
    //  LAYOUT CONSTRUCTION
    // ==========================================

    private void buildLayout() {
        // Root
        setLayout(new BorderLayout(15, 15));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // ---- Top panel: show-all checkbox ----
        // LAYOUT: BorderLayout(10, 0) — checkbox on the right
        add(topPanel, BorderLayout.NORTH);

        showAllBox.setSourceProperty("ShowAll");
        showAllBox.setText("Show all");

        topPanel.setLayout(new BorderLayout(10, 0));
        topPanel.add(showAllBox, BorderLayout.EAST);

        // ---- Scroll pane ----
        add(scrollPane, BorderLayout.CENTER);

        // LAYOUT: ColumnWrapLayout — section labels and role card panels
        rolesPanel.setLayout(new ColumnWrapLayout());
        rolesPanel.add(previousLabel);
        rolesPanel.add(new FadePanel());
        rolesPanel.add(previousRolesPanel);
        rolesPanel.add(otherLabel);
        rolesPanel.add(new FadePanel());
        rolesPanel.add(otherRolesPanel);

        // LAYOUT: GridBagLayout — role card grid within each section
        previousRolesPanel.setLayout(new GridBagLayout());
        previousRolesPanel.setGhostText("No previously used roles available.");

        otherRolesPanel.setLayout(new GridBagLayout());
        otherRolesPanel.setGhostText("No other roles available.");
    }

    // ==========================================
    //  ROLE LOADING
    // ==========================================

    private void loadRoles() {
        // Clearing both sections first lets a reload replace the cards instead of adding to the
        // ones already shown.
        previousRolesPanel.unInitAndRemoveAll();
        otherRolesPanel.unInitAndRemoveAll();

        // The first list holds previously used roles and the second the rest; showAll is passed so
        // the checkbox state affects the split.
        Pair listPair = StaffRole.splitRoles(actions, showAll);
        DataList previousRoles = (DataList) listPair.getFirst();
        DataList otherRoles = (DataList) listPair.getSecond();

        for (int index = 0, count = previousRoles.size(); index < count; index++) {
            StaffRole role = (StaffRole) previousRoles.get(index);
            // The role's organisation id is resolved against the same actions list the roles came
            // from.
            Organisation o = Organisation.findByOdsId(role.getOrgIdValue(), actions);
            addRoleCard(previousRolesPanel, index, role, o);
        }

        for (int i = 0, iend = otherRoles.size(); i < iend; i++) {
            StaffRole role = (StaffRole) otherRoles.get(i);
            Organisation o = Organisation.findByOdsId(role.getOrgIdValue(), actions);
            addRoleCard(otherRolesPanel, i, role, o);
        }

        // Equalize card sizes across both groups
        DataList roleCards = new DataList(previousRolesPanel.getComponents());
        // Cards from both sections are sized together so the columns line up across the two grids.
        roleCards.addAllValues(otherRolesPanel.getComponents());
        WidgetUtils.equalizePreferredSize(roleCards, true);

        // Components were removed and added after the screen was shown, so validate and repaint
        // are needed to lay out and draw the new cards.
        validate();
        repaint();
    }

    private void addRoleCard(BasePanel container, int index, StaffRole role, Organisation organisation) {
        LogonRolePanel rolePanel = new LogonRolePanel(role, organisation);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Cards fill three columns and then wrap. Index 4 gives column 1, row 1, and index 2 gives
        // column 2, row 0.
        int col = index % COLUMNS;
        int row = index / COLUMNS;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.insets = new Insets(10, 10, 10, 10);
        container.add(rolePanel, constraints);
    }

    // ==========================================
    //  PASSWORD EXPIRY WARNING
    // ==========================================

    private static void showPasswordExpiryWarning(FuzzyDate expiry) {
        // No warning appears unless the expiry passes this check. A negative hour count, meaning
        // the date has already passed, also shows nothing.
        if (expiry.isWithin(FuzzyDate.ofDate(7, 5))) {
            // 3600000 ms is one hour, so the result is whole hours until expiry.
            long hoursUntilExpiry = FuzzyDate.hoursBetween(FuzzyDate.now(), expiry, 3600000L);
            if (hoursUntilExpiry >= 0L) {
                if (hoursUntilExpiry < 24L) {
                    WidgetUtils.showMessageTimed("Your password will expire today."
                        + "\nYou can change it from the utility screen or by logging into SystmOne at your organisation.", 5000);
                } else if (hoursUntilExpiry < 48L) {
                    WidgetUtils.showMessageTimed("Your password will expire tomorrow."
                        + "\nYou can change it from the utility screen or by logging into SystmOne at your organisation.", 5000);
                } else {
                    // Partial days round up: 50 hours gives 50 / 24 = 2, plus 1, so 3 days. The
                    // cast is applied before the division.
                    int daysUntilExpiry = (int) hoursUntilExpiry / 24 + 1;
                    WidgetUtils.showMessageTimed("Your password will expire in the next " + daysUntilExpiry + " days."
                        + "\nYou can change it from the utility screen or by logging into SystmOne at your organisation.", 5000);
                }
            }
        }
    }

    public static void checkPasswordExpiry() {
        // A date-based expiry takes priority; the millisecond value is used only when no date is
        // set.
        FuzzyDate expiry = Session2.getInstance().getPasswordExpiryDate();
        if (expiry != null) {
            showPasswordExpiryWarning(expiry);
        } else {
            // 604800000 ms is seven days and 86400000 ms is one day; a negative value shows
            // nothing.
            long expiryMilliseconds = Session2.getInstance().getPasswordExpiryMillis();
            // within one week
            if (expiryMilliseconds < 604800000L
                    && expiryMilliseconds >= 0L) {
                // within one day
                if (expiryMilliseconds < 86400000L) {
                    WidgetUtils.showMessageTimed("Your password will expire in the next 24 hours."
                        + "\nYou can change it from the utility screen or by logging into SystmOne at your organisation.", 5000);
                } else {
                    // For example, 90000000 ms gives 90000000 / 86400000 = 1, plus 1, so 2 days.
                    long daysUntilExpiry = expiryMilliseconds / 86400000L + 1L;
                    WidgetUtils.showMessageTimed("Your password will expire in the next " + daysUntilExpiry + " days."
                        + "\nYou can change it from the utility screen or by logging into SystmOne at your organisation.", 5000);
                }
            }
        }
    }

    @Override
    public void onSelect(final DataConnect source) {
        if (source == showAllBox) {
            loadRoles();
        }
    }

    @Override
    public boolean isBusy() { return false; }

    // Getters / setters
    public boolean getShowAll() { return showAll; }
    /**
     * loadRoles reads this flag, so a change takes effect only at the next reload.
     */
    public void setShowAll(boolean showAll) { this.showAll = showAll; }
}
