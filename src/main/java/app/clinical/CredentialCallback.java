package app.clinical;

/**
 * Continues an offline logon once the local credentials are accepted: shows the role selection
 * for the organisations and roles held on this device.
 */
public final class CredentialCallback
{
    private CredentialCallback()
    {
    }

    public static void invoke()
    {
        DataList organisations = LogonManager.mergeOrganisationRoles();
        LoginPanel.showRoleSelection(organisations);
    }
}
