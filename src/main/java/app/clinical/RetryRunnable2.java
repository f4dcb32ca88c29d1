package app.clinical;

class RetryRunnable2
implements Runnable
{
    final LoginCallback parent;
    
    RetryRunnable2(LoginCallback parent)
    {
        this.parent = parent;
    }
    
    @Override
    public void run()
    {
        // Passes on the staff member, organisation, callback and flags exactly as LoginCallback
        // received them.
        Authenticator.showPostMfaLogon (parent.staffMember,
                                        parent.organisation,
                                        parent.callback,
                                        parent.flags);
    }
}
