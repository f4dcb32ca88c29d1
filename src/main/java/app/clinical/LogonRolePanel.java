package app.clinical;

/**
 * Role card of the logon role selection: one staff role at one organisation; a click logs on
 * with it. Same card as {@link RoleSelectionPanel}.
 */
public class LogonRolePanel extends RoleSelectionPanel {
    private final StaffRole role;
    private final Organisation organisation;
    /** Set once a logon with this card has succeeded, so a later click does not log on again. */
    private boolean loggedOn = false;

    public LogonRolePanel(StaffRole role, Organisation organisation) {
        super(role, organisation);
        this.role = role;
        this.organisation = organisation;
    }

    /** A click logs on with this card's role (LogonManager.logOnToRole); a failed logon may be retried. */
    @Override
    public void mouseClicked(java.awt.event.MouseEvent event) {
        if (!loggedOn) {
            loggedOn = LogonManager.logOnToRole(role, organisation);
        }
    }

    /** Starts the application after logon (see RoleSelectionPanel.startApplication). */
    public static void startup() {
        startApplication();
    }
}
