/*
 * Transformer that maps an OnlinePatientAccess to its organisation uid, used as the compared value
 * when DataList.filterEqual filters access lists.
 */
package app.clinical;

final class OrganisationUidExtractor extends Transformer
{
    public String organisationUidOf(final OnlinePatientAccess input)
    {
        return input.getOrganisationUid();
    }

    @Override
    public Object transform(final Object input)
    {
        return organisationUidOf((OnlinePatientAccess) input);
    }
}
