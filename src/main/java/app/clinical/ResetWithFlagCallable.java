/*
 * Attempts a logon and, when it returns DO_NOT_RESET_STATE in the alternate mode, resets the
 * family member session before returning the state unchanged.
 */
package app.clinical;

final class ResetWithFlagCallable
implements Producer
{
    final int mode;
    
    ResetWithFlagCallable(int mode)
    {
        this.mode = mode;
    }
    
    @Override
    public ResetState produce()
    {
        ResetState result = Authenticator.attemptLogon(true);

        if ((result == ResetState.DO_NOT_RESET_STATE) && (Authenticator.isAlternateMode(mode)))
        {
            FamilyMemberSwitcher.resetSession();
        }
    
        return result;
    }
}
