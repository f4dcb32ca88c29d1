/*
 * Transformer that maps an OnlinePatientAccess to whether its services include appointments, code
 * 2; other input types fail the cast.
 */
package app.clinical;

final class AppointmentAccessPredicate extends Transformer
{
    public Boolean allowsAppointments(final OnlinePatientAccess access)
    {
        return access.hasAppointmentAccess();
    }

    @Override
    public Object transform(final Object input)
    {
        return allowsAppointments((OnlinePatientAccess) input);
    }
}
