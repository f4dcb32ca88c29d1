/*
 * Receives the Boolean outcome of a logon job and replaces the credential store's active job id
 * with an empty string. It then enables the item when the logon succeeded and, on success,
 * attaches a PostMfaLogonRunnable as its action. Logon step tasks such as LoginTask2 and
 * OnlineCheckTask store their own job id in that same credential store before they start.
 */
package app.clinical;

final class LoginCallback
extends ActionItem3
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
    
    /** The verification result (a Boolean) arrives here. */
    @Override
    public void accept(Object result)
    {
        // The cast assumes a Boolean result; any other type throws ClassCastException, and a null
        // reaches onLoginComplete and fails on unboxing.
        onLoginComplete((Boolean) result);
    }

    @Override
    public void onLoginComplete(Boolean result)
    {
        // The job id is reset before the result is read, so this happens for failed logons too.
        Session2.getCredentialStore().setActiveJobId("");
        
        setEnabled(result.booleanValue());
        
        // The post-MFA logon runs after the screen finishes, and only after a successful login.
        if (result)
        {
            setAction(new PostMfaLogonRunnable(this));
        }
    }
}
