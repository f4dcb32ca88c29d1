/*
 * Logon step that stores its own job id as the credential store's active job id and then logs on
 * remotely. It returns true only when that logon returns DO_NOT_RESET_STATE; every other state
 * gives false.
 */
package app.clinical;

final class LoginTask2
extends LogonStepTask
{
    final StaffRole staffMember;
    final Organisation organisation;

    LoginTask2(StaffRole staffMember,
               Organisation organisation)
    {
        super();

        this.staffMember = staffMember;
        this.organisation = organisation;
    }

    @Override
    public Boolean execute()
    {
        String guid = getJobId();

        Session2.getCredentialStore().setActiveJobId(guid);
        
        return Authenticator.logOnRemote(staffMember, organisation) == ResetState.DO_NOT_RESET_STATE;
    }
}
