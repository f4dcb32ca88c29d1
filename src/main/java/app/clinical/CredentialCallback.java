package app.clinical;

/**
 * Continues a logon once the local credentials are accepted (LogonManager stored them in the
 * session just before): authenticates with the server when it can be reached, or goes on offline
 * with the organisations and roles held on this device (LogonManager.resumeLogOn).
 */
public final class CredentialCallback
{
    private CredentialCallback()
    {
    }

    public static void invoke()
    {
        LogonManager.resumeLogOn();
    }
}
