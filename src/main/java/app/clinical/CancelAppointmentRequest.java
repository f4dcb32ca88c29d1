/*
 * Sends a cancellation for one appointment of a patient and records whether the server saved it.
 * The patient id is captured at construction, but the appointment's ids are read only when the
 * message is filled. Changes to the appointment before sending therefore show up in the message.
 * After handleReply, isSaveSuccessful and getFailureMessage give the outcome.
 */
package app.clinical;

public class CancelAppointmentRequest extends AbstractMessageRequest
{
    private String patientId = null;
    private Appointment5 appointment = null;
    private boolean saveSuccessful = false;
    /**
     * Stays null on success; on failure it holds the server's friendly message, or an empty string
     * when there is none.
     */
    private String failureMessage = null;

    /**
     * Cancel an appointment.
     *
     * @param patient     the patient whose appointment it is
     * @param appointment the appointment to cancel
     */
    public CancelAppointmentRequest(Patient patient, Appointment5 appointment)
    {
        patientId = patient.getUniqueId();
        this.appointment = appointment;
    }

    @Override public String getRequestName()
    {
        return "CancelAppointment";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        String appointmentId = appointment.getUniqueId();
        // The "Org" attribute is filled from the appointment's staff member unique id.
        String org = appointment.getStaffMemberUniqueId();

        document.setAttribute("patientId", patientId);
        document.setAttribute("AppointmentId", appointmentId);
        document.setAttribute("Org", org);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        saveSuccessful = response.getFlagAttribute("SaveSuccessful");
        if (!saveSuccessful)
        {
            failureMessage = response.getAttributeOr("userFriendlyMessage", "");
        }
    }

    public boolean isSaveSuccessful()
    {
        return saveSuccessful;
    }

    public String getFailureMessage()
    {
        return failureMessage;
    }
}
