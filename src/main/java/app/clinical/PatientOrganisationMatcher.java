/*
 * Transformer that maps an OnlinePatientAccess to true when its patient id equals the first
 * constructor value and its representing-patient id equals the second; filterByPatientAndOrg
 * passes it to DataList.filterEqual.
 */
package app.clinical;

final class PatientOrganisationMatcher extends Transformer
{
    final String patientUid;
    final String organisationUid;

    PatientOrganisationMatcher(final String patientUid, final String organisationUid)
    {
        this.patientUid = patientUid;
        this.organisationUid = organisationUid;
    }

    public Boolean matches(final OnlinePatientAccess input)
    {
        final String patientId = input.getPatientUniqueId();
        final String representingId = input.getPatientRepresentingId();
        return patientId.equals(this.patientUid) && representingId.equals(this.organisationUid);
    }

    @Override
    public Object transform(final Object input)
    {
        return matches((OnlinePatientAccess) input);
    }
}
