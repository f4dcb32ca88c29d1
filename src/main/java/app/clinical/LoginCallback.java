package app.clinical;

final class LoginCallback
implements JobCallback<Boolean>
{
    final StaffRole       staffMember;
    final Organisation      organisation;
    final Producer      callback;
    final int               flags;
    
    LoginCallback(StaffRole          staffMember,
                    Organisation         organisation,
                    Producer         callback,
                    int                  flags)
    {
        super();
        
        this.staffMember  = staffMember;
        this.organisation = organisation;
        this.callback     = callback;
        this.flags        = flags;
    }
    
    @Override
    public void onLoginComplete(Boolean result)
    {
        // Clears the active job id that LoginTask2 and OnlineCheckTask set before their work.
        Session2.getCredentialStore().setActiveJobId("");
        
        // result must not be null, because it is unboxed here and again below.
        setChanged(result.booleanValue());
        
        // The post-MFA logon is posted only after a successful login.
        if (result)
        {
            post(new RetryRunnable2(this));
        }
    }
}
