/*
 * Checks a mass-vaccination patient in, stamped with a start time, and reads back an error code, a
 * message and the resulting appointment. The shown code builds requests through create, which
 * takes the pending record's details. fillMessage writes the start time and then lets those
 * details write their own attributes onto the same tag. handleReply fills slot, attaching a
 * Patient parsed from a Patient child when one is present.
 */
package app.clinical;

public class CheckMassVaccPatientInRequest extends AbstractMessageRequest
{
    private FuzzyDate start = null;
    /**
     * Replaced by the pending record's details in create; the empty instance is used only if an
     * object is built some other way.
     */
    PatientDetails massVaccDetails = new PatientDetails();
    /**
     * -1 means no error; hasErrorCode treats any value of zero or more as an error.
     */
    long errorCode = -1;
    String message = "";
    private Appointment5 slot = null;

    public static CheckMassVaccPatientInRequest create(MassVaccinationPending pending)
    {
        CheckMassVaccPatientInRequest request = new CheckMassVaccPatientInRequest();
        // The start time is taken when the request is created, not when it is sent.
        request.start = FuzzyDate.now();
        request.massVaccDetails = pending.getRecord();
        return request;
    }

    @Override public String getRequestName()
    {
        return "CheckMassVaccPatientIn";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        document.setDateTimeAttribute("DtStart", start);
        massVaccDetails.writeXml(document);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        errorCode = response.getLongAttribute("ErrorCode");
        message = response.getAttributeOr("userFriendlyMessage", "");
        XmlTag slotTag = response.getSingleChildByName("Slot");
        if (slotTag != null)
        {
            Appointment5 appointment = new Appointment5();
            appointment.readFrom(slotTag);
            slot =  appointment;
            // The Patient child is read only when a Slot child exists, because the patient is
            // attached to that slot.
            XmlTag patientTag = response.getSingleChildByName("Patient");
            if (patientTag != null)
            {
                Patient patient = new Patient();
                patient.readFrom(patientTag);
                slot.setPatient(patient);
            }
        }
    }

    public boolean hasErrorCode()
    {
        return (errorCode > -1);
    }

    /**
     * Shows the server's message only when an error code came back, even if that message is empty.
     */
    public void showErrorMessage()
    {
        if (hasErrorCode())
        {
            Messages.show(message);
        }
    }

    public Appointment5 getSlot()
    {
        return slot;
    }
}
