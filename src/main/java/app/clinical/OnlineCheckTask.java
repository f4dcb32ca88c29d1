/*
 * Logon step that stores its job id in the credential store, asks the Authenticator to check for a
 * new user, shows a warning when that fails, and returns the result.
 */
package app.clinical;

final class OnlineCheckTask
extends LogonStepTask
{
    OnlineCheckTask()
    {
        super();
    }

    @Override
    public Boolean execute()
    {
        String guid = getJobId();

        Session2.getCredentialStore().setActiveJobId(guid);
        
        boolean result = Authenticator.checkForNewUser();

        if (!result)
        {
            Messages.showWarning("An error occurred, check you are online and try again");
        }

        return result;
    }
}
