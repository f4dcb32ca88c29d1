package app.clinical;

/**
 * Role card of the logon role selection: one staff role at one organisation; a click logs on
 * with it. Same card as {@link RoleSelectionPanel}.
 */
public class LogonRolePanel extends RoleSelectionPanel {
    private final StaffRole role;
    private final Organisation organisation;

    public LogonRolePanel(StaffRole role, Organisation organisation) {
        super(role, organisation);
        this.role = role;
        this.organisation = organisation;
    }

    /** The click's wait dialog logs on through LogonManager.logOnToRole; a success opens the home screen. */
    @Override
    ResetState logOn() {
        return LogonManager.logOnToRole(role, organisation) ? ResetState.DO_NOT_RESET_STATE : ResetState.RESET_STATE;
    }

    /** Starts the application after logon (see RoleSelectionPanel.startApplication). */
    public static void startup() {
        startApplication();
    }
}
