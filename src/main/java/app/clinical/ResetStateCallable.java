/*
 * Logs on after a sync for the given staff member and organisation, and returns the resulting
 * ResetState unchanged. Only when that state is DO_NOT_RESET_STATE and the flags select the
 * alternate mode does it also reset the family member session before returning.
 */
package app.clinical;

final class ResetStateCallable
implements Producer
{
    final StaffRole staffMember;
    final Organisation organisation;
    final int flags;
    
    ResetStateCallable(StaffRole staffMember,
                       Organisation organisation,
                       int flags)
    {
        this.staffMember = staffMember;
        this.organisation = organisation;
        this.flags = flags;
    }

    @Override
    public ResetState produce()
    {
        ResetState result = Authenticator.logOnAfterSync(staffMember, organisation);
        
        if ((result == ResetState.DO_NOT_RESET_STATE) && (Authenticator.isAlternateMode(flags)))
        {
            FamilyMemberSwitcher.resetSession();
        }
        
        return result;
    }
}
