/*
 * Handles the Boolean result of removing organisation access: on true it confirms to the user,
 * resets the panel's organisation and binds it to the panel again.
 */
package app.clinical;

class RemoveOrganisationAccessCallback implements Callback
{
    final OrganisationAccessPanel owner;

    RemoveOrganisationAccessCallback(OrganisationAccessPanel owner)
    {
        this.owner = owner;
    }

    public void onRemoved(Boolean removed)
    {
        if (removed)
        {
            Messages.showInfo("Organisation access successfully removed.");
            owner.organisation.reset();
            owner.bindOrganisation(owner.organisation);
        }
    }

    /**
     * Callback entry point; the value must be a Boolean.
     */
    public void accept(Object value)
    {
        onRemoved((Boolean)value);
    }
}
