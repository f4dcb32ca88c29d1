/*
 * Sets the session's offline status first, then attempts a logon and passes the result, with the
 * staff member and flag, to the Authenticator's logon result handler.
 */
package app.clinical;

final class ResetStateRunnable
implements Runnable
{
    final StaffRole staffMember;
    final int flag;
    
    ResetStateRunnable(StaffRole staffMember,
                       int flag)
    {
        this.staffMember = staffMember;
        this.flag = flag;
    }

    @Override
    public void run()
    {
        Session2.setOfflineStatus(19);
        
        ResetState result = Authenticator.attemptLogon(false);
        Authenticator.handleLogonResult(staffMember, result, flag);
    }
}
