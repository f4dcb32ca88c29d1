package app.clinical;

/**
 * Role card of the logon role selection: one staff role at one organisation; a click logs on
 * with it. Same card as {@link RoleSelectionPanel}.
 */
public class LogonRolePanel extends RoleSelectionPanel {
    public LogonRolePanel(StaffRole role, Organisation organisation) {
        super(role, organisation);
    }

    /** Starts the application after logon (see RoleSelectionPanel.startApplication). */
    public static void startup() {
        startApplication();
    }
}
