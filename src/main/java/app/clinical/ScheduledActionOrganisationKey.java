/*
 * Casts each object to ScheduledAction and returns its organisationUid;
 * ScheduledAction.organisationUidKey uses this.
 */
package app.clinical;

final class ScheduledActionOrganisationKey extends Transformer
{
    public String getOrganisationUid(ScheduledAction obj)
    {
        return obj.getOrganisationUid();
    }
    
    @Override
    public Object transform(Object object)
    {
        ScheduledAction obj = (ScheduledAction) object;
        return getOrganisationUid(obj);
    }
}
