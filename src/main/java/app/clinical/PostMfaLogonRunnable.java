/*
 * When run, passes the staff member, organisation, callback and flags of a LoginCallback, read at
 * that moment, to Authenticator.showPostMfaLogon.
 */
package app.clinical;

class PostMfaLogonRunnable
implements Runnable
{
    final LoginCallback parent;
    
    PostMfaLogonRunnable(LoginCallback parent)
    {
        this.parent = parent;
    }
    
    @Override
    public void run()
    {
        Authenticator.showPostMfaLogon (parent.staffMember,
                                        parent.organisation,
                                        parent.callback,
                                        parent.flags);
    }
}
