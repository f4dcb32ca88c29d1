/*
 * Builds a booking message for one session slot and reads the server's outcome back. The
 * constructor copies ids and times out of the patient, organisation, session and slot, so
 * fillMessage works only from these fields. handleReply stores the error code, reminder, friendly
 * message, optional slot and role, and the payment flag. Callers read the outcome through
 * getErrorMessage or showErrorMessage once the reply has been handled.
 */
package app.clinical;

public class BookAppointmentRequest extends PaymentMessage
{
    private String id = null;
    private String patientId = null;
    private String rotaId = null;
    private FuzzyDate start = null;
    private FuzzyDate end = null;
    private String reason = null;
    private String slotId = null;
    /**
     * -1 means no error; any value of zero or more is treated as an error by getErrorMessage, and
     * requiresPayment returns true only while it is still -1.
     */
    private long errorCode = -1;
    private String rotaReminder = "";
    private boolean needsPayment = false;
    private Appointment5 slot = null;
    private StaffRole role = null;
    private String friendlyMessage = "";

    /**
     * This creates a booking request.
     *  @param patient      the patient to book an appointment for
     * @param organisation the place to book it at
     * @param session1      the session to book it with
     * @param slot          the slot to book it
     * @param reason        the reason for the appointment
     */
    public BookAppointmentRequest(Patient patient, Organisation organisation, Session4 session1, SessionSlot slot, String reason)
    {
        // The organisation's ODS id is what goes out as the "Id" attribute.
        id = organisation.getOdsId();
        patientId = patient.getUniqueId();
        rotaId = session1.getSessionId();
        start = slot.getStart();
        end = slot.getEnd();
        this.reason = reason;
        slotId = slot.getSlotId();
    }

    @Override public String getRequestName()
    {
        return "BookAppointment";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        document.setAttribute("Id", id);
        document.setAttribute("patientId", patientId);
        document.setAttribute("RotaId", rotaId);
        document.setDateTimeAttribute("DtStart", start);
        document.setDateTimeAttribute("DtEnd", end);
        document.setAttribute("ReasonForAppointment", reason);
        document.setAttribute("SlotId", slotId);

        // The parent is called after the booking attributes are set, so its own fields are added
        // to the same tag.
        super.fillMessage(document);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        errorCode = response.getLongAttribute("ErrorCode");

        rotaReminder = response.getAttribute("RotaReminder");

        friendlyMessage = response.getAttributeOr("userFriendlyMessage", "");

        // Slot and Role children are optional; when one is absent its field keeps its earlier
        // value, which is null on a fresh request.
        XmlTag slotTag = response.getSingleChildByName("Slot");
        if (slotTag != null)
        {
            slot = new Appointment5();
            slot.readFrom(slotTag);
        }

        XmlTag roleTag = response.getSingleChildByName("Role");
        if (roleTag != null)
        {
            role = new StaffRole();
            role.readFrom(roleTag);
        }

        // A reply without the NeedsPayment flag counts as no payment needed; this flag is separate
        // from requiresPayment, which looks only at the error code.
        needsPayment = response.getFlagAttributeOr("NeedsPayment", false);

        // The parent reads its own part of the reply after the booking fields are stored.
        super.handleReply(response);
    }

    /**
     * Returns true only when a non-blank message was shown, so the caller knows whether the user
     * has already seen an error.
     */
    public boolean showErrorMessage()
    {
        String message = getErrorMessage();
        if (!StringUtils.isBlank(message))
        {
            Messages.show(message);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns null while errorCode is -1. For example, errorCode 3 with a blank friendly message
     * gives the lookup text for 3, or the translated generic text as the fallback. A non-blank
     * friendly message is used instead of the lookup.
     */
    public String getErrorMessage()
    {
        String message = null;
        if (errorCode > -1)
        {
            // if there a user friendly message come back then use it instead of our code based lookup
            if (StringUtils.isBlank(friendlyMessage))
            {
                message = BookingErrorMessages.getBookingMessage(errorCode,
                        TranslationCalls.translate("There was a problem booking the appointment. Please try again later."));
            }
            else
            {
                message = friendlyMessage;
            }
        }
        return message;
    }

    public String getRotaReminder()
    {
        return rotaReminder;
    }

    public Appointment5 getSlot()
    {
        return slot;
    }

    public StaffRole getRole()
    {
        return role;
    }

    public boolean isNeedsPayment()
    {
        return needsPayment;
    }

    @Override public boolean requiresPayment()
    {
        return (errorCode == -1);
    }
}
